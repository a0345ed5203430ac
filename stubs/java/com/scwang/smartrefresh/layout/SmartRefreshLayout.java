/*
 * Stand-in for SmartRefreshLayout (no registry serves it): a vertical layout around one list. A
 * pull down while the list is at its top calls onRefresh, a pull up while it is at its end calls
 * onLoadMore (where the listener takes it); a bar at the top or the bottom shows until finished.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Shows a progress bar only after a pull of more than 100 px is released, where the library's
 * header follows the finger. One field holds the listener, so setOnRefreshListener after
 * setOnRefreshLoadMoreListener drops load-more, which the library keeps in a listener of its own.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int PULL = 100;
    private final ProgressBar header;
    private final ProgressBar footer;
    private OnRefreshListener listener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View content() {
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (dy > PULL && !content().canScrollVertically(-1) || dy < -PULL && !content().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dy = ev.getY() - downY;
        if (listener != null && dy > PULL && header.getVisibility() == GONE) {
            header.setVisibility(VISIBLE);
            listener.onRefresh(this);
        } else if (listener instanceof OnRefreshLoadMoreListener && dy < -PULL && footer.getVisibility() == GONE) {
            footer.setVisibility(VISIBLE);
            ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> header.setVisibility(GONE), delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> footer.setVisibility(GONE), delayed);
        return this;
    }
}
