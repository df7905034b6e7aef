// Stand-in for the checkout.com CheckoutKit jar Card: validated when built.
package com.checkout.models;

import com.checkout.CardValidator;
import com.checkout.exceptions.CardException;

public class Card {
    private final String number;
    private final String name;
    private final String expMonth;
    private final String expYear;
    private final String cvv;

    public Card(String number, String name, String expMonth, String expYear, String cvv) throws CardException {
        if (!CardValidator.validateCardNumber(number)) {
            throw new CardException(CardException.CardExceptionType.INVALID_NUMBER);
        }
        if (!CardValidator.validateExpiryDate(expMonth, expYear)) {
            throw new CardException(CardException.CardExceptionType.INVALID_EXPIRY_DATE);
        }
        if (!CardValidator.validateCVV(cvv)) {
            throw new CardException(CardException.CardExceptionType.INVALID_CVV);
        }
        this.number = number.replace(" ", "").replace("-", "");
        this.name = name;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvv = cvv;
    }
}
