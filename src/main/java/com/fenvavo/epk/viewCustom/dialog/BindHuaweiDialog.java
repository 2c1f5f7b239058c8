/*
 * A confirm/cancel dialog that reports the user's choice through an OkCancelListener and then
 * closes. onCreate inflates the layout, makes the window background transparent and wires both
 * buttons to onClick. setDialogInterface can be called before or after showing, because the
 * listener is only read on click. Both buttons dismiss even when no listener is set.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenvavo.epk.R;

public class BindHuaweiDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    private TextView cancel;//取消
    private TextView button_ok;//确定

    public BindHuaweiDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_huawei);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        window.setAttributes(attr);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // The cancel button id comes from a library's R class instead of the app's, and onClick
        // matches against that same id.
        cancel = (TextView) findViewById(com.huawei.android.hms.app.R.id.cancel);
        cancel = (TextView) findViewById(com.huawei.android.hms.app.R.id.cancel);
        button_ok = (TextView) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Notifies the listener before dismissing, so the callback runs while the dialog
                // is still showing.
                if (null != mDialogInterface) {
                    mDialogInterface.ok();
                }
                dismiss();
                break;
            // This is the last case, so no break is needed.
            case com.huawei.android.hms.app.R.id.cancel:
                if (null != mDialogInterface) {
                    mDialogInterface.cancle();
                }
                dismiss();
        }
    }

    /**
     * Public and possibly null; each click checks it before calling.
     */
    public OkCancelListener mDialogInterface;

    public void setDialogInterface(OkCancelListener dialogInterface) {
        this.mDialogInterface = dialogInterface;
    }

    public interface OkCancelListener {
        void ok();

        void cancle();

    }


}
