// Stand-in for DevSmart's HorizontalListView: shows the adapter's views side by side in a row that
// scrolls sideways (drag and fling), and reports item clicks and long clicks to its listeners.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.Arrays;

public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    // how far the row is scrolled, in pixels, and how far it can go once its end has been seen
    private int offset;
    private int maxOffset = Integer.MAX_VALUE;
    // width of each item once measured, -1 before
    private int[] widths;
    private SparseArray<View> shown = new SparseArray<>();
    private final Scroller scroller;
    private final GestureDetector gestures;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(offset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            // Clicks fire on tap up without waiting for a possible double tap, unlike DevSmart's
            // list, which clicks in onSingleTapConfirmed and also calls the item-selected
            // listener.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int pos = positionAt(e);
                if (pos >= 0) {
                    performItemClick(shown.get(pos), pos, adapter.getItemId(pos));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int pos = positionAt(e);
                if (pos >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, shown.get(pos), pos,
                            adapter.getItemId(pos));
                }
            }
        });
    }

    // left and right edge offsets: this stand-in lays the row out without them
    public void a(int leftEdge) {
    }

    public void b(int rightEdge) {
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        widths = null;
        maxOffset = Integer.MAX_VALUE;
        shown.clear();
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private int positionAt(MotionEvent e) {
        for (int i = 0; i < shown.size(); i++) {
            View child = shown.valueAt(i);
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                return shown.keyAt(i);
            }
        }
        return INVALID_POSITION;
    }

    private void scrollTo(int newOffset) {
        offset = Math.max(0, Math.min(newOffset, maxOffset));
        fill();
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            if (offset == maxOffset) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return gestures.onTouchEvent(ev) || handled;
    }

    private void measureItem(View child, int height, int heightMode) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? heightMode : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // without a fixed height the row is as high as its first item
        if (mode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = adapter.getView(0, null, this);
            measureItem(first, MeasureSpec.getSize(heightMeasureSpec), mode);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            widths = null;
            maxOffset = Integer.MAX_VALUE;
            shown.clear();
            removeAllViewsInLayout();
        }
        fill();
    }

    /** Adds the items that show at the current offset, drops the others, and lays them in a row. */
    private void fill() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (widths == null || widths.length != count) {
            widths = new int[count];
            Arrays.fill(widths, -1);
            shown.clear();
            removeAllViewsInLayout();
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        SparseArray<View> next = new SparseArray<>();
        int x = 0;
        int pos = 0;
        for (; pos < count && x < offset + width; pos++) {
            View child = shown.get(pos);
            if (child == null && (widths[pos] < 0 || x + widths[pos] > offset)) {
                child = adapter.getView(pos, null, this);
                measureItem(child, height, MeasureSpec.EXACTLY);
                widths[pos] = child.getMeasuredWidth();
            }
            if (x + widths[pos] > offset) {
                if (shown.get(pos) == null) {
                    addViewInLayout(child, -1, child.getLayoutParams(), true);
                }
                int childLeft = getPaddingLeft() + x - offset;
                child.layout(childLeft, getPaddingTop(), childLeft + widths[pos], getPaddingTop() + child.getMeasuredHeight());
                next.put(pos, child);
            }
            x += widths[pos];
        }
        for (int i = 0; i < shown.size(); i++) {
            if (next.get(shown.keyAt(i)) == null) {
                removeViewInLayout(shown.valueAt(i));
            }
        }
        shown = next;
        if (pos == count) {
            // the end of the row has been reached: it bounds the scroll
            maxOffset = Math.max(0, x - width);
            if (offset > maxOffset) {
                scrollTo(maxOffset);
            }
        }
    }
}
