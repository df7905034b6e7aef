/*
 * Declares what an adapter must answer so KmRecyclerView attaches a KmHeaderItemDecoration to give
 * it sticky headers.
 */
package com.calberen.user.cart.kmrecyclerview;

import android.view.View;

public interface KmStickyListener {
    Boolean isHeader(Integer itemPosition);

    Integer getHeaderPositionForItem(Integer itemPosition);

    Integer getHeaderLayout(Integer headerPosition);

    void bindHeaderData(View header, Integer headerPosition);
}
