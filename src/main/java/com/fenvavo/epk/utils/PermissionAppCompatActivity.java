/*
 * Wraps runtime permission requests in an rx Observable for activities that extend this class.
 * When subscribed, checkPermission stores the subscriber and the permission list in fields.
 * PermissionsUtils then drives the request and calls back into the PermissionCallbacks methods
 * here, which push true or false to that stored subscriber. The fields hold only the most recent
 * subscription, so overlapping checks deliver results to the last subscriber alone.
 */
package com.fenvavo.epk.utils;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

@SuppressWarnings("WeakerAccess")
public class PermissionAppCompatActivity extends BaseActivity implements PermissionsUtils.PermissionCallbacks {

	/**
	 * Set on each subscription; the callbacks below emit to it without a null check, so they
	 * depend on checkPermission having been subscribed first.
	 */
	private Subscriber<? super Boolean> permissionSubscriber;
	public String[] requestedPermissions;
	@Override
	public int getContentView() {
		return 0;
	}

	public Observable<Boolean> checkPermission(final int permissionTipResId, final String... permissions) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				permissionSubscriber = subscriber;
				requestedPermissions = permissions;
				// Permissions that are already granted emit true at once, and the Observable never
				// completes. Otherwise the request uses code 64673 and passes the tip string as
				// the rationale text.
				if (PermissionsUtils.hasPermissions(PermissionAppCompatActivity.this, permissions)) {
					permissionSubscriber.onNext(true);
				} else {
                    PermissionsUtils.requestPermissions(PermissionAppCompatActivity.this, getString(permissionTipResId), 64673, permissions);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 16061 is the code PermissionsUtils uses when it opens the app settings page. Returning
		// from settings therefore re-checks the saved permissions and emits their new state.
		if (requestCode == 16061) {
			if(requestedPermissions!=null){
				if (PermissionsUtils.hasPermissions( this, requestedPermissions)) {
					permissionSubscriber.onNext(true);
				} else {
					permissionSubscriber.onNext(false);
				}
			}

		}
	}
	@Override
	public void onPermissionsAllGranted() {
		permissionSubscriber.onNext(true);
	}
	/**
	 * Partial grants emit nothing here; onPermissionsDenied reports those requests.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// If any denied permission no longer shows a rationale, a dialog offering the settings
		// page appears, and its cancel button emits false. Otherwise denied is false and false is
		// emitted right away. Choosing settings emits later, through onActivityResult.
		boolean denied = PermissionsUtils.checkDeniedPermissionsNeverAskAgain(this,
				getString(R.string.perm_tip),
				R.string.str_setting,
				R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionSubscriber.onNext(false);
					}
				}, perms);
		if (!denied) {
			permissionSubscriber.onNext(false);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsUtils.onRequestPermissionsResult( requestCode, permissions, grantResults, this);
	}
}
