package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Stand-in for the wheel part of Android-PickerView 4.x: a vertical wheel showing its adapter's
 * items, seven rows at a time, with the current item in the middle between two divider lines.
 * Dragging turns it (it settles on the item nearest the middle), and tapping a row brings that
 * row to the middle. A cyclic wheel wraps around from the last item to the first; a non-cyclic
 * one stops at both ends. When the user moves it to another item, the OnItemSelectedListener is
 * told the new index.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float textSize;
    private final int itemHeight;
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int currentItem;
    /** How far the finger has moved the wheel since the drag began, in pixels. */
    private float dragOffset;
    private float downY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2.2f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /** Keeps the current index when it is still inside the new items, else goes to the last one. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, itemCount() - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = normalize(index);
        dragOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Wraps an index around on a cyclic wheel and clamps it to the items on a non-cyclic one. */
    private int normalize(int index) {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, dividerPaint);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        float available = right - left;
        float centerX = left + available / 2;
        // The fractional index that the drag has brought to the middle.
        float position = currentItem - dragOffset / itemHeight;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            String text = String.valueOf(adapter.getItem(normalize(i)));
            textPaint.setColor(Math.abs(i - position) < 0.5f ? textColorCenter : textColorOut);
            // A text wider than the wheel is drawn smaller so that it fits.
            float width = textPaint.measureText(text);
            textPaint.setTextSize(width > available ? textSize * available / width : textSize);
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, centerX, baseline, textPaint);
            textPaint.setTextSize(textSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = itemCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                if (!cyclic) {
                    // Stops at the first and the last item.
                    float min = (currentItem - (count - 1)) * (float) itemHeight;
                    float max = currentItem * (float) itemHeight;
                    dragOffset = Math.max(Math.min(min, 0), Math.min(dragOffset, max));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap: the tapped row comes to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    target = currentItem + Math.round((event.getY() - centerY) / itemHeight);
                } else {
                    target = Math.round(currentItem - dragOffset / itemHeight);
                }
                dragOffset = 0;
                int previous = currentItem;
                currentItem = normalize(target);
                invalidate();
                if (count > 0 && currentItem != previous && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
