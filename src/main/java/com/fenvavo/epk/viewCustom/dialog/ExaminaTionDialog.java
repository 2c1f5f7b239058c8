/*
 * A dialog with a text field and an OK button that passes the typed text to an
 * InputConfirmListener. getLayoutId and initDialogData are BaseDialog hooks: the first names the
 * layout, and the second binds the field and the button.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.view.BaseDialog;

import toast.ToastUtils;

/**
 * 自定义弹窗
 */
public class ExaminaTionDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText inputField;
    private String inputText = "";
    private InputConfirmListener listener;

    public ExaminaTionDialog(@NonNull Context context) {
        super(context, R.style.dialog_tran);
        this.context = context;
    }

    @Override
    public void initDialogData() {
        bindViews();
    }

    private void bindViews() {
        TextView ok = findViewById(R.id.ok);
        inputField = findViewById(R.id.et_context);
        ok.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.examination_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                if (listener != null) {
                    // The limit is only checked when a listener is set. With 31 characters the
                    // dialog shows a toast and stays open; 30 or fewer are passed on and the
                    // dialog closes.
                    if (inputField.getText().length() > 30) {
                        ToastUtils.show("你输入的内容超限");
                        return;
                    }
                    listener.ok(inputField.getText().toString());
                }
                // Without a listener the text is discarded and the dialog simply closes.
                dismiss();
                break;

        }
    }

    public void setOnItemClickLitener(InputConfirmListener listener) {
        this.listener = listener;
    }

    public interface InputConfirmListener {
        void ok(String inputContent);
    }
}
