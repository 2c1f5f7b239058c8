package com.fenvavo.epk.newchat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of an image message in the chat list.
 */
public class BubbleImageView extends AppCompatImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
