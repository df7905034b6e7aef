/*
 * Holds one home row as plain state set through setters: a category's name and id and its product
 * cards; each getter returns what was last set, and every field is null until then.
 */
package com.calberen.user.store_home;

import java.util.ArrayList;

/**
 * A home row: a category and its products.
 */
public class StoreHomeCategoryModel {
    private String name;
    private String category_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * The list is kept by reference, so changes made through getListProducts appear in this row.
     */
    private ArrayList<StoreHomeProductModel> listProducts;

    public ArrayList<StoreHomeProductModel> getListProducts() {
        return listProducts;
    }

    public void setListProducts(ArrayList<StoreHomeProductModel> listProducts) {
        this.listProducts = listProducts;
    }
}
