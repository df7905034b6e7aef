package com.calberen.user.special_offers;

import com.calberen.user.store_home.StoreHomeProductModel;

/**
 * A product on special offer: the same card as the home rows.
 */
public class SpecialOfferModel extends StoreHomeProductModel {
}
