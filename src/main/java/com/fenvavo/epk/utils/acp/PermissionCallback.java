package com.fenvavo.epk.utils.acp;

import java.util.List;

/**
 * Result of a PermissionRequester.request: all granted, or the list of denied permissions.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> permissions);
}
