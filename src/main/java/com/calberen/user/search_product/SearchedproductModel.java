package com.calberen.user.search_product;

import com.calberen.user.store_home.StoreHomeProductModel;

/**
 * A product in the search results: the same card as the home rows.
 */
public class SearchedproductModel extends StoreHomeProductModel {
}
