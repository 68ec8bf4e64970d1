/*
 * Image view that takes the width offered by its parent and sets its height to keep the drawable's
 * aspect ratio. Without a drawable it measures like a plain image view.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // getSize ignores the spec mode, so the given size is used as the width whether the
            // spec is EXACTLY, AT_MOST or UNSPECIFIED.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer math multiplies first: width 1080 with a 400x300 drawable gives 1080*300/400
            // = 810.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
