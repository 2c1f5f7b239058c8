/*
 * Builder collects the permissions and an optional denied message. build rejects a null or empty
 * permission list with IllegalArgumentException, and the private constructor then copies the
 * builder's values. Only deniedMessage can be overridden: no member of the class sets the button
 * texts or the two dialog flags, so the texts keep their defaults and both flags stay false.
 */
package com.fenvavo.epk.utils.acp;

/**
 * What PermissionRequester asks for: the permissions, and the texts and behaviour of the dialog
 * that PermissionManager shows when some are denied.
 */
public class PermissionRequest {

    private String[] permissions;
    /**
     * This text stays in place whenever the builder's message is null, so setDeniedMessage(null)
     * keeps the default.
     */
    private String deniedMessage = "您拒绝权限申请，此功能将不能正常使用，您可以去设置页面重新授权";
    private String deniedCloseBtn = "关闭";
    private String deniedSettingBtn = "设置权限";
    private boolean dialogCancelable;
    private boolean dialogCanceledOnTouchOutside;

    private PermissionRequest(Builder builder) {
        // The builder's array itself is kept, not a copy.
        permissions = builder.permissions;
        if (builder.deniedMessage != null) {
            deniedMessage = builder.deniedMessage;
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedCloseBtn() {
        return deniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return deniedSettingBtn;
    }

    public boolean isDialogCancelable() {
        return dialogCancelable;
    }

    public boolean isDialogCanceledOnTouchOutside() {
        return dialogCanceledOnTouchOutside;
    }

    public static class Builder {

        private String[] permissions;
        private String deniedMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public PermissionRequest build() {
            // Because the constructor is private, this check means every PermissionRequest holds
            // at least one permission.
            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("no permissions to request");
            }
            return new PermissionRequest(this);
        }
    }
}
