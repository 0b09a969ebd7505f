/*
 * A ScrollView that shows a list of strings as a picker wheel. A vertical LinearLayout holds
 * offset blank rows, one TextView per item, then offset blank rows again, and the view is measured
 * to exactly 2*offset+1 rows, so the middle row holds the selected item. setItems rebuilds the
 * rows and setSeletion changes the selection; neither scrolls at once, they set needScroll and let
 * onLayout call scrollTo(0, selection*itemHeight). After a finger lift, scrollChecker polls the
 * scroll position every 50 ms until it stops moving, then snaps to the nearest item and reports it
 * through select. The selected row is drawn black and the rest gray.
 */
package com.example.administrator.takebus.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下各留offset个空行，中间一行为选中项。
 * 回调的selectedIndex包含offset，offset为1时第一项的selectedIndex为1。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Holds every row, padding included, so a child's index is the item index plus offset.
     */
    private LinearLayout views;
    /**
     * Private copy of the caller's list, replaced on each setItems.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Number of blank rows above and below the items. Rows are built from it in setItems and
     * onMeasure reads it, so set it before setItems.
     */
    private int offset = 1;
    private int selection;      //选中项在items中的下标
    /**
     * Row height in pixels, 40 dp, e.g. 80 px at density 2; every scroll position is a multiple of
     * it.
     */
    private int itemHeight;
    /**
     * Scroll position seen on the previous poll of scrollChecker; an unchanged value means
     * scrolling has stopped.
     */
    private int lastY;
    /**
     * Marks a pending scroll to the selection, done and cleared by the next onLayout.
     */
    private boolean needScroll;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param position 在items中的下标
     */
    public void setSeletion(int position) {
        // The index is stored even with no items, so a later setItems can apply it after clamping.
        selection = position;
        if (!items.isEmpty()) {
            scrollToSelection();
            // Unlike setItems, this path calls the listener.
            select(position);
        }
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list don't alter the rows.
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        // Clamps a selection left from earlier calls into range, e.g. 7 with 3 items becomes 2;
        // with an empty list min gives -1 and max brings it back to 0.
        selection = Math.max(0, Math.min(selection, items.size() - 1));
        // Recolours by the clamped selection; the listener is not called here.
        refreshColors();
        scrollToSelection();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(text);
        return tv;
    }

    private void refreshColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selection + offset ? Color.BLACK : Color.GRAY);
        }
    }

    //布局完成后再滚动到选中项
    private void scrollToSelection() {
        // Scrolling at once would use the old content height, and ScrollView limits scrollTo to
        // that height; requestLayout makes onLayout run and scroll after the new rows are laid
        // out.
        needScroll = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: offset 1 and selection 2 give scrollY 2*itemHeight, so rows 2 to 4 are visible
        // and the middle row 3 is items[2].
        if (needScroll) {
            needScroll = false;
            scrollTo(0, selection * itemHeight);
        }
    }

    private void select(int index) {
        selection = index;
        refreshColors();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selection + offset, items.get(selection));
        }
    }

    //滑动停止后对齐到最近的一项
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // While scrollY still changes between polls the fling is running, so the runnable
            // re-posts itself for another 50 ms.
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            // Rounds to the nearest row and clamps it into the list: with itemHeight 80 a stop at
            // y 130 gives 1.625, rounded to 2, so the view snaps to 160 and selects item 2.
            int index = Math.max(0, Math.min(Math.round(y / (float) itemHeight), items.size() - 1));
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    /**
     * On finger lift any pending check is removed before a new one is posted, so only one polling
     * chain runs. The event still reaches ScrollView for its own drag and fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastY = getScrollY();
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Ignores the height the layout asks for: offset 1 gives 3 rows, 240 px at 80 px per row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }
}
