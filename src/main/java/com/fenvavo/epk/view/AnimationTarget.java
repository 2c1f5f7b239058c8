/*
 * Each call on this target creates its animators at once from the values given and appends them to
 * one list in call order, so a chain like zoomIn() yields three animators per view. The list, the
 * single interpolator, the wait-for-height flag and the first view are exposed only through the
 * protected accessors at the bottom; nothing in this class starts an animator. The slide methods,
 * waitForHeight and getView all read views[0], so a target needs at least one view.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import anim.AnimationStartListener;
import anim.AnimationStopListener;

/**
 * The property animations of one group of views in a ViewAnimatorBuilder: each call adds one
 * animation per view; timing, listeners and start go to the builder, so a chain reads
 * animate(view).alpha(0, 1).duration(300).start(). Slides measure the first view when called.
 */
public class AnimationTarget {
    private final ViewAnimatorBuilder viewAnimator;
    private final View[] views;
    private final List<Animator> animatorList = new ArrayList<>();
    private boolean waitForHeight;
    private Interpolator singleInterpolator;

    public AnimationTarget(ViewAnimatorBuilder viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /**
     * ObjectAnimator.ofFloat drives the View setter named after the property ("alpha" calls
     * setAlpha), and every view gets its own animator over the same values.
     */
    public AnimationTarget property(String propertyName, float... values) {
        for (View view : views) {
            animatorList.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }

    public AnimationTarget alpha(float... alpha) {
        return property("alpha", alpha);
    }

    /**
     * Adds two animators per view, so scaling two views adds four.
     */
    public AnimationTarget scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationTarget translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationTarget translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationTarget zoomIn() {
        scale(0.45f, 1f);
        return alpha(0f, 1f);
    }

    /**
     * Keyframes are spaced evenly, so alpha reaches 0 halfway while the scale is at 0.3, and the
     * view stays invisible for the second half.
     */
    public AnimationTarget zoomOut() {
        scale(1f, 0.3f, 0f);
        return alpha(1f, 0f, 0f);
    }

    public AnimationTarget fadeOut() {
        return alpha(1f, 0.25f, 0f);
    }

    /**
     * The height is read now, so a view not yet laid out has height 0 and does not move. Every
     * view uses the first view's distance.
     */
    public AnimationTarget slideTopIn() {
        translationY(-views[0].getHeight(), 0f);
        return alpha(0f, 1f);
    }

    public AnimationTarget slideRightIn() {
        translationX(views[0].getWidth(), 0f);
        return alpha(0f, 1f);
    }

    public AnimationTarget singleInterpolator(Interpolator interpolator) {
        singleInterpolator = interpolator;
        return this;
    }

    /** The set starts only once the first view has been laid out (at its next pre-draw). */
    public AnimationTarget waitForHeight() {
        waitForHeight = true;
        return this;
    }

    public AnimationTarget duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationTarget startDelay(long startDelay) {
        viewAnimator.startDelay(startDelay);
        return this;
    }

    public AnimationTarget onStart(AnimationStartListener listener) {
        viewAnimator.onStart(listener);
        return this;
    }

    public AnimationTarget onStop(AnimationStopListener listener) {
        viewAnimator.onStop(listener);
        return this;
    }

    public AnimationTarget thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public ViewAnimatorBuilder start() {
        viewAnimator.start();
        return viewAnimator;
    }

    /**
     * Returns the live list rather than a copy, so later chain calls still add to it.
     */
    protected List<Animator> createAnimators() {
        return animatorList;
    }

    protected Interpolator getSingleInterpolator() {
        return singleInterpolator;
    }

    protected boolean isWaitForHeight() {
        return waitForHeight;
    }

    protected View getView() {
        return views[0];
    }
}
