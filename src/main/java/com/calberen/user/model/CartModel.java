/*
 * A mutable bean for one cart list row, holding every value as a string except the Integer type
 * and the boolean stock. Seller headers and product lines share the class and differ only in which
 * fields are filled, with type telling them apart. equals compares every field, including those
 * that have only setters, while hashCode uses six of them.
 */
package com.calberen.user.model;

import java.util.Objects;

/**
 * A cart row: a seller header (seller fields) or a product line (product fields).
 */
public class CartModel {
    private String seller_nameen;
    private String seller_namear;
    private String delivery_charges;
    private String minimum_order;
    /**
     * Money amounts and counts stay as received text; nothing in this class parses them.
     */
    private String seller_total;
    private String total_items;
    private String cart_id;
    private String name;
    private String image;
    /**
     * Quantity is text too, so code that changes it must convert it and store a string back.
     */
    private String quantity;
    private String special;
    private String total;
    private String grand_total;
    private String weight;
    private String weight_class;
    private String weight_class_id;
    /**
     * store_credit, product_id and price have setters but no getters; all three still count in
     * equals, and product_id also in hashCode.
     */
    private String store_credit;
    private String product_id;
    private String price;

    public String getSeller_nameen() {
        return seller_nameen;
    }

    public void setSeller_nameen(String seller_nameen) {
        this.seller_nameen = seller_nameen;
    }

    public String getSeller_namear() {
        return seller_namear;
    }

    public void setSeller_namear(String seller_namear) {
        this.seller_namear = seller_namear;
    }

    public String getDelivery_charges() {
        return delivery_charges;
    }

    public void setDelivery_charges(String delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public String getMinimum_order() {
        return minimum_order;
    }

    public void setMinimum_order(String minimum_order) {
        this.minimum_order = minimum_order;
    }

    public String getSeller_total() {
        return seller_total;
    }

    public void setSeller_total(String seller_total) {
        this.seller_total = seller_total;
    }

    public String getTotal_items() {
        return total_items;
    }

    public void setTotal_items(String total_items) {
        this.total_items = total_items;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight_class() {
        return weight_class;
    }

    public void setWeight_class(String weight_class) {
        this.weight_class = weight_class;
    }

    public String getWeight_class_id() {
        return weight_class_id;
    }

    public void setWeight_class_id(String weight_class_id) {
        this.weight_class_id = weight_class_id;
    }

    public void setStore_credit(String store_credit) {
        this.store_credit = store_credit;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** Row key for DiffUtil (never set by the cart; "" keeps the comparison safe). */
    public String title = "";
    /** ItemType.Header or ItemType.Post; also the row's view type. */
    public Integer type;
    /**
     * Has no getter, so stock matters only to equals.
     */
    private boolean stock;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setStock(boolean stock) {
        this.stock = stock;
    }

    /** Same content in every field, so DiffUtil redraws a row only when something shown changed. */
    @Override
    public boolean equals(Object other) {
        // The same instance is equal without comparing any fields.
        if (this == other) return true;
        // A single instanceof test rejects both null and objects of other classes.
        if (!(other instanceof CartModel)) return false;
        CartModel o = (CartModel) other;
        // Objects.equals treats two nulls as equal and compares the Integer type by value rather
        // than by reference.
        return Objects.equals(title, o.title) &&
                Objects.equals(type, o.type) &&
                Objects.equals(seller_nameen, o.seller_nameen) &&
                Objects.equals(seller_namear, o.seller_namear) &&
                Objects.equals(delivery_charges, o.delivery_charges) &&
                Objects.equals(minimum_order, o.minimum_order) &&
                Objects.equals(seller_total, o.seller_total) &&
                Objects.equals(total_items, o.total_items) &&
                Objects.equals(cart_id, o.cart_id) &&
                Objects.equals(name, o.name) &&
                Objects.equals(image, o.image) &&
                Objects.equals(quantity, o.quantity) &&
                Objects.equals(special, o.special) &&
                Objects.equals(total, o.total) &&
                Objects.equals(grand_total, o.grand_total) &&
                Objects.equals(weight, o.weight) &&
                Objects.equals(weight_class, o.weight_class) &&
                Objects.equals(weight_class_id, o.weight_class_id) &&
                Objects.equals(store_credit, o.store_credit) &&
                Objects.equals(product_id, o.product_id) &&
                Objects.equals(price, o.price) &&
                stock == o.stock;
    }

    @Override
    public int hashCode() {
        // Every field hashed here is also compared in equals, so equal rows get equal hashes, and
        // a field added here must be added there as well. Changing quantity or another hashed
        // field while the row sits in a hash-based collection leaves it unfindable there.
        return Objects.hash(title, type, cart_id, product_id, seller_nameen, quantity);
    }
}
