/*
 * Wraps one content view under a header and moves both by a vertical offset driven by touch. A
 * drag starts only when the finger has passed the touch slop and the content cannot scroll further
 * that way; the offset is then half the finger travel, kept on the drag's side and within three
 * header heights. On release, a pull of at least one header height starts a refresh and holds the
 * header open until finishRefreshing, a pull up as far starts load-more, and anything else
 * animates back to zero. refreshing and loadingMore block new drags until the caller reports
 * completion.
 */
package com.vellatra.widget.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

/**
 * 包着一个内容控件的下拉刷新/上拉加载布局：
 * 内容到顶后下拉超过头部高度松手 → onRefresh；内容到底后上拉超过同样距离松手 → onLoadMore(需开启)。
 * 纯回弹模式下只回弹，不刷新也不加载。
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean pureScrollMode = false;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    /** 头部高度，也是触发刷新/加载所需的拉动距离 */
    private final int headerHeight;
    private float downY;
    private boolean dragging;
    private boolean pullDown;
    /**
     * Current shift of content and header: positive pulls down, negative pulls up; setOffset is
     * the only writer.
     */
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; at density 3 this is 180 px, so a refresh needs 360 px of finger
        // travel.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Index 0 puts the header below the content in drawing order, and getContent skips it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        // Places the new header at the offset already in effect.
        setOffset(offset);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** 内容到顶/到底后总能拉动回弹 (调用者只会开启) */
    public void setEnableOverScroll(boolean enable) {
    }

    public void setPureScrollModeOn(boolean on) {
        pureScrollMode = on;
    }

    /**
     * 显示头部并回调onRefresh
     */
    public void startRefresh() {
        refreshing = true;
        stopAnimation();
        setOffset(headerHeight);
        if (headerView instanceof SinaRefreshView) {
            ((SinaRefreshView) headerView).setRefreshing(true);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (refreshing) {
            refreshing = false;
            if (headerView instanceof SinaRefreshView) {
                ((SinaRefreshView) headerView).setRefreshing(false);
            }
            animateBack();
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    private View getContent() {
        // Scans from the top child down and returns the first one that is not the header.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * dy > 0 下拉，dy < 0 上拉
     */
    private boolean canPull(float dy) {
        View content = getContent();
        // No new drag while a refresh or load-more is running, or before the finger passes the
        // touch slop.
        if (refreshing || loadingMore || content == null || Math.abs(dy) < touchSlop) {
            return false;
        }
        // A downward pull needs content that cannot scroll up (at its top); an upward pull needs
        // content that cannot scroll down.
        return !content.canScrollVertically(dy > 0 ? -1 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull(ev.getY() - downY)) {
                    startDrag(ev.getY() - downY);
                }
                break;
        }
        // Once dragging is true the gesture is taken from the child and later events come to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the original down point, so the offset includes the distance travelled
        // before the drag started.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接手时由这里接手，后面的MOVE才会到来
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull(dy)) {
                    startDrag(dy);
                }
                if (dragging) {
                    // Half the finger travel, held at 0 if the finger goes back past the start:
                    // pulling down 150 px gives 75; then moving 20 px above the start gives 0, not
                    // -10.
                    float y = pullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    // At most three header heights either way; with a 180 px header the offset
                    // stops at 540 px.
                    setOffset(Math.max(-3 * headerHeight, Math.min(3 * headerHeight, y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float dy) {
        dragging = true;
        pullDown = dy > 0;
        stopAnimation();
    }

    private void release() {
        // startRefresh parks the offset at exactly one header height until finishRefreshing
        // animates it back.
        if (!pureScrollMode && offset >= headerHeight) {
            startRefresh();
        } else if (!pureScrollMode && enableLoadmore && offset <= -headerHeight) {
            // Load-more animates back at once, but loadingMore keeps canPull refusing until
            // finishLoadmore.
            loadingMore = true;
            animateBack();
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            animateBack();
        }
    }

    private void setOffset(float y) {
        offset = y;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (headerView != null) {
            // The header shows only for a positive offset; translating by y minus its height puts
            // its bottom edge at the content's top.
            headerView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(y - headerHeight);
        }
    }

    private void animateBack() {
        // Cancels any running animation first, so two animators never drive the offset at once.
        stopAnimation();
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
