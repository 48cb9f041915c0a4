/*
 * Stand-in for jwenfeng pulltorefresh's PullToRefreshLayout (not served): a working layout around one
 * scrolling child. Pulling the child down past the header's height while it is at its top calls
 * refresh(); pulling it up past the footer's height while it is at its end calls loadMore() (unless
 * setCanLoadMore(false)). The child stays pulled aside, showing the header or footer, until
 * finishRefresh() / finishLoadMore().
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header and the footer are plain text lines. There is no arrow, spinner or animation: the
 * content snaps back when it is released short of the threshold or when finish is called. The drag
 * is halved and capped at two bar heights. For example, at density 1 the bar is 56 px, so a 150 px
 * pull moves the content 75 px. Because that is at least 56, releasing it calls refresh and holds
 * the content at 56 until finishRefresh.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int size;
    private final int touchSlop;
    private BaseRefreshListener listener;
    private boolean canLoadMore = true;
    private int state = IDLE;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(Gravity.TOP);
        footer = bar(Gravity.BOTTOM);
    }

    private TextView bar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, size, gravity));
        return bar;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        if (state == REFRESHING) settle();
    }

    public void finishLoadMore() {
        if (state == LOADING) settle();
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private void settle() {
        state = IDLE;
        View content = content();
        if (content != null) content.setTranslationY(0);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && !content.canScrollVertically(-1)
                    || dy < -touchSlop && canLoadMore && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float offset = Math.max(-2 * size, Math.min(2 * size, (ev.getY() - downY) / 2));
                if (offset < 0 && !canLoadMore) offset = 0;
                content.setTranslationY(offset);
                header.setVisibility(offset > 0 ? VISIBLE : GONE);
                footer.setVisibility(offset < 0 ? VISIBLE : GONE);
                header.setText(offset >= size ? "释放立即刷新" : "下拉刷新");
                footer.setText(offset <= -size ? "释放立即加载" : "上拉加载更多");
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float offset = content.getTranslationY();
                if (offset >= size && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = REFRESHING;
                    content.setTranslationY(size);
                    header.setText("正在刷新...");
                    if (listener != null) listener.refresh();
                } else if (offset <= -size && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = LOADING;
                    content.setTranslationY(-size);
                    footer.setText("正在加载...");
                    if (listener != null) listener.loadMore();
                } else {
                    settle();
                }
                return true;
            }
        }
        return false;
    }
}
