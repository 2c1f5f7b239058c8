/*
 * A confirmation dialog with one OK button; tapping it stores false under the "dialog" key in
 * DataCache and closes the dialog.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.DataCache;

public class AdministrationDialog extends BaseDialog implements View.OnClickListener {
    public AdministrationDialog(@NonNull Context context) {
        super(context, R.style.dialog_tran);
    }

    @Override
    public int getLayoutId() {
        return R.layout.administration_dialog;
    }

    private void initOkButton() {
        Button btn_ok = (Button) findViewById(R.id.ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void initDialogData() {
        initOkButton();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok://“确认”按钮点击事件
                // Only the OK button writes the flag, so closing the dialog any other way leaves
                // the cached value as it was.
                DataCache.set("dialog", false);
                dismiss();
                break;
            default:
                break;
        }
    }
}
