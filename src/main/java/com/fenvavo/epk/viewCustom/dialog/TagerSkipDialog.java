/*
 * The target text is built in setData and kept in a field, because setData can run before the
 * dialog is shown, while the text view has not been found yet. onCreate copies the kept text into
 * the view. A tap on any of the three choices calls the listener if one is set and then always
 * dismisses the dialog.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.TimeFormatUtils;

/**
 * TagerDialog for rope skipping: the target is a count of skips, else a time.
 */
public class TagerSkipDialog extends AlertDialog implements View.OnClickListener {

    public interface TagerSkipListener {
        void onContinueClick();

        void onRemoveClick();

        void onZanshiClick();
    }

    private TagerSkipListener listener;
    private TextView tagerText;
    private String text = "";

    public TagerSkipDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(TagerSkipListener listener) {
        this.listener = listener;
    }

    /** The target shown: the count ("目标：500 个") when set, else the time (seconds). */
    public void setData(int time, int count) {
        // A non-zero count wins over the time, and when both are zero the text is empty.
        if (count != 0) {
            text = "目标：" + count + " 个";
        } else if (time != 0) {
            // The time is passed in seconds to TimeFormatUtils.cal for display.
            text = "目标：" + TimeFormatUtils.cal(time);
        } else {
            text = "";
        }
        // The view is null until onCreate; after that, each setData call updates the screen at
        // once.
        if (tagerText != null) {
            tagerText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_skip_tager);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        tagerText = findViewById(R.id.tv_tager);
        tagerText.setText(text);
        findViewById(R.id.tv_continue).setOnClickListener(this);
        findViewById(R.id.tv_remove).setOnClickListener(this);
        findViewById(R.id.tv_zanshi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.tv_continue) {
                listener.onContinueClick();
            } else if (v.getId() == R.id.tv_remove) {
                listener.onRemoveClick();
            } else if (v.getId() == R.id.tv_zanshi) {
                listener.onZanshiClick();
            }
        }
        // This runs even with no listener or an unknown view, so every tap closes the dialog.
        dismiss();
    }
}
