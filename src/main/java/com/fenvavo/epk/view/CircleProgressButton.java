/*
 * A round button whose content is either a text label or an icon, optionally surrounded by a ring
 * that fills while the button is held. initAttributes reads the XML attributes, builds the inner
 * content layout and, in enabled mode, installs a RunCircularProgressDrawable as the background.
 * onTouch drives the rest: a press shrinks the content and, when enabled, animates the ring from 0
 * to 1 over 800 ms. Holding until the end fires the finish listener, while releasing early fires
 * the cancel listener and runs the ring back down. When not enabled, a release fires the click
 * listener instead.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.SizeUtils;
import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.AppLogger;

/**
 * description: 环形进度条按钮
 */
public class CircleProgressButton extends RelativeLayout implements View.OnTouchListener {

    /**
     * Screen rectangle of the button, captured on each press. A release counts as a click only
     * when the last raw touch point lies strictly inside it.
     */
    private Rect                         bounds;
    private RelativeLayout               contentLayout;
    private TextView                     textView;
    private ImageView                    imageView;
    private RunCircularProgressDrawable  progressDrawable;
    private ObjectAnimator               progressAnimator;
    private ObjectAnimator               scaleAnimator;
    private Drawable                     backgroundDrawable;
    private Drawable                     topDrawable;
    private Drawable                     iconDrawable;

    private float textSize;
    private int   textColor;
    /**
     * Raw screen coordinates of the latest press or move, compared with bounds on release.
     */
    private float touchX;
    private float touchY;
    private int   primaryColor;
    private int   secondaryColor;
    private int   thirdColor;
    private int   darkColor;

    private int     outlineWidth;
    private int     margin;
    private int     progressRadius;
    /**
     * Selects the hold-to-fill mode in onTouch. When it is false, no ring animation runs and only
     * the click listener reacts to a release.
     */
    private boolean enabled;

    private float drawablePadding;

    private String text;

    private OnProgressFinishListener finishListener;
    private OnProgressCancelListener cancelListener;
    private OnViewClickListener      clickListener;
    /**
     * Notified at the start of every press, before the scale animation begins.
     */
    private OnViewClickListener      animalStartListener;

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        bounds = new Rect();

