// Stand-in for the checkout.com CheckoutKit jar (not served): failure of the kit itself (e.g. no public key).
package com.checkout.exceptions;

public class CheckoutException extends Exception {
    public CheckoutException(String message) {
        super(message);
    }
}
