package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.utils.FormatUtils;
import com.fenvavo.epk.utils.TimeFormatUtils;

/**
 * Asked before a run with a saved target: shows the target and offers to keep it (continue),
 * drop it (remove) or keep it for this run only (zanshi). Each choice closes the dialog.
 */
public class TagerDialog extends AlertDialog implements View.OnClickListener {

    public interface TagerListener {
        void onContinueClick();

        void onRemoveClick();

        void onZanshiClick();
    }

    /** The same three choices, under the name the group-run screen uses. */
    public interface OnTagerClickListener extends TagerListener {
    }

    private TagerListener listener;
    private TextView tagerText;
    private String text = "";

    public TagerDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(TagerListener listener) {
        this.listener = listener;
    }

    /**
     * The target shown: the distance (metres, as "目标：21.10 公里") when set, else the time
     * (seconds).
     */
    public void setData(int time, int distance) {
        if (distance != 0) {
            text = "目标：" + FormatUtils.numberFormat1(String.valueOf(distance / 1000.0), 2) + " 公里";
        } else if (time != 0) {
            text = "目标：" + TimeFormatUtils.cal(time);
        } else {
            text = "";
        }
        if (tagerText != null) {
            tagerText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tager);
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
        dismiss();
    }
}
