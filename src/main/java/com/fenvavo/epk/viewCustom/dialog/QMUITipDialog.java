/*
 * Builds the tip dialog in code. Builder collects an icon type and a text, and create() stacks a
 * spinner above the text in a centred vertical box. That box sits inside a dialog themed
 * QMUI_TipDialog that touches outside do not close. Parts not asked for are left out, so with
 * ICON_TYPE_NOTHING and empty text the box holds only its padding.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.view.QMUILoadingView;

/**
 * A small tip dialog: a loading spinner (ICON_TYPE_LOADING) and/or a line of text, on a dark box.
 */
public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context, R.style.QMUI_TipDialog);
        // Only outside touches are blocked here; cancelling is otherwise left at the Dialog
        // default.
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {

        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // This converts dp to pixels: 16 dp at density 2 gives 32 px.
            int padding = (int) (16 * density);
            box.setPadding(padding, padding, padding, padding);
            // The alpha byte 0xc0 (192 of 255) leaves the black box partly see-through.
            box.setBackgroundColor(0xc0000000);
            // Only this value adds the spinner; any other icon type is treated like
            // ICON_TYPE_NOTHING.
            if (iconType == ICON_TYPE_LOADING) {
                QMUILoadingView loading = new QMUILoadingView(context, (int) (32 * density), Color.WHITE);
                box.addView(loading);
            }
            if (!TextUtils.isEmpty(tipWord)) {
                TextView text = new TextView(context);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setText(tipWord);
                box.addView(text);
            }
            dialog.setContentView(box);
            // A clear window background lets only the box's own dark colour show, not the theme's
            // window background.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
