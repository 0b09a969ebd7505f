/*
 * A custom View that draws a WheelAdapter's items as a vertical wheel. The current item sits in
 * the middle row between two gray lines, with up to two items above and below it. Dragging adds
 * the finger's travel to dragOffset, and each full row of travel steps currentItem by one through
 * setCurrentItem. That call clamps the index and tells every registered OnWheelChangedListener the
 * old and new index. The leftover offset shifts the drawn text so the rows follow the finger, and
 * it is cleared on release. The measured size comes from the adapter's longest label and five
 * rows.
 */
package com.example.administrator.takebus.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项和上下各两项，上下拖动切换当前项。
 */
public class WheelView extends View {
    /**
     * Rows measured and shown; the middle one, index VISIBLE_ITEMS/2, is the current item.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Index into the adapter, kept within 0..count-1 by setCurrentItem.
     */
    private int currentItem;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Paint paint;
    private int itemHeight;
    /**
     * Finger y of the previous touch event, so each move adds only its own delta.
     */
    private float lastY;
    /**
     * Drag travel in pixels not yet turned into item steps; positive when dragged down.
     */
    private float dragOffset;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The index is clamped through setCurrentItem, so listeners hear of it; an index still in
        // range is kept.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        // A new layout pass is needed because the width depends on the adapter's maximum length.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Without an adapter or items the index is left unchanged.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Listeners fire only on a real change and after currentItem is updated, so a listener
        // reading getCurrentItem sees the new value.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no adapter the gesture is still consumed but does nothing.
        if (adapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down a full row moves to the previous item. With 80 px rows, a drag of
                // +200 px steps back twice and leaves 40 px of offset.
                while (dragOffset >= itemHeight && currentItem > 0) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Dragging up moves to later items in the same way.
                while (dragOffset <= -itemHeight && currentItem < adapter.getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item, offset toward the missing neighbour is dropped, so
                // the text can't be pulled past the end.
                if ((currentItem == 0 && dragOffset > 0)
                        || (currentItem == adapter.getItemsCount() - 1 && dragOffset < 0)) {
                    dragOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel drops the partial offset, so the text returns to rest on the
                // current item.
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to four characters when there is no adapter or it reports no length.
        int length = adapter != null && adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 4;
        // Width is characters times text size, e.g. 3 characters at 54 px text gives 162 px, plus
        // padding.
        int width = (int) (length * paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (adapter == null) {
            return;
        }
        // Half of ascent (negative) plus descent. Subtracting it from a row's centre puts the
        // middle of the text on that centre.
        float textOffset = (paint.ascent() + paint.descent()) / 2f;
        // Runs from -3 to 3, one row past each visible edge, so a row sliding in during a drag is
        // drawn too.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Only the current item is black.
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + dragOffset - textOffset, paint);
        }
    }
}
