/*
 * Builds view animations fluently: each AnimationTarget added to a builder contributes animators,
 * and start() plays them all together in one AnimatorSet with the builder's shared duration,
 * delay, interpolator and repeat settings. thenAnimate links a new builder as the next stage,
 * which the current set's end callback starts. Calling start() on a later stage walks back through
 * parentAnimator so the chain always begins at its first stage. If a target asks to wait for
 * height, starting is deferred to that view's next pre-draw pass, and cancel() undoes both that
 * pending start and the rest of the chain.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import androidx.annotation.IntRange;

import java.util.ArrayList;
import java.util.List;

import anim.AnimationStartListener;
import anim.AnimationStopListener;

public class ViewAnimatorBuilder {
    // 属性
    private List<AnimationTarget> animators = new ArrayList<>();
    /**
     * Milliseconds, set on the whole AnimatorSet, so it replaces every child's own duration.
     */
    private long duration = 3000;
    private long startDelay = 0;
    private Interpolator interpolator = null;
    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimatorSet animatorSet;
    private AnimationStartListener startListener;
    private AnimationStopListener stopListener;
    /**
     * View of the first target flagged to wait for height; filled in by createAnimatorSet and used
     * by start and cancel.
     */
    private View waitForHeightView = null;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    /**
     * Back link to the previous stage; non-null only until that stage finishes and hands off.
     */
    private ViewAnimatorBuilder parentAnimator = null;
    private ViewAnimatorBuilder nextAnimator = null;

    // 创建新的动画构建器并添加目标
    public static AnimationTarget animate(View... targets) {
        return new ViewAnimatorBuilder().addCustomAnimation(targets);
    }

    // 同时开始多个属性
    public AnimationTarget addCustomAnimation(View... targets) {
        AnimationTarget animationTarget = new AnimationTarget(this, targets);
        animators.add(animationTarget);
        return animationTarget;
    }


    /**
     * Capture and clear nextAnimator first: AnimatorSet.cancel() also fires onAnimationEnd, which
     * would otherwise start the next stage.
     */
    public void cancel() {
        ViewAnimatorBuilder next = nextAnimator;
        nextAnimator = null;
        // Drops a still-pending deferred start so the set cannot begin after being cancelled.
        if (preDrawListener != null && waitForHeightView != null) {
            waitForHeightView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The detached next stage is cancelled too, so the whole rest of the chain stops, not just
        // this stage.
        if (next != null) {
            next.cancel();
        }
    }
    public ViewAnimatorBuilder duration(@IntRange(from = 1) long duration) {
        this.duration = duration;
        return this;
    }

    protected AnimatorSet createAnimatorSet() {
        List<Animator> animatorList = new ArrayList<>();
        for (AnimationTarget animatorHolder : animators) {
            List<Animator> currentAnimators = animatorHolder.createAnimators(); // 同时播放的，如 ObjectAnimator
            // A per-target interpolator goes on each of that target's animators; a builder-level
            // interpolator set later on the AnimatorSet applies to all children and replaces
            // these.
            if (animatorHolder.getSingleInterpolator() != null) {
                for (Animator animator : currentAnimators) {
                    animator.setInterpolator(animatorHolder.getSingleInterpolator());
                }
            }
            animatorList.addAll(currentAnimators);
        }

        // Only the first flagged target counts; later flagged targets are ignored.
        for (AnimationTarget animatorHolder : animators) {
            if (animatorHolder.isWaitForHeight()) {
                waitForHeightView = animatorHolder.getView();
                break;
            }
        }

        // Repeat settings go on each child ValueAnimator; other Animator kinds do not repeat.
        for (Animator animator : animatorList) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }

                // With repeatCount INFINITE the set never ends on its own, so a next stage only
                // runs after a finite repeat.
                if (null != nextAnimator) {
                    // Cleared before starting so next.start() builds its own set instead of
                    // delegating back here and restarting this stage.
                    nextAnimator.parentAnimator = null;
                    nextAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    public ViewAnimatorBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }


    public ViewAnimatorBuilder onStart(AnimationStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public ViewAnimatorBuilder onStop(AnimationStopListener listener) {
        this.stopListener = listener;
        return this;
    }

    public ViewAnimatorBuilder repeatCount(@IntRange(from = ValueAnimator.INFINITE) int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public ViewAnimatorBuilder repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * A chained stage defers to its parent, so start() on any stage replays the chain from the
     * first stage.
     */
    public void start() {
        if (null != parentAnimator) {
            parentAnimator.start();
        } else {
            // The set is rebuilt on every start, picking up settings changed since the last run;
            // this also sets waitForHeightView, which must happen before the check below.
            animatorSet = createAnimatorSet();
            if (null != waitForHeightView) {
                final ViewTreeObserver observer = waitForHeightView.getViewTreeObserver();
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs once, on the first pre-draw after layout, when the view's size is
                        // known; it removes itself, and returning false skips that frame so the
                        // view is not drawn before the animation begins.
                        animatorSet.start();
                        waitForHeightView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                };
                observer.addOnPreDrawListener(preDrawListener);
            } else {
                animatorSet.start();
            }
        }
    }

    public ViewAnimatorBuilder startDelay(@IntRange(from = 0) long delay) {
        this.startDelay = delay;
        return this;
    }

    // 连续执行的下一个动画
    public AnimationTarget thenAnimate(View... targets) {
        // A builder holds one next stage; calling thenAnimate again replaces the earlier one.
        ViewAnimatorBuilder nextAnimatorBuilder = new ViewAnimatorBuilder();
        nextAnimator = nextAnimatorBuilder;
        nextAnimator.parentAnimator = this;
        return nextAnimatorBuilder.addCustomAnimation(targets);
    }
}
