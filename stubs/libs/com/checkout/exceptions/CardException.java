// Stand-in for the checkout.com CheckoutKit jar: a card field that does not validate.
package com.checkout.exceptions;

public class CardException extends CheckoutException {

    public enum CardExceptionType {
        INVALID_CVV, INVALID_EXPIRY_DATE, INVALID_NUMBER
    }

    private final CardExceptionType type;

    public CardException(CardExceptionType type) {
        super(type.name());
        this.type = type;
    }

    public CardExceptionType getType() {
        return type;
    }
}