        initAttributes(attrs);
    }

    /**
     * 初始化样式
     *
     * @param attrs 属性集
     */
    private void initAttributes(AttributeSet attrs) {
        // These resource colors are the defaults for the attributes read below. darkColor has no
        // attribute and here is taken only from the resource.
        primaryColor = getContext().getResources().getColor(R.color.colorPrimary);
        secondaryColor = getContext().getResources().getColor(R.color.colorPrimary);
        thirdColor = getContext().getResources().getColor(R.color.colorPrimary);
        darkColor = getContext().getResources().getColor(R.color.colorPrimaryDark);
        textColor = getContext().getResources().getColor(R.color.colorPrimary);
        textSize = 12;
        margin = 5;
        outlineWidth = 3;
        text = "";
        enabled = false;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressButton);
        // Attributes are read by their position in the generated R.styleable.CircleProgressButton
        // array. Adding or renaming an attribute there can shift which value each index returns.
        primaryColor = typedArray.getColor(4, primaryColor);
        outlineWidth = typedArray.getDimensionPixelOffset(5, outlineWidth);
        secondaryColor = typedArray.getColor(8, secondaryColor);
        thirdColor = typedArray.getColor(6, thirdColor);
        textColor = typedArray.getColor(11, textColor);
        // getDimension yields pixels, including for the 12 px default. The value is converted back
        // to sp by px2sp because setTextSize expects sp.
        textSize = typedArray.getDimension(12, 12);
        drawablePadding = typedArray.getDimension(14, 4);
        topDrawable = typedArray.getDrawable(13);
        margin = typedArray.getDimensionPixelOffset(7, margin);
        progressRadius = typedArray.getDimensionPixelOffset(9, 10);
        backgroundDrawable = typedArray.getDrawable(0);
        text = typedArray.getString(10);
        iconDrawable = typedArray.getDrawable(2);
        enabled = typedArray.getBoolean(1, false);

        // Only enabled mode gets the ring background; otherwise the view keeps its own background.
        if (enabled) {
            progressDrawable = new RunCircularProgressDrawable(progressRadius, primaryColor, secondaryColor, thirdColor, darkColor, true);
            progressDrawable.setOutlineWidth(outlineWidth);
            setBackgroundDrawable(progressDrawable);
        }

        setOnTouchListener(this);

        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundDrawable(backgroundDrawable);
        LayoutParams backgroundLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin insets the content from every edge of the button, which carries the ring
        // background.
        backgroundLayoutParams.setMargins(margin, margin, margin, margin);
        backgroundLayoutParams.addRule(CENTER_IN_PARENT);
        contentLayout.setLayoutParams(backgroundLayoutParams);

        textView = new TextView(getContext());
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setTextColor(textColor);
        textView.setTextSize(SizeUtils.px2sp(textSize));
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        if (topDrawable != null) {
            topDrawable.setBounds(0,0,topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null,topDrawable,null,null);
            textView.setCompoundDrawablePadding((int) drawablePadding);
        }
        // Only one child is shown: the icon when the icon attribute is set, otherwise the label.
        // imageView is created only in the icon case, so setIconDrawable needs that attribute,
        // while textView always exists even when it is not attached.
        if (iconDrawable != null) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(textViewLayoutParams);
            imageView.setImageDrawable(iconDrawable);
            contentLayout.addView(imageView);
        } else {
            contentLayout.addView(textView);
        }

        addView(contentLayout);

        // The array is recycled only after the last read above.
        typedArray.recycle();
    }

    /**
     * 开启缩放效果动画
     *
     * @param target  目标控件
     * @param reverse 缩放出还是缩放回初始值
     */
    private void animateScale(View target, boolean reverse) {
        // The animator is created once, bound to the target of the first call, and reused. reverse
        // plays it from 0.93 back to full size.
        if (scaleAnimator == null) {
            PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("ScaleX", 1f, 0.93f);
            PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("ScaleY", 1f, 0.93f);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXValuesHolder, scaleYValuesHolder);
            scaleAnimator.setDuration(100);
        }

        if (reverse) {
            scaleAnimator.reverse();
        } else {
            scaleAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animalStartListener != null) {
                    animalStartListener.onViewClick();
                }
                // Captured fresh on every press so that the release test uses the button's current
                // on-screen position.
                getGlobalVisibleRect(bounds);
                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY();
                view.setPressed(true);
                animateScale(contentLayout, false);
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                animateScale(contentLayout, true);

                // The test is strict, so a release exactly on the border is not a click.
                if (touchX > bounds.left && touchX < bounds.right &&
                        touchY > bounds.top && touchY < bounds.bottom) {
                    view.performClick();
                } else {
                    touchX = motionEvent.getRawX();
                    touchY = motionEvent.getRawY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                animateScale(contentLayout, true);
                break;
        }

        // A press starts a new fill only when no fill or rewind is running. A press during a
        // rewind, which lasts at most 300 ms, starts nothing.
        if (enabled) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
                    (progressAnimator == null || !progressAnimator.isRunning())) {
                progressAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", 0f, 1f);
                progressAnimator.setDuration(800);
                progressAnimator.start();
                progressAnimator.addListener(
                        new Animator.AnimatorListener() {
                            boolean cancelled = false;
                            // Stays 0 until a cancel records the drawable's progress.
                            float   progress;

                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // ObjectAnimator calls onAnimationEnd after onAnimationCancel too,
                                // so this line runs on both paths. After a cancel it restores the
                                // recorded progress; after a full run progress is still 0, so the
                                // ring is reset to empty before the finish listener fires.
                                progressDrawable.setProgress(progress);
                                if (!cancelled && finishListener != null) {
                                    finishListener.onProgressFinish();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                progress = progressDrawable.getProgress();
                                if (cancelListener != null) {
                                    AppLogger.e("==========onAnimationCancel========");
                                    cancelListener.onProgressCancel();
                                }
                                // Set after the cancel listener runs, so the onAnimationEnd that
                                // follows skips the finish listener.
                                cancelled = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                return true;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Stops a running fill, which triggers the cancel callbacks, then rewinds the ring
                // from its current progress to 0 in time proportional to that progress. For
                // example, a release at 0.5 gives a rewind of 0.5 × 300 = 150 ms.
                progressAnimator.cancel();
                progressAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", progressDrawable.getProgress(), 0f);
                progressAnimator.setDuration((long) (progressDrawable.getProgress() * 300));
                progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                progressAnimator.start();
            }
        } else if (clickListener != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            clickListener.onViewClick();
        }

        return true;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;

        // Each enable builds a fresh drawable, which drops any progress and any color set by
        // setColor.
        if (enable) {
            progressDrawable = new RunCircularProgressDrawable(progressRadius, primaryColor, secondaryColor, thirdColor, darkColor, true);
            progressDrawable.setOutlineWidth(outlineWidth);
            setBackgroundDrawable(progressDrawable);
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setColor(Drawable drawable, int color) {
        // Replaces the ring with one that uses the given color in all four slots and sets the
        // content background. It leaves enabled unchanged, so the ring is shown but onTouch
        // animates it only when enabled.
        progressDrawable = new RunCircularProgressDrawable(progressRadius, color, color, color, color, true);
        progressDrawable.setOutlineWidth(outlineWidth);
        setBackgroundDrawable(progressDrawable);
        contentLayout.setBackgroundDrawable(drawable);
    }

    public void setCircleBackgroundResource(@DrawableRes int res) {
        contentLayout.setBackgroundResource(res);
    }

    public void setFinishListener(OnProgressFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setCancelListener(OnProgressCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setIconDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setText(@StringRes int res) {
        textView.setText(res);
    }

    public void setClickListener(OnViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnAnimalStart(OnViewClickListener listener) {
        this.animalStartListener = listener;
    }

    public interface OnProgressCancelListener {
        void onProgressCancel();
    }

    public interface OnProgressFinishListener {
        void onProgressFinish();
    }

    public interface OnViewClickListener {
        void onViewClick();
    }
}
