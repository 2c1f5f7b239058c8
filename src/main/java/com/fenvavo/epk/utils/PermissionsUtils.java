/*
 * Helpers for Android runtime permissions that accept an Activity, a support Fragment or a
 * platform Fragment as the caller and dispatch to the matching framework call. requestPermissions
 * may first show a rationale dialog and then asks the system. The caller's
 * onRequestPermissionsResult must forward to onRequestPermissionsResult here, which sorts the
 * results and invokes the PermissionCallbacks methods. After a denial,
 * checkDeniedPermissionsNeverAskAgain can send the user to the app settings page with request code
 * 16061, which the caller handles in onActivityResult. checkFloatPermission separately reports
 * whether overlay windows are allowed, using a different check per API level.
 */
package com.fenvavo.epk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtils {

	/**
	 * Accepts an Activity or a support Fragment on any API level, and a platform Fragment only
	 * when the device runs API 23 or later. Anything else, including null, throws
	 * IllegalArgumentException.
	 */
	private static void checkCallerType(Object object) {
		boolean isActivity = object instanceof Activity;
		boolean isSupportFragment = object instanceof Fragment;
		boolean isFragment = object instanceof android.app.Fragment;
		boolean isMnOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		if (!isSupportFragment && !isActivity) {
			if (isFragment) {
				if (!isMnOrLater) {
					throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
				}
			} else {
				throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
			}
		}

	}

	/**
	 * Overload without a negative-button listener, so cancelling the dialog just dismisses it with
	 * no callback.
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, @StringRes int posBtnResId, @StringRes int negBtnResId,
															  List<String> perms) {
		return checkDeniedPermissionsNeverAskAgain(object, rationale, posBtnResId, negBtnResId, null, perms);
	}

	/**
	 * 检查悬浮窗权限
	 */
	public static boolean checkFloatPermission(Context context) {
		// Below KitKat there is no check, and overlays count as allowed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// KitKat to Lollipop MR1: reads Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED
			// by reflection, then calls checkOp reflectively and compares its result to
			// MODE_ALLOWED. Any reflection failure is swallowed and falls through to return false.
			try {
				Class clazz = Class.forName("android.content.Context");
				Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
				field.setAccessible(true);
				Object object = field.get(clazz);
				if (object instanceof String) {
					String serviceName = (String) object;
					Method method = clazz.getMethod("getSystemService", String.class);
					object = method.invoke(context, serviceName);
					clazz = Class.forName("android.app.AppOpsManager");
					field = clazz.getDeclaredField("MODE_ALLOWED");
					field.setAccessible(true);
					int value = (int) field.get(clazz);
					method = clazz.getMethod("checkOp", int.class, int.class, String.class);
					Object result = method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());
					return value == (Integer) result;
				}
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			if (appOpsManager == null) {
				return false;
			}
			// From O on, the op-mode check is combined with canDrawOverlays, so either one
			// reporting allowed is enough.
			int status = appOpsManager.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName());
			return Settings.canDrawOverlays(context) || status == AppOpsManager.MODE_ALLOWED;
		} else {
			// M through N_MR1 rely on canDrawOverlays alone.
			return Settings.canDrawOverlays(context);
		}
		// Reached only from the KitKat to Lollipop branch, when the field is not a String or
		// reflection throws.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void requestPermissionsForCaller(Object caller, String[] permissions, int requestCode) {
		// Throws for unsupported callers before any request is made. The branches below pick the
		// matching requestPermissions call, so results arrive at that caller's
		// onRequestPermissionsResult.
		checkCallerType(caller);
		if (caller instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);

		} else if (caller instanceof Fragment) {
			((Fragment) caller).requestPermissions(permissions, requestCode);

		} else if (caller instanceof android.app.Fragment) {
			((android.app.Fragment) caller).requestPermissions(permissions, requestCode);
		}
	}

	/**
	 * Returns null for any other type, and also when a fragment's getActivity is null, for example
	 * once it is detached; callers treat null as meaning no dialog can be shown.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Activity resolveActivity(Object caller) {
		if (caller instanceof Activity) {
			return (Activity) caller;
		} else if (caller instanceof Fragment) {
			return ((Fragment) caller).getActivity();
		} else if (caller instanceof android.app.Fragment) {
			return ((android.app.Fragment) caller).getActivity();
		}
		return null;
	}

	/**
	 * Unsupported callers answer false, which checkDeniedPermissionsNeverAskAgain reads as
	 * never-ask-again.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean shouldShowRationale(Object caller, String perm) {
		if (caller instanceof Activity) {
			return ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, perm);

		} else if (caller instanceof Fragment) {
			return ((Fragment) caller).shouldShowRequestPermissionRationale(perm);

		} else if (caller instanceof android.app.Fragment) {
			return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(perm);
		}
		return false;
	}

	/**
	 * Starts the intent with the fixed request code 16061 so the result comes back to the caller's
	 * onActivityResult; other caller types start nothing.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void startActivityForResultCompat(Object caller, Intent intent) {
		if (caller instanceof Activity) {
			((Activity) caller).startActivityForResult(intent, 16061);
		} else if (caller instanceof Fragment) {
			((Fragment) caller).startActivityForResult(intent, 16061);
		} else if (caller instanceof android.app.Fragment) {
			((android.app.Fragment) caller).startActivityForResult(intent, 16061);
		}
	}

	/**
	 * 是否已经授权了权限
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		// Before API 23 permissions are granted at install, so this returns true. An empty perms
		// list also returns true, and the loop stops at the first permission that is not granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		for (String perm : perms) {
		    boolean hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
			if (!hasPerm) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 权限申请结果回调,在listener的回调方法中调用该方法,即可回调到onPermissionsGranted或onPermissionsDenied
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object listener) {
		// grantResults is read at the same index as permissions, so both arrays must have the same
		// length. Callbacks fire in the order granted, denied, then all-granted; for example, two
		// granted and one denied calls onPermissionsGranted and onPermissionsDenied but not
		// onPermissionsAllGranted. An empty result list calls nothing.
		checkCallerType(listener);
		ArrayList<String> granted = new ArrayList<>();
		ArrayList<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			String perm = permissions[i];
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(perm);
			} else {
				denied.add(perm);
			}
		}
		if (!granted.isEmpty() && listener instanceof PermissionCallbacks) {
			((PermissionCallbacks) listener).onPermissionsGranted(requestCode, granted);
		}

		if (!denied.isEmpty() && listener instanceof PermissionCallbacks) {
			((PermissionCallbacks) listener).onPermissionsDenied(requestCode, denied);
		}

		if (!granted.isEmpty() && denied.isEmpty() && listener instanceof PermissionCallbacks) {
			((PermissionCallbacks) listener).onPermissionsAllGranted();
		}

	}

	/**
	 * Callers implement this to receive the sorted results; onPermissionsAllGranted follows
	 * onPermissionsGranted only when nothing was denied.
	 */
	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
		void onPermissionsAllGranted();
	}

	/**
	 * @param object      Activity或fagment,可调用PermissionsUtils的onRequestPermissionsResult方法回调结果到
	 *                    PermissionCallbacks接口,参见{@link #onRequestPermissionsResult(int, String[], int[], Object)}
	 * @param rationale   权限请求对话框提示语
	 * @param requestCode 请求码
	 * @param perms       请求的权限列表
	 */
	public static void requestPermissions(final Object object, String rationale, final int requestCode, String... perms) {
		requestPermissions(object, rationale, android.R.string.ok, android.R.string.cancel, requestCode, perms);
	}

	/**
	 * @param object       Activity或fagment
	 * @param listener     拒绝权限时的提示框点击监听器
	 * @param rationale    提示消息
	 * @param posBtnResId  去设置权限按钮字符串资源
	 * @param negBtnResId  拒绝权限按钮字符串资源
	 * @param perms        请求权限,在Activity中
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, @StringRes int posBtnResId, @StringRes int negBtnResId,
															  @Nullable DialogInterface.OnClickListener listener, List<String> perms) {
		// A denied permission whose rationale is no longer shown counts as never-ask-again, and
		// one such permission among perms is enough to show the dialog. For an empty list the
		// method returns false.
		boolean hasNeverAskAgain = false;
		for (String perm : perms) {
			if (shouldShowRationale(object, perm)) {
				continue;
			}
			hasNeverAskAgain = true;
			break;
		}
		if (hasNeverAskAgain) {
			final Activity activity = resolveActivity(object);
			if (activity == null) {
				// Returns true without a dialog when no activity can be found, so callers do not
				// take the plain-denied path.
				return true;
			}
			new AlertDialog.Builder(activity)
					.setMessage(rationale)
					.setCancelable(false)
					.setPositiveButton(posBtnResId,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
									intent.setData(uri);
									// The settings result returns with code 16061 to the original
									// caller object; when that caller is a fragment, the resolved
									// activity does not receive it.
									startActivityForResultCompat(object, intent);
								}
							}
					)
					.setNegativeButton(negBtnResId, listener)
					.create()
					.show();
			return true;
		}
		return false;
	}

	/**
	 * @param object      Activity或fagment
	 * @param rationale   权限请求对话框提示语
	 * @param posBtnResId 去设置权限按钮字符串资源
	 * @param negBtnResId 拒绝权限按钮字符串资源
	 * @param requestCode 请求码
	 * @param perms       请求的权限列表
	 */
	public static void requestPermissions(final Object object, String rationale, @StringRes int posBtnResId, @StringRes int negBtnResId, final int requestCode, String... perms) {
		checkCallerType(object);
		boolean needShowRationale = false;
		// The loop checks every permission with no early exit; if any one needs a rationale, the
		// dialog covers the whole list.
		for (String perm : perms) {
			if (shouldShowRationale(object, perm)) {
				needShowRationale = true;
			}
		}
		final String[] permissions = perms;
		if (needShowRationale) {
			Activity activity = resolveActivity(object);
			if (activity == null) {
				// With no activity to host the dialog, the request is dropped and no callback
				// fires.
				return;
			}
			new AlertDialog.Builder(activity)
					.setMessage(rationale)
					.setCancelable(false)
					.setPositiveButton(posBtnResId,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestPermissionsForCaller(object, permissions, requestCode);
								}
							}
					)
					.setNegativeButton(negBtnResId,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining the rationale reports every requested permission
									// as denied, without asking the system.
									if (object instanceof PermissionCallbacks) {
										((PermissionCallbacks) object).onPermissionsDenied(requestCode, Arrays.asList(permissions));
									}
								}
							}
					)
					.create()
					.show();
		} else {
			// When no rationale is needed, for instance on a first request, the system dialog is
			// shown directly.
			requestPermissionsForCaller(object, permissions, requestCode);
		}
	}
}
