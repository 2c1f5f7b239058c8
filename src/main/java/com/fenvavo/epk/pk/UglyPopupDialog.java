package com.fenvavo.epk.pk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvavo.epk.R;

/**
 * The app's prompt dialog: a title, a message, a prompt (confirm) button and a negative button, in
 * the layout set by setLayoutRes (ugly_dialog_popup_prompt unless told otherwise). Either button
 * closes the dialog after its listener has run.
 */
public class UglyPopupDialog extends Dialog {

    public interface PromptButtonClickedListener {
        void onPositiveButtonClicked();
    }

    public interface NegativeButtonClickedListener {
        void onNegativeButtonClicked();
    }

    private final String title;
    private final String message;
    private final String promptText;
    private String negativeText;
    private boolean negativeVisible = true;
    private int layoutRes = R.layout.ugly_dialog_popup_prompt;
    private PromptButtonClickedListener promptListener;
    private NegativeButtonClickedListener negativeListener;

    private UglyPopupDialog(Context context, String title, String message, String promptText, String negativeText) {
        super(context);
        this.title = title;
        this.message = message;
        this.promptText = promptText;
        this.negativeText = negativeText;
    }

    public static UglyPopupDialog newInstance(Context context, String title, String message, String promptText) {
        return new UglyPopupDialog(context, title, message, promptText, null);
    }

    public static UglyPopupDialog newInstance(Context context, String title, String message, String promptText, String negativeText) {
        return new UglyPopupDialog(context, title, message, promptText, negativeText);
    }

    public UglyPopupDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public UglyPopupDialog setNegativeButtonText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public UglyPopupDialog setNegativeButtonVisible(boolean visible) {
        this.negativeVisible = visible;
        return this;
    }

    public UglyPopupDialog setPromptButtonClickedListener(PromptButtonClickedListener listener) {
        this.promptListener = listener;
        return this;
    }

    public UglyPopupDialog setNegativeButtonClickedListener(NegativeButtonClickedListener listener) {
        this.negativeListener = listener;
        return this;
    }

    @Override
    public void show() {
        setContentView(layoutRes);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setText(R.id.popup_dialog_title, title);
        setText(R.id.popup_dialog_message, message);
        setText(R.id.popup_dialog_button_ok, promptText);
        setText(R.id.popup_dialog_button_cancel, negativeText);
        View ok = findViewById(R.id.popup_dialog_button_ok);
        if (ok != null) {
            ok.setOnClickListener(v -> {
                if (promptListener != null) {
                    promptListener.onPositiveButtonClicked();
                }
                dismiss();
            });
        }
        View cancel = findViewById(R.id.popup_dialog_button_cancel);
        if (cancel != null) {
            cancel.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onNegativeButtonClicked();
                }
                dismiss();
            });
        }
        super.show();
    }

    /** Sets the text of that view when the layout has it; empty text hides it. */
    private void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                ((TextView) view).setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
