/*
 * A GridLayoutManager whose layout is always right-to-left, whatever direction the device locale
 * reports; each constructor only passes its arguments to the matching superclass constructor.
 */
package com.tornetia.education.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {


    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true makes the grid place its spans starting from the right edge.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true; // making it visually RTL
    }
}
