// Stand-in for SmartRefreshLayout 1.0's SmartRefreshLayout (the library is not available to this
// build): a container with one content view; pulling down past the header height while the content
// is at its top, or autoRefresh(), shows the header and calls onRefresh; finishRefresh() hides it.
// Load more is not offered (setEnableLoadmore does nothing).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View header;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final int headerHeight;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        int size = headerHeight / 2;
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (headerHeight - size) / 2;
        addView(header, 0, params);
        header.setVisibility(INVISIBLE);
    }

    /**
     * SmartRefreshLayout itself uses this flag to turn pull-up loading at the bottom on or off.
     */
    @Override
    public void setEnableLoadmore(boolean enable) {
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Goes to the refreshing state and calls onRefresh at once, showing the header in a single
     * step; SmartRefreshLayout waits a short delay and animates the header open first.
     */
    @Override
    public void autoRefresh() {
        refreshing = true;
        setOffset(headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Snaps the content back with no animation, where the library animates the header closed.
     */
    @Override
    public void finishRefresh() {
        refreshing = false;
        setOffset(0);
    }

    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull(float dy) {
        View content = getContent();
        return !refreshing && content != null && dy > touchSlop && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(Math.max(0, Math.min(3 * headerHeight, dy / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (dy / 2 >= headerHeight) {
                        autoRefresh();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float y) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (header != null) {
            header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
