/*
 * Supplies a dialog's layout resource id and a hook to initialize data.
 */
package com.fenvavo.epk.view;

public interface DialogLayoutProvider {
    void initDialogData();
    int getLayoutId();
}
