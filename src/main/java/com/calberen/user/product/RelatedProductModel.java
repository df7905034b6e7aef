package com.calberen.user.product;

import com.calberen.user.store_home.StoreHomeProductModel;

/**
 * A related product: the same card as the home rows. Fields a screen does not set keep the adapter's "none" values
 * (special "null", the rest "0").
 */
public class RelatedProductModel extends StoreHomeProductModel {
    public RelatedProductModel() {
        setSpecial("null");
        setIsFavourite("0");
        setQuantity("0");
        setStock_status("0");
    }
}
