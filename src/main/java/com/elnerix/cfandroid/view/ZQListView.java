package com.elnerix.cfandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose ZQView rows slide open sideways: dragging a row to the left shows its delete
 * area, and letting go leaves it open or closed, whichever is nearer. One row stays open at a
 * time; a touch anywhere else closes it. Vertical drags scroll the list as usual.
 */
public class ZQListView extends ListView {

    private final int touchSlop;
    private ZQView touchView;
    private ZQView openView;
    private float downX;
    private float downY;
    private float lastX;
    /** Whether this gesture has been classed as a swipe or not yet. */
    private boolean decided;
    private boolean swiping;

    public ZQListView(Context context) {
        this(context, null);
    }

    public ZQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastX = downX;
            decided = false;
            swiping = false;
            touchView = rowAt((int) downX, (int) downY);
            if (openView != null && openView != touchView) {
                openView.smoothShrink();
                openView = null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the row's own views once it turns into a sideways drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // The list may have started handling this gesture as a tap: cancel that.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                touchView.dragBy((int) (lastX - ev.getX()));
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchView.settle()) {
                    openView = touchView;
                }
                swiping = false;
                break;
        }
        return true;
    }

    /**
     * True on the move that makes this gesture a sideways drag of a ZQView row.
     */
    private boolean startsSwipe(MotionEvent ev) {
        if (decided || touchView == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return false;
        }
        decided = true;
        swiping = Math.abs(dx) > Math.abs(dy);
        if (swiping) {
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    private ZQView rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof ZQView ? (ZQView) child : null;
    }
}
