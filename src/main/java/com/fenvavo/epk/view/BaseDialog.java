package com.fenvavo.epk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog showing the layout of getLayoutId(); initDialogData() then binds its views.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutId();

    public abstract void initDialogData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initDialogData();
    }
}
