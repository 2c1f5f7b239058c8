/*
 * A bottom popup that asks the user to grant a permission. It shows the title, content and confirm
 * label given to the constructor. The ignore view only dismisses the popup. The confirm view runs
 * the optional callback and then dismisses. q() calls super.q() first and then binds the layout's
 * views and click handlers.
 */
package com.luck.picture.lib.permissions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.lxj.xpopup.core.BottomPopupView;

public class RequstPermissDialog extends BottomPopupView {
    String title;
    String content;
    String confirmText;
    OnRequestListener callback;

    /**
     * The callback may be null.
     */
    public RequstPermissDialog(@NonNull Context context, String title, String content, String confirmText, OnRequestListener callback) {
        super(context);
        this.content = content;
        this.confirmText = confirmText;
        this.callback = callback;
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        // Supplies the layout whose views q() looks up by id: tvHULUE, kaiqi, tvContent and
        // tvTitle.
        return R.layout.permission_dialog;
    }


    @Override
    protected void q() {
        super.q();
        findViewById(R.id.tvHULUE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btnConfirm = findViewById(R.id.kaiqi);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // The texts are applied from the constructor fields; a null field sets a null text on its
        // view.
        btnConfirm.setText(confirmText);
        tvTitle.setText(title);
        tvContent.setText(content);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and the popup closes whether or not a callback
                // was given.
                if (callback != null)
                    callback.onRequest();
                dismiss();
            }
        });
    }

    public interface OnRequestListener {
        void onRequest();
    }
}
