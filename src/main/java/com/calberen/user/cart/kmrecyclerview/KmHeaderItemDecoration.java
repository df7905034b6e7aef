/*
 * Pins the section header of the first visible row over a RecyclerView on every frame. It asks the
 * listener which position heads that row, reuses one inflated header view, binds it, measures it
 * to the list's width and draws it at the top. Only the listener knows which rows are headers,
 * which layout each uses and what data it shows, so a new header kind is handled there rather than
 * here.
 */
package com.calberen.user.cart.kmrecyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws, over the list, a copy of the header row that owns the top visible row. When the next
 * header row reaches the pinned copy from below, the copy is pushed up with it.
 */
public class KmHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final KmStickyListener mListener;
    /**
     * A single cached header view, rebound on every frame and inflated again only when the needed
     * layout id differs from mHeaderLayout, where -1 means no layout yet.
     */
    private View mHeader;
    private int mHeaderLayout = -1;

    public KmHeaderItemDecoration(KmStickyListener listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        // An empty list has no child at index 0, so nothing is drawn.
        if (topChild == null) return;
        int topPosition = parent.getChildAdapterPosition(topChild);
        // A row being removed has no adapter position, so the pin is skipped for that frame.
        if (topPosition == RecyclerView.NO_POSITION) return;

        int headerPosition = mListener.getHeaderPositionForItem(topPosition);
        if (!mListener.isHeader(headerPosition)) return;
        View header = headerView(headerPosition, parent);
        mListener.bindHeaderData(header, headerPosition);
        layoutHeader(parent, header);

        // The next header row below the pinned one, if it overlaps it, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position <= headerPosition) continue;
            // Only a later header whose top lies strictly inside the pinned copy's height counts;
            // one at top 0 or below the copy leaves the offset at 0.
            if (child.getTop() > 0 && child.getTop() < header.getHeight() && mListener.isHeader(position)) {
                // Worked case: a header 60 tall and the next header's top at 40 give offset -20,
                // so the copy is drawn from -20 to 40 and ends where the next header begins.
                offset = child.getTop() - header.getHeight();
                break;
            }
        }
        // Saving and restoring the canvas undoes the translate, so later drawing on the same
        // canvas is not shifted.
        int saved = c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restoreToCount(saved);
    }

    private View headerView(int headerPosition, RecyclerView parent) {
        int layout = mListener.getHeaderLayout(headerPosition);
        if (mHeader == null || layout != mHeaderLayout) {
            // Passing the list as parent with attachToRoot false gives the view layout params,
            // which layoutHeader reads.
            mHeader = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            mHeaderLayout = layout;
        }
        return mHeader;
    }

    private void layoutHeader(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the header take its own wrap height instead of the list's.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // Both side paddings are subtracted from the width, while onDrawOver shifts the copy right
        // by the left padding only.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
