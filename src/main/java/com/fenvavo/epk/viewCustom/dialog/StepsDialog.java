/*
 * Shows the dialog_steps layout on a transparent window and routes its two buttons, by view id, to
 * the StepsCallback. Neither button dismisses the dialog here, so closing it is up to the callback
 * or the user.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenvavo.epk.R;

/**
 * Explains why step counting needs the activity-recognition permission; ok and cancel go to the
 * callback.
 */
public class StepsDialog extends AlertDialog implements View.OnClickListener {

    public interface StepsCallback {
        void ok();

        void cancle();
    }

    private StepsCallback callback;

    public StepsDialog(Context context) {
        super(context);
    }

    public void setDialogInterface(StepsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_steps);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // findViewById returns null when the layout lacks either id, and this call would then
        // throw.
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps do nothing and the dialog stays open.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.button_ok) {
            callback.ok();
        } else if (v.getId() == R.id.cancel) {
            callback.cancle();
        }
    }
}
