/*
 * A feedback dialog with a title, a text box and cancel and submit buttons. The view fields are
 * filled in initDialogData, so setContext and any use of the public fields must come after that
 * has run. Submitting hands the typed text to the FeedbackListener and closes the dialog. An empty
 * box shows a toast instead and keeps the dialog open.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.CommonUtils;

import toast.ToastUtils;

public class ProblemDialog extends BaseDialog implements View.OnClickListener {

   public Context context;
    public TextView cancelButton;//取消
    public TextView submitButton;//提交
    public EditText inputEditText;//输入框
    public TextView titleText; //标题
    public LinearLayout inputLayout;
    private  FeedbackListener feedbackListener;

    public ProblemDialog(@NonNull Context context) {
        super(context, R.style.dialog_tran);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ugly_dialog_popup_problem;
    }

    @Override
    public void initDialogData() {

        cancelButton = (TextView) findViewById(R.id.btn_dialog_popup_cancel_problem);
        submitButton = (TextView) findViewById(R.id.btn_dialog_popup_confirm_problem);
        inputEditText = (EditText) findViewById(R.id.et_problem);
        titleText = (TextView) findViewById(R.id.tv_popup_problem);
        inputLayout = (LinearLayout) findViewById(R.id.lv_problem);


        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Tapping anywhere in the input area, not only the box itself, passes the edit text to
        // CommonUtils.showSoftInput.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSoftInput(context,inputEditText);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_popup_confirm_problem:
                // With no listener set, submit does nothing and the dialog stays open.
                if (null != feedbackListener) {
                    if (inputEditText.getText().length() == 0) {
                        ToastUtils.show("请填写反馈原因");
                    }else{
                        feedbackListener.feedback(inputEditText.getText().toString());
                        dismiss();
                    }
                }
                break;
            // Cancel is the only other view wired to this handler, and it simply closes the
            // dialog.
            default:
                dismiss();
                break;
        }
    }

    /**
     * 设置标题及按钮文字
     */
    public void setContext(String leftText, String rightText) {
        // Only leftText is shown, as the title. The button labels are always set to the fixed
        // feedback strings.
        titleText.setText(leftText);
        cancelButton.setText("取消反馈");
        submitButton.setText("提交反馈");
    }

    public interface FeedbackListener {
        void feedback(String comment);
    }

    public void setOnSelectListener(FeedbackListener selectListener) {
       this.feedbackListener = selectListener;
    }



}
