/*
 * Holds one option value's ids, name, image and price details as strings, plus a mutable checked
 * flag. Only the checked flag changes as choices are made; nothing here parses the price or links
 * one choice to another.
 */
package com.calberen.user.product;

/**
 * One choice of a product option group, with its checked state.
 */
public class ProductOptionModel {
    private String product_option_value_id;
    /**
     * option_value_id, image and price_prefix are set-only; of the text fields, only the value id,
     * name, index id and price can be read back.
     */
    private String option_value_id;
    private String name;
    private String option_index_id;
    private String image;
    private String price;
    /**
     * price_prefix is stored apart from price, and nothing in this class combines the two.
     */
    private String price_prefix;

    public String getProduct_option_value_id() {
        return product_option_value_id;
    }

    public void setProduct_option_value_id(String product_option_value_id) {
        this.product_option_value_id = product_option_value_id;
    }

    public void setOption_value_id(String option_value_id) {
        this.option_value_id = option_value_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption_index_id() {
        return option_index_id;
    }

    public void setOption_index_id(String option_index_id) {
        this.option_index_id = option_index_id;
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

    public void setPrice_prefix(String price_prefix) {
        this.price_prefix = price_prefix;
    }

    /**
     * Starts false on each new object; nothing here unchecks the other choices of a group when one
     * is checked, so keeping a single selection is left to the caller.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
