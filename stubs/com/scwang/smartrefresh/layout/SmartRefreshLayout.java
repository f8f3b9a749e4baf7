package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for the SmartRefreshLayout 1.0 library: a layout around one content view (its single
 * child in the layout XML, e.g. a ListView or RecyclerView). Dragging down while the content is at
 * its top calls onRefresh, dragging up while it is at its end calls onLoadmore, and autoRefresh()
 * calls onRefresh at once. A spinner shows at the top (refresh) or bottom (load-more) until
 * finishRefresh / finishLoadmore. While one of them runs, no new pull starts.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    /** How far the content must follow the finger (half the finger's travel) to trigger. */
    private final int triggerDistance;
    private View content;
    private OnRefreshLoadmoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int dragMode = DRAG_NONE;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = (int) (48 * density);
        int size = (int) (36 * density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new MarginLayoutParams(size, size));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addView(footer, new MarginLayoutParams(size, size));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinners were added in the constructor, so the content is the child from the XML.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
        // The spinners go last so they are drawn over the content.
        bringChildToFront(header);
        bringChildToFront(footer);
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /**
     * Starts a refresh as if the user had pulled: shows the top spinner and calls onRefresh.
     * Returns false, doing nothing, while refresh is disabled or a refresh or load-more runs.
     */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return false;
        }
        startRefresh();
        return true;
    }

    /**
     * Hides the top spinner. success is only the caller's verdict; the spinner stops either way.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        header.setVisibility(GONE);
        return this;
    }

    /**
     * Hides the bottom spinner. success is only the caller's verdict; the spinner stops either way.
     */
    public SmartRefreshLayout finishLoadmore(boolean success) {
        loadingMore = false;
        footer.setVisibility(GONE);
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadmore(this);
        }
    }

    /**
     * Decides from the finger's travel since ACTION_DOWN whether a pull starts: down while the
     * content cannot scroll further up, or up while it cannot scroll further down.
     */
    private boolean startDragIfPulled(float y) {
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            dragMode = DRAG_DOWN;
        } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            dragMode = DRAG_UP;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragMode != DRAG_NONE || startDragIfPulled(ev.getY());
            default:
                return dragMode != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content does not take the touch itself.
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                float offset = pullOffset(ev.getY());
                content.setTranslationY(offset);
                // The top spinner follows a pull down as a hint.
                header.setVisibility(dragMode == DRAG_DOWN ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != DRAG_NONE) {
                    float pulled = Math.abs(pullOffset(ev.getY()));
                    int mode = dragMode;
                    dragMode = DRAG_NONE;
                    content.setTranslationY(0);
                    header.setVisibility(GONE);
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && pulled >= triggerDistance) {
                        if (mode == DRAG_DOWN) {
                            startRefresh();
                        } else {
                            startLoadmore();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The content follows the finger at half speed, only in the direction of the pull. */
    private float pullOffset(float y) {
        float dy = (y - downY) / 2;
        return dragMode == DRAG_DOWN ? Math.max(0, dy) : Math.min(0, dy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width += content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        int gap = header.getMeasuredHeight() / 3;
        int left = (width - header.getMeasuredWidth()) / 2;
        int top = getPaddingTop() + gap;
        header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
        left = (width - footer.getMeasuredWidth()) / 2;
        int bottom = height - getPaddingBottom() - gap;
        footer.layout(left, bottom - footer.getMeasuredHeight(), left + footer.getMeasuredWidth(), bottom);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
