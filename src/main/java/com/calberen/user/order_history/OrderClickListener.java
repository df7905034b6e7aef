/*
 * Callback a row uses to hand its order over for payment.
 */
package com.calberen.user.order_history;

public interface OrderClickListener {
    void onClickPay(OrderModel orderModel);
}
