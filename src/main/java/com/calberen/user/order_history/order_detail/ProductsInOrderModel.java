/*
 * Plain string holder for one product line of an order, covering its name, product id, quantity,
 * unit price, line total, model and seller.
 */
package com.calberen.user.order_history.order_detail;

/**
 * A product line of an order.
 */
public class ProductsInOrderModel {
    private String name;
    private String product_id;
    /**
     * quantity, price and total are independent text values; nothing here checks that total equals
     * quantity times price.
     */
    private String quantity;
    private String price;
    private String total;
    private String model;
    /**
     * seller_id has both a getter and a setter.
     */
    private String seller_id;
    /**
     * seller_name has a setter only, so it cannot be read back through this class.
     */
    private String seller_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
