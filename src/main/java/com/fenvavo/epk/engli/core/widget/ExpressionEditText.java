package com.fenvavo.epk.engli.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;

/**
 * The field emoji are typed into: ExpressionShowFragment inserts and deletes the expression tags
 * ("[aa_keai]" …) of ExpressionTable as plain text, which is what the posts and comments send.
 */
public class ExpressionEditText extends EditText {

    public ExpressionEditText(Context context) {
        super(context);
    }

    public ExpressionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
