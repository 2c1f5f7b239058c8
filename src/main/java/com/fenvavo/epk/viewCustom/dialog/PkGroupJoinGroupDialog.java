/*
 * A two-button dialog: the OK button calls the JoinListener's join and closes, and the leave
 * button just closes. getLayoutId and initDialogData are the BaseDialog hooks that name the layout
 * and wire the buttons.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvavo.epk.R;
import com.fenvavo.epk.view.BaseDialog;

/**
 * 自定义弹窗
 */
public class PkGroupJoinGroupDialog extends BaseDialog implements View.OnClickListener {

    private JoinListener joinListener;

    public PkGroupJoinGroupDialog(@NonNull Context context) {
        super(context, R.style.dialog_tran);
    }

    @Override
    public void initDialogData() {
        bindViews();
    }

    private void bindViews() {
        TextView join=findViewById(R.id.ok);
        TextView leave=findViewById(R.id.leave);
        join.setOnClickListener(this);
        leave.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.pkgroup_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                // join runs only if a listener was set; the dialog closes either way.
                if (joinListener!=null){
                    joinListener.join();
                }
                dismiss();
                break;
            case R.id.leave:
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the join button into a plain close.
     */
    public void setOnItemClickLitener(JoinListener joinListener){
        this.joinListener=joinListener;
    }

    public interface JoinListener {
        void join();
    }
}
