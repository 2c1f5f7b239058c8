/*
 * Centered XPopup dialog showing the dialog_err layout. Its tvDiss view only dismisses it, and
 * that listener is attached in the q override after the base call.
 */
package com.fenvavo.epk.pk.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.lxj.xpopup.core.CenterPopupView;

public class UpErroDialog extends CenterPopupView {

    public UpErroDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void q() {
        super.q();

        findViewById(R.id.tvDiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_err;
    }
}
