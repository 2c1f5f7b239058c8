package com.fenvavo.epk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvavo.epk.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates getLayoutId(), keeps the host activity in mActivity,
 * holds the fragment's Rx subscriptions until its view goes, and reports when the fragment is shown
 * (onFirstVisible the first time, onVisible after that), in a pager as well as on resume.
 */
public abstract class BaseFragment extends Fragment {

    private Activity host;

    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    private boolean baseFirstVisible = true;

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        host = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mSubscriptions.isUnsubscribed()) {
            mSubscriptions = new CompositeSubscription();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The host activity (Kotlin screens read it as mActivity; one that declares its own mActivity
     * keeps that one).
     */
    protected Activity getMActivity() {
        return host;
    }

    /** The host, as the Context the screens open their pages with (mContext). */
    protected Context getMContext() {
        return host;
    }

    public void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /** Opens a route with a string id under "str" and a second string under "str2", as BaseActivity does. */
    public void startRouterWithObj(String path, String str, String str2) {
        ARouter.getInstance().build(path).withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                .withString("str", str).withString("str2", str2).navigation(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (baseFirstVisible) {
            baseFirstVisible = false;
            onFirstVisible();
        } else {
            onVisible();
        }
    }

    /** The fragment is shown for the first time. */
    public void onFirstVisible() {
    }

    /** The fragment is shown again. */
    public void onVisible() {
    }

    @Override
    public void onDestroyView() {
        mSubscriptions.unsubscribe();
        super.onDestroyView();
    }
}
