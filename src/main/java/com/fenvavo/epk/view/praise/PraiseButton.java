/*
 * Holds the liked flag and shows the drawable that matches it. The constructor reads both
 * drawables, the starting state, whether taps act and the pop size from XML, shows the state, and
 * sends clicks to openanimator. setLiked changes the picture with no animation and no listener
 * call. openanimator flips the flag, shows the new picture, pops only when turning the like on,
 * and then calls praised or unpraised.
 */
package com.fenvavo.epk.view.praise;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvavo.epk.R;

import praise.PraiseListener;

/**
 * The like button: shows like_drawable or unlike_drawable; a tap (or openanimator()) flips it
 * with a short pop of anim_scale_factor and tells the listener.
 */
public class PraiseButton extends AppCompatImageView {

    private Drawable likeDrawable;
    private Drawable unlikeDrawable;
    private boolean liked;
    private boolean enabledLike = true;
    /**
     * The default of 3 makes the pop reach 1.3 times the icon's size.
     */
    private float scaleFactor = 3f;
    private PraiseListener listener;

    public PraiseButton(Context context) {
        this(context, null);
    }

    public PraiseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PraiseButton, defStyleAttr, 0);
        likeDrawable = a.getDrawable(R.styleable.PraiseButton_like_drawable);
        unlikeDrawable = a.getDrawable(R.styleable.PraiseButton_unlike_drawable);
        liked = a.getBoolean(R.styleable.PraiseButton_liked, false);
        // This flag only gates taps; calling openanimator directly still flips the like.
        enabledLike = a.getBoolean(R.styleable.PraiseButton_is_enabled, true);
        scaleFactor = a.getFloat(R.styleable.PraiseButton_anim_scale_factor, scaleFactor);
        a.recycle();
        showState();
        setOnClickListener(v -> {
            if (enabledLike) {
                openanimator();
            }
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    /** How far the icon swells when liked: the pop reaches 1 + factor / 10 of its size. */
    public void setAnimationScaleFactor(float factor) {
        this.scaleFactor = factor;
    }

    public void setOnLikeListener(PraiseListener listener) {
        this.listener = listener;
    }

    /** Flips the like with its pop and tells the listener. */
    public void openanimator() {
        liked = !liked;
        showState();
        if (liked) {
            // For factor 3 this is 1.3: the icon scales up for 150 ms, then back to 1 for another
            // 150 ms.
            float to = 1 + scaleFactor / 10f;
            animate().scaleX(to).scaleY(to).setDuration(150)
                    .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
        }
        if (listener != null) {
            if (liked) {
                listener.praised(this);
            } else {
                listener.unpraised(this);
            }
        }
    }

    private void showState() {
        Drawable drawable = liked ? likeDrawable : unlikeDrawable;
        // When the drawable for the state is missing, the previous image stays on screen.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
