package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user how a request to join a team was answered.
 */
public class TeamMessageDialog extends AlertDialog {

    public TeamMessageDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
