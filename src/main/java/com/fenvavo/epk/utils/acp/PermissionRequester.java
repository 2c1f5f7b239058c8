/*
 * Gives app code one shared entry point for permission requests by lazily creating a single
 * PermissionManager on the application context and forwarding each request to it.
 */
package com.fenvavo.epk.utils.acp;

import android.content.Context;

import com.fenvavo.epk.utils.acp.PermissionCallback;
import com.fenvavo.epk.utils.acp.PermissionRequest;

public class PermissionRequester {

	/**
	 * 单例
	 */
	private static PermissionRequester instance;

	/**
	 * 管理者
	 */
	private PermissionManager manager;

	private PermissionRequester(Context context) {
		// The application context keeps the long-lived manager from holding an activity.
		manager = new PermissionManager(context.getApplicationContext());
	}

	//
	// Singleton
	//
	public static PermissionRequester getInstance(Context context) {
		// Double-checked creation; only the first caller's context is used and later ones are
		// ignored.
		if (instance == null) {
			synchronized (PermissionRequester.class) {
				if (instance == null) {
					instance = new PermissionRequester(context);
				}
			}
		}
		return instance;
	}

	PermissionManager getManager() {
		return manager;
	}

	//----------------------------------------------------------------------------
	// PUBLIC
	//----------------------------------------------------------------------------

	/**
	 * 请求权限
	 *
	 * @param acpRequest 请求类
	 * @param acpListener 回调
	 */
	public void request(PermissionRequest acpRequest, PermissionCallback acpListener) {
		// Starts the check at once; results arrive through acpListener.
		manager.startRequest(acpRequest, acpListener);
	}
}
