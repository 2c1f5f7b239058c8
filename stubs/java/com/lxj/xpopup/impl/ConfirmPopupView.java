// Stand-in for XPopup 2.x (not served by any registry): a centered title/content popup with
// cancel and confirm buttons that calls back the choice. A bound layout is used when it holds the
// library's view names (tv_title, tv_content, tv_cancel, tv_confirm); otherwise plain views are
// built.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    public TextView tv_title;
    public TextView tv_content;
    public TextView tv_cancel;
    public TextView tv_confirm;
    protected CharSequence title;
    protected CharSequence content;
    protected CharSequence hint;
    protected CharSequence cancelText;
    protected CharSequence confirmText;
    protected OnConfirmListener confirmListener;
    protected OnCancelListener cancelListener;
    public boolean isHideCancel;
    protected int bindLayoutId;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        if (bindLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(bindLayoutId, this, true);
            if (bindViews()) {
                return;
            }
            removeAllViews();
        }
        // Without a usable bound layout, the views are built in code here, whereas XPopup inflates
        // its own confirm layout.
        int pad = dp(20);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, dp(10));
        box.setMinimumWidth(dp(260));
        tv_title = text(17, Color.BLACK);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(tv_title);
        tv_content = text(15, Color.DKGRAY);
        tv_content.setPadding(0, dp(10), 0, dp(10));
        box.addView(tv_content);
        addInputView(box);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        tv_cancel = text(15, Color.GRAY);
        tv_cancel.setText("取消");
        tv_confirm = text(15, Color.BLUE);
        tv_confirm.setText("确定");
        tv_cancel.setPadding(dp(12), dp(10), dp(12), dp(10));
        tv_confirm.setPadding(dp(12), dp(10), dp(12), dp(10));
        buttons.addView(tv_cancel);
        buttons.addView(tv_confirm);
        box.addView(buttons);
        addView(box);
    }

    /** Finds the library's named views in a bound layout; false when one is missing. */
    protected boolean bindViews() {
        tv_title = byName("tv_title");
        tv_content = byName("tv_content");
        tv_cancel = byName("tv_cancel");
        tv_confirm = byName("tv_confirm");
        return tv_title != null && tv_content != null && tv_cancel != null && tv_confirm != null;
    }

    /** Room for the input field of InputConfirmPopupView. */
    protected void addInputView(LinearLayout box) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V byName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (V) findViewById(id);
    }

    protected TextView text(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    protected int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate() {
        show(tv_title, title);
        show(tv_content, content);
        if (!TextUtils.isEmpty(cancelText)) {
            tv_cancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            tv_confirm.setText(confirmText);
        }
        if (isHideCancel) {
            tv_cancel.setVisibility(GONE);
        }
        tv_cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        tv_confirm.setOnClickListener(v -> onConfirmClick());
        super.onCreate();
    }

    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.autoDismiss)) {
            dismiss();
        }
    }

    private static void show(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }
}
