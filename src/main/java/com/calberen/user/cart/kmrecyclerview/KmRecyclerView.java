package com.calberen.user.cart.kmrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class KmRecyclerView extends RecyclerView {
    private KmHeaderItemDecoration headerItemDecoration;

    public KmRecyclerView(Context context) {
        super(context);
    }

    public KmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KmRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Checks the adapter that was actually set. Only a KmStickyListener adapter gets sticky
        // headers, and a null adapter gets none. Each call first drops the decoration an earlier
        // adapter got.
        if (headerItemDecoration != null) removeItemDecoration(headerItemDecoration);
        if (getAdapter() instanceof KmStickyListener)
            setStickyItemDecoration();
    }

    private void setStickyItemDecoration() {
        headerItemDecoration = new KmHeaderItemDecoration((KmStickyListener) getAdapter());
        addItemDecoration(headerItemDecoration);
    }
}
