/*
 * Wraps the AndroidX calls that PermissionManager uses to check a permission, show the system
 * prompt and ask whether a rationale is due. The check method is chosen by device API level and
 * the app's target SDK.
 */
package com.fenvavo.epk.utils.acp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class PermissionService {
	//
	// 检车权限的几种变式，参按照目标sdk，最低支持版本检测
	//
	int checkSelfPermission(Context context, String permission) {
		try {
			// If the package lookup throws, or the device is below M, control falls through to the
			// ContextCompat check at the end.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
			// On M and later the target SDK decides: an app targeting M or higher has real runtime
			// grants, while an older target uses PermissionChecker, which also takes app-op state
			// into account.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use ContextCompat#checkSelfPermission
				if (targetSdkVersion >= Build.VERSION_CODES.M) {
					Log.i("AcpService", "targetSdkVersion >= Build.VERSION_CODES.M");
					return ContextCompat.checkSelfPermission(context, permission);
				} else {
					// targetSdkVersion < Android M, we have to use PermissionChecker
					return PermissionChecker.checkSelfPermission(context, permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ContextCompat.checkSelfPermission(context, permission);
	}

	//
	// 直接请求权限，使用AndroidX的 ActivityCompat
	//
	void requestPermissions(Activity activity, String[] deniedArr, int requestCode) {
		// The outcome comes back to the activity's onRequestPermissionsResult with the same
		// requestCode.
		ActivityCompat.requestPermissions(activity, deniedArr, requestCode);
	}

	//
	// 行为跟随 ActivityCompat.shouldShowRequestPermissionRationale
	//
	boolean shouldShowRationale(Activity activity, String permission) {
		// False both before the first request and after the user chose not to be asked again.
		boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
		Log.i("AcpService", "shouldShowRational = " + rationale);
		return rationale;
	}
}
