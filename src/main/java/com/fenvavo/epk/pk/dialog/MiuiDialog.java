/*
 * Bottom XPopup panel showing the miui_dialog layout with two clickable views. The tvHULUE view
 * only dismisses the panel. The kaiqi view calls DeviceUtils.jumpStartInterface with the panel's
 * context and then dismisses.
 */
package com.fenvavo.epk.pk.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.DeviceUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class MiuiDialog extends BottomPopupView {
    public MiuiDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void q() {
        super.q();

        // The lookups come after super.q() and assume both ids are present in miui_dialog.
        findViewById(R.id.tvHULUE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.kaiqi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.jumpStartInterface(getContext());
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.miui_dialog;
    }
}
