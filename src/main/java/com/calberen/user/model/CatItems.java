/*
 * Serializable product row whose fields are all strings, so the whole object can be written out as
 * it is. Only quantity, stock status and the favourite flag have setters; name, image, price,
 * special and product id are read-only through this class.
 */
package com.calberen.user.model;

import java.io.Serializable;

/**
 * A product row of the (unused) category item adapters.
 */
public class CatItems implements Serializable {
    private String name;
    private String image;
    private String price;
    private String special;
    private String quantity;
    private String product_id;
    /**
     * Stock status is held as a string rather than a boolean or number.
     */
    private String stock_status;
    /**
     * The favourite flag is a string as well, so it is compared as text rather than tested as true
     * or false.
     */
    private String isFavourite;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }
}
