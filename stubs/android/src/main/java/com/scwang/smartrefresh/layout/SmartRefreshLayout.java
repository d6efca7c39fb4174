// Stands in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): a container around one
// content view. Pulling the content down past the trigger distance at its top starts a refresh, pulling it up at its
// bottom starts a load-more; both can also be finished or (refresh) started from code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only the content view moves during a pull, and no header or footer view is drawn, unlike
 * SmartRefreshLayout, which shows a header above the content and a footer below it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A pull triggers at 60 dp of content travel here, while SmartRefreshLayout's default
        // header is 100 dp high and triggers at that height.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Without an OnRefreshListener the content cannot be pulled down here at all, whereas
     * SmartRefreshLayout still lets the user pull and finishes such a refresh by itself after a
     * delay.
     */
    private boolean canPullDown() {
        return refreshListener != null && !refreshing && !loading && content() != null && !content().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreListener != null && !noMoreData && !refreshing && !loading && content() != null && !content().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content() != null && (offset > 0 ? canPullDown() : canPullUp())) {
                    content().setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= triggerDistance && canPullDown()) {
                    startRefresh();
                } else if (offset <= -triggerDistance && canPullUp()) {
                    startLoadMore();
                } else if (content() != null) {
                    content().setTranslationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (content() != null) content().setTranslationY(triggerDistance);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        if (content() != null) content().setTranslationY(-triggerDistance);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /** Ends the refresh after the delay; a new refresh also clears an earlier "no more data". */
    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                noMoreData = false;
                if (content() != null) content().setTranslationY(0);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** Ends the load-more after the delay; with noMoreData, pulling up loads nothing more until the next refresh. */
    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                SmartRefreshLayout.this.noMoreData = noMoreData;
                if (content() != null) content().setTranslationY(0);
            }
        }, delayed);
        return this;
    }

    /** Starts a refresh from code, as if the user had pulled; false while a refresh or load-more runs. */
    @Override
    public boolean autoRefresh() {
        if (refreshListener == null || refreshing || loading) return false;
        refreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                startRefresh();
            }
        });
        return true;
    }
}
