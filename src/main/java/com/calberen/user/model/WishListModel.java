/*
 * Plain string holder for one wishlist product: its id, name, image, price, special price and
 * seller.
 */
package com.calberen.user.model;

/**
 * A wishlist row.
 */
public class WishListModel {
    private String product_id;
    private String name;
    private String image;
    /**
     * Price and special are kept as raw text; nothing here formats, compares or chooses between
     * them.
     */
    private String price;
    private String special;
    /**
     * seller_id can be read back through a getter.
     */
    private String seller_id;
    /**
     * seller_name can only be set; unlike seller_id, nothing in this class reads it back.
     */
    private String seller_name;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }
}
