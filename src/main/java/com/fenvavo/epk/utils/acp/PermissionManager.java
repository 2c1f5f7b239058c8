/*
 * Runs one runtime-permission request at a time for the whole app. startRequest stores the request
 * and callback, and checkPermissions keeps only the asked permissions that the manifest declares
 * and collects the denied ones. If any are denied it launches AcpActivity, and the package-private
 * methods that take that Activity and its callbacks (requestFromActivity,
 * onRequestPermissionsResult, onActivityResult) drive the rest. A denial shows a dialog that
 * either reports onDenied or opens the app's settings page, and returning from settings with
 * request code 57 runs the check again. The fields request, listener, activity, dialog and
 * deniedPermissions are shared across these steps, and finishRequest ends each path.
 */
package com.fenvavo.epk.utils.acp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenvavo.epk.pk.AppLogger;

import com.fenvavo.epk.utils.acp.PermissionCallback;
import com.fenvavo.epk.utils.acp.PermissionRequest;
import com.fenvavo.epk.utils.acp.RomUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PermissionManager {

	/**
	 * 请求结果类
	 */
	private PermissionCallback listener;

	/**
	 * 请求参数类
	 */
	private PermissionRequest request;

	/**
	 * 提示框
	 */
	private AlertDialog dialog;

	/**
	 * 拒绝了的权限
	 */
	private final List<String> deniedPermissions = new LinkedList<>();

	/**
	 * AndroidManifest声明的权限
	 */
	private final Set<String> declaredPermissions = new HashSet<>(1);

	/**
	 * Held for the manager's lifetime; PermissionRequester passes the application context, which
	 * is why startAcpActivity needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context;

	private PermissionService service;

	/**
	 * 当前的activity
	 */
	private Activity activity;

	/**
	 * The declared-permission set is filled once here and reused by every later checkPermissions
	 * call.
	 */
	PermissionManager(Context context) {
		this.context = context;
		service = new PermissionService();
		loadDeclaredPermissions();
	}

	//----------------------------------------------------------------------------
	// PRIVATE
	//----------------------------------------------------------------------------

	//
	// 检查权限，主线程执行
	//
	private synchronized void checkPermissions() {
		// Cleared first so a re-check after returning from settings starts from the current grants
		// rather than adding to the previous list.
		deniedPermissions.clear();

		// Below Android M permissions are granted at install time, so the request succeeds without
		// any check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AppLogger.i("AcpManager", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
			if (listener != null) {
				listener.onGranted();
			}
			finishRequest();
			return;
		}

		// request must already be set by startRequest; a permission the manifest does not declare
		// is skipped, so asking only for undeclared permissions ends in onGranted.
		for (String permission : request.getPermissions()) {
			// 只检查在manifest中声明了的权限
			if (declaredPermissions.contains(permission)) {
				// 检车权限的几种变式，参按照目标sdk，最低支持版本检查
				int result = service.checkSelfPermission(context, permission);
				AppLogger.i("AcpManager", "checkSelfPermission = " + result);
				if (result == PackageManager.PERMISSION_DENIED) {
					deniedPermissions.add(permission);
				}
			}
		}

		// Nothing is left to ask, so the callback fires and finishRequest closes any activity or
		// dialog left from an earlier round.
		if (deniedPermissions.isEmpty()) {
			AppLogger.i("AcpManager", "mDeniedPermissions.isEmpty()");
			if (listener != null) {
				listener.onGranted();
			}
			finishRequest();
			return;
		}

		// The system prompt needs an Activity, so the flow continues in AcpActivity with
		// deniedPermissions kept for requestFromActivity.
		startAcpActivity();
	}

	//
	// 获取manifest声明的权限
	//
	private synchronized void loadDeclaredPermissions() {
		// If the package lookup fails the set stays empty, and checkPermissions then skips every
		// permission and reports success.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			String[] permissions = packageInfo.requestedPermissions;
			// requestedPermissions is null when the manifest declares no permissions.
			if (permissions != null) {
				for (String p : permissions) {
					declaredPermissions.add(p);
				}
			}
		}
	}

	//
	// 结束这次请求，在主线程执行
	//
	private void finishRequest() {
		// The activity is nulled after finish so a repeated finishRequest does not finish it
		// twice.
		if (null != activity) {
			activity.finish();
			activity = null;
		}
		if (null != dialog) {
			dialog.dismiss();
		}
		// request is kept, so onActivityResult relies on the null listener to tell that no request
		// is active.
		listener = null;  // 请求完就销毁
	}

	//
	// 直接请求系统的权限弹框，主线程执行
	//
	private synchronized void requestSystemPermissions(String[] deniedArr) {
		// 56：权限请求码
		service.requestPermissions(activity, deniedArr, 56);
	}

	//
	// 显示被拒绝的dialog，主线程执行
	//
	private synchronized void showDeniedDialog(final List<String> deniedList) {
		// Built on the stored activity because a dialog needs an activity window; the close button
		// reports the denied list and ends the request, while the settings button leaves it open
		// so onActivityResult can re-check on return.
		dialog = new AlertDialog.Builder(activity)
			.setMessage(request.getDeniedMessage())
			.setNegativeButton(request.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					if (null != listener) listener.onDenied(deniedList);
					finishRequest();
				}
			}).setPositiveButton(request.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					openSettings();
				}
			}).create();
		// Cancelling by back or an outside touch runs neither button listener.
		dialog.setCancelable(request.isDialogCancelable());
		dialog.setCanceledOnTouchOutside(request.isDialogCanceledOnTouchOutside());
		dialog.show();
	}

	//
	// 需要解释时的请求，目前直接请求系统权限，主线程执行
	//
	private synchronized void requestWithRationale(String[] deniedArr) {
		requestSystemPermissions(deniedArr);
	}

	//
	// 启动 AcpActivity 来发起请求
	//
	private synchronized void startAcpActivity() {
		Intent intent = new Intent(context, AcpActivity.class);
		// Starting an activity from a non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	//
	// 打开设置界面，57：设置页请求码
	//
	private void openSettings() {
		// On MIUI the ROM-specific intent is used only if something can handle it; otherwise the
		// standard app-details page, and failing that the applications list, is opened, all with
		// code 57 so onActivityResult re-checks.
		if (RomUtils.isMIUI()) {
			Intent intentApplicationDetails = RomUtils.getSettingIntent(activity);
			if (RomUtils.isIntentAvailable(activity, intentApplicationDetails)) {
				activity.startActivityForResult(intentApplicationDetails, 57);
				return;
			}
		}

		try {
			Intent intentApplicationDetails = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intentApplicationDetails, 57);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// Reached only when the app-details screen is missing; a failure here is only logged.
			try {
				Intent intentSetting = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				activity.startActivityForResult(intentSetting, 57);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	//----------------------------------------------------------------------------
	// PACKAGE
	//----------------------------------------------------------------------------

	//
	// activity启动请求
	//
	synchronized void requestFromActivity(Activity activity) {
		// The activity is kept for the dialog, settings and finishRequest; deniedPermissions must
		// already hold the list from checkPermissions.
		this.activity = activity;

		boolean showRational = false;

		// showRational turns true at the first denied permission that wants a rationale and stays
		// true, e.g. CAMERA false then MICROPHONE true ends true.
		for (String permission : deniedPermissions) {
			if (!showRational && !service.shouldShowRationale(this.activity, permission)) {
				continue;
			}
			showRational = true;
		}

		AppLogger.i("AcpManager", "rationale = " + showRational);

		String[] deniedArr = deniedPermissions.toArray(new String[deniedPermissions.size()]);
		if (showRational) {
			requestWithRationale(deniedArr);
		} else {
			requestSystemPermissions(deniedArr);
		}
	}

	//
	// onActivityResult回调
	//
	synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null listener means the request has already finished, so the activity is just closed.
		if (null != listener && null != request) {
			switch (requestCode) {
				// Back from settings: the check runs again and either grants or relaunches
				// AcpActivity.
				case 57:
					checkPermissions();
					break;

				default:
					finishRequest();
					break;
			}
		} else {
			finishRequest();
		}
	}

	//
	// 权限请求回调
	//
	synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results for other request codes are ignored.
		if (requestCode != 56) {
			return;
		}

		List<String> grantList = new LinkedList<>();
		final List<String> deniedList = new LinkedList<>();

		for (int i = 0; i < permissions.length; i++) {
			String p = permissions[i];
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				grantList.add(p);
			} else {
				deniedList.add(p);
			}
		}

		// All granted reports success; any denial shows the dialog, e.g. one granted and one
		// denied permission opens it with a one-entry list.
		if (!grantList.isEmpty() && deniedList.isEmpty()) {
			if (listener != null) {
				listener.onGranted();
			}
			finishRequest();
		} else if (!deniedList.isEmpty()) {
			showDeniedDialog(deniedList);
		}
	}

	//
	// 开始请求
	//
	synchronized void startRequest(@NonNull PermissionRequest request, @NonNull PermissionCallback acpListener) {
		// request is set before checkPermissions reads it; a new call replaces the listener of any
		// request still pending.
		this.request = request;
		listener = acpListener;
		checkPermissions();
	}
}
