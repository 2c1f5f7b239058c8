// Stand-in for XPopup 2.x (not served by any registry): a confirm popup with a text field; the
// typed text goes to the OnInputConfirmListener on confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    public EditText et_input;
    public String inputContent;
    protected OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context, int bindLayoutId) {
        super(context, bindLayoutId);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
    }

    public EditText getEditText() {
        return et_input;
    }

    @Override
    protected boolean bindViews() {
        boolean found = super.bindViews();
        et_input = byName("et_input");
        return found && et_input != null;
    }

    @Override
    protected void addInputView(LinearLayout box) {
        et_input = new EditText(getContext());
        et_input.setSingleLine(true);
        box.addView(et_input);
    }

    @Override
    protected void onCreate() {
        if (!TextUtils.isEmpty(hint)) {
            et_input.setHint(hint);
        }
        if (!TextUtils.isEmpty(inputContent)) {
            et_input.setText(inputContent);
            et_input.setSelection(inputContent.length());
        }
        super.onCreate();
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(et_input.getText().toString().trim());
        }
        if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.autoDismiss)) {
            dismiss();
        }
    }
}
