/*
 * Plain holder for one order's id, name, two status values, dates, products and total, all of them
 * strings with no logic.
 */
package com.calberen.user.order_history;

/**
 * An order of the history list.
 */
public class OrderModel {
    private String order_id;
    private String name;
    /**
     * status and order_status are separate fields, each set on its own; nothing here keeps them in
     * step.
     */
    private String status;
    private String order_status;
    /**
     * Both dates stay as received text; no parsing or time zone handling happens here.
     */
    private String date_added;
    private String delivery_date_time;
    /**
     * products has a setter but no getter, so it cannot be read back through this class.
     */
    private String products;
    /**
     * The total is text, so any sum or comparison must parse it first.
     */
    private String total;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getDelivery_date_time() {
        return delivery_date_time;
    }

    public void setDelivery_date_time(String delivery_date_time) {
        this.delivery_date_time = delivery_date_time;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
