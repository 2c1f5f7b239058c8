package app.update;

import android.app.Dialog;

/**
 * Every method is an empty no-op. A subclass overrides only the dialog, toast or store events it
 * cares about, and the rest are ignored.
 */
public class UpdateListenerAdapter {

    /**
     * 升级提示弹窗被展示
     *
     * @param dialog 弹窗的实例
     */
    public void onUpdateDialogShow(Dialog dialog) {
    }

    /**
     * 升级提示弹窗，升级按钮被点击
     *
     * @param dialog 升级提示弹窗的实例
     */
    public void onUpdateDialogConfirmClick(Dialog dialog) {
    }

    /**
     * 升级提示弹窗，取消按钮被点击
     *
     * @param dialog 升级提示弹窗的实例
     */
    public void onUpdateDialogCancelClick(Dialog dialog) {
    }

    /**
     * 升级提示弹窗被关闭
     *
     * @param dialog 升级提示弹窗的实例
     */
    public void onUpdateDialogDismiss(Dialog dialog) {
    }

    /**
     * 升级交互结束
     *
     * @param retcode 结果代码
     */
    public void onInteractionEnd(int retcode) {
    }

    /**
     * 网络提示弹窗被展示
     *
     * @param dialog 弹窗的实例
     */
    public void onNetTipDialogShow(Dialog dialog) {
    }

    /**
     * 网络提示弹窗，确认按钮被点击
     *
     * @param dialog 网络提示弹窗的实例
     */
    public void onNetTipDialogConfirmClick(Dialog dialog) {
    }

    /**
     * 网络提示弹窗，取消按钮被点击
     *
     * @param dialog 网络提示弹窗的实例
     */
    public void onNetTipDialogCancelClick(Dialog dialog) {
    }

    /**
     * 网络提示弹窗被关闭
     *
     * @param dialog 网络提示弹窗的实例
     */
    public void onNetTipDialogDismiss(Dialog dialog) {
    }

    /**
     * 跳转到应用市场升级页时回调
     */
    public void onAppStorePageStart() {
    }

    /**
     * Toast弹出时回调
     *
     * @param message Toast内容
     */
    public void onToastShow(String message) {
    }
}
