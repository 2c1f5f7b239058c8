// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): a FrameLayout holding its content with a header above
// and a footer below. Pulling the content down past its top (or autoRefresh()) starts a refresh
// and calls the refresh listener; pulling it up past its end, or scrolling a RecyclerView to its
// end, starts a load-more and calls the load-more listener. finishRefresh/finishLoadmore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    /**
     * Stored but never read in this stub, so loaded content is not scrolled, unlike the library,
     * which uses this setting after a load-more.
     */
    private boolean enableScrollContentWhenLoaded = true;
    /**
     * Stored but never read in this stub, so nothing rebounds, unlike the library, which uses this
     * as its rebound animation length.
     */
    private int reboundDuration = 250;
    private int[] primaryColors;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pulling; // 1 down (refresh), -1 up (load more)
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content == null) {
            for (int i = 0; i < getChildCount() && content == null; i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
                    content = child;
                }
            }
        }
        if (header == null) {
            header = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
        }
        if (footer == null) {
            footer = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this)
                    : new BallPulseFooter(getContext());
        }
        // The header and footer sit over the content's top and bottom and are only shown or
        // hidden, while the library moves them and the content with the pull.
        place(header.getView(), Gravity.TOP);
        place(footer.getView(), Gravity.BOTTOM);
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        header.getView().setVisibility(refreshing ? VISIBLE : GONE);
        footer.getView().setVisibility(loading ? VISIBLE : GONE);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadmore && !recyclerView.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            });
        }
    }

    private void place(View view, int gravity) {
        if (view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !refreshing && !content.canScrollVertically(-1)) {
                pulling = 1;
            } else if (-dy > touchSlop && enableLoadmore && !loading && !content.canScrollVertically(1)) {
                pulling = -1;
            }
        }
        return pulling != 0 || super.onInterceptTouchEvent(ev);
    }

    /**
     * The content does not follow the finger. On release, a pull of a fixed 60 dp starts the
     * action, unlike the library, which drags the content and triggers by header height.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            float trigger = 60 * getResources().getDisplayMetrics().density;
            if (pulling == 1 && dy >= trigger) {
                startRefresh();
            } else if (pulling == -1 && -dy >= trigger) {
                startLoadmore();
            }
            pulling = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = 0;
        }
        return true;
    }

    private void startRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.onStartAnimator(this, header.getView().getHeight(), 0);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        if (loading || refreshing || !enableLoadmore) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            footer.onStartAnimator(this, footer.getView().getHeight(), 0);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enable) {
        enableScrollContentWhenLoaded = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (!refreshing) {
                return;
            }
            refreshing = false;
            if (header != null) {
                // The returned finish time is ignored and the header is hidden at once, whereas
                // the library waits that many ms before rebounding.
                header.onFinish(this, success);
                header.getView().setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        post(() -> {
            if (!loading) {
                return;
            }
            loading = false;
            if (footer != null) {
                footer.onFinish(this, true);
                footer.getView().setVisibility(GONE);
            }
        });
        return this;
    }

    /** Starts a refresh on the next loop pass, so a listener set right after this call gets it. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        post(this::startRefresh);
        return true;
    }
}
