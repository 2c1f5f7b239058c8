/*
 * A one-button dialog showing an icon and a message, with a confirm button that closes it. The
 * views are bound in initDialogData, and only the confirm button is wired to onClick.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;

public class ProblemsuccessfulDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    public TextView confirmButton;//确定按钮
    public ImageView successIcon;
    public TextView messageText;
    private SuccessFeedbackListener selectListener;


    public ProblemsuccessfulDialog(@NonNull Context context) {
        super(context, R.style.dialog_tran);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ugly_problem_successful;
    }

    @Override
    public void initDialogData() {

        // The confirm button uses the same id constant as the submit button in ProblemDialog,
        // which is why that constant appears in both switch statements.
        confirmButton = (TextView) findViewById(R.id.btn_dialog_popup_confirm_problem);
        successIcon = (ImageView) findViewById(R.id.iv_successful);
        messageText = (TextView) findViewById(R.id.tv_popup_successful_question);

        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_dialog_popup_confirm_problem:
                dismiss();
                break;
        }
        // Runs after the switch for any view passed in, so every click closes the dialog.
        dismiss();
    }

    public interface SuccessFeedbackListener {
        void feedback(String comment);
    }

    public void setOnSelectListener(SuccessFeedbackListener selectListener) {
        this.selectListener = selectListener;
    }


}
