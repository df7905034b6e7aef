/*
 * Grid layout manager for RecyclerView that turns off predictive item animations; each constructor
 * passes its arguments straight to GridLayoutManager.
 */
package com.calberen.user.search_product;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive animations need,
     * so item changes use simple animations instead.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
