// Stand-in for the checkout.com CheckoutKit jar httpconnector.Response: hasError, and the model on success.
package com.checkout.httpconnector;

public class Response {
    public final boolean hasError;
    public final Object model;

    public Response(boolean hasError, Object model) {
        this.hasError = hasError;
        this.model = model;
    }
}
