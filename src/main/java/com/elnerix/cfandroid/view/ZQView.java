package com.elnerix.cfandroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.utils.DensityUtil;

/**
 * A list row that slides left to show a red delete area at its right end. The row's own layout
 * goes in with setContentView; the delete area is a ViewGroup with id R.id.holder, so holders can
 * find it with findViewById on this view and set its click listener. ZQListView does the sliding.
 */
public class ZQView extends FrameLayout {

    private static final int ANIMATION_MS = 200;

    private final LinearLayout holder;
    private final int holderWidth;
    private View contentView;
    private ValueAnimator animator;

    public ZQView(Context context) {
        this(context, null);
    }

    public ZQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holderWidth = DensityUtil.dp2px(80);
        holder = new LinearLayout(context);
        holder.setId(R.id.holder);
        holder.setGravity(Gravity.CENTER);
        holder.setBackgroundColor(0xffff4d4f);
        TextView text = new TextView(context);
        text.setText("删除");
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        holder.addView(text);
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the view as the row's content, replacing any earlier one. Null leaves the row empty.
     */
    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Closes the row at once, hiding the delete area.
     */
    public void shrink() {
        cancelAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delete area sits just beyond the right edge, where scrolling brings it into view.
        int width = right - left;
        holder.layout(width, 0, width + holderWidth, bottom - top);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Moves the row by dx pixels (positive opens), within closed and fully open.
     */
    void dragBy(int dx) {
        cancelAnimation();
        int x = Math.max(0, Math.min(holderWidth, getScrollX() + dx));
        scrollTo(x, 0);
    }

    /**
     * After a drag: opens fully when more than half of the delete area shows, closes otherwise.
     * Returns whether the row ends open.
     */
    boolean settle() {
        boolean open = getScrollX() > holderWidth / 2;
        animateTo(open ? holderWidth : 0);
        return open;
    }

    /**
     * Closes the row with a short slide.
     */
    void smoothShrink() {
        animateTo(0);
    }

    private void animateTo(int x) {
        cancelAnimation();
        if (getScrollX() == x) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
