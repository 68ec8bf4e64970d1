// Stand-in for terlici's DragNDropListView: a list whose rows are reordered by a long press and a
// drag; on the drop it tells its adapter (when that is a DragNDropAdapter) and its listener.
package com.terlici.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragNDropListView extends ListView {
    // Told when a drag starts and where it drops.
    public interface OnItemDragNDropListener {
        void onItemDrag(int position);

        void onItemDrop(int startPosition, int endPosition);
    }

    private OnItemDragNDropListener listener;
    private int from = INVALID_POSITION;
    private View dragged;
    private float downY;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A long press on any row starts the drag in this stub, whereas the terlici list starts
        // one when a touch lands on the row's drag handle view, whose id its adapter gives.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                from = position;
                dragged = view;
                if (listener != null) {
                    listener.onItemDrag(position);
                }
                return true;
            }
        });
    }

    /**
     * Any ListAdapter is accepted here, while the terlici method takes a DragNDropAdapter.
     */
    public void setDragNDropAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (from == INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                drop(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(ev.getX(), downY);
                break;
            default:
                break;
        }
        return true;
    }

    private void drop(float x, float y) {
        int start = from;
        dragged.setTranslationY(0);
        int to = pointToPosition((int) x, (int) y);
        if (to == INVALID_POSITION) {
            to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        dragged = null;
        from = INVALID_POSITION;
        // the list's own touch handling ends here, as if the gesture was cancelled
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getAdapter() instanceof DragNDropAdapter) {
            ((DragNDropAdapter) getAdapter()).onItemDrop(start, to);
        }
        if (listener != null) {
            listener.onItemDrop(start, to);
        }
    }
}
