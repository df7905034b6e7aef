// Stand-in for the checkout.com CheckoutKit jar (billing; not served). Nothing leaves the device: createCardToken
// returns a locally made token for a valid card. The charge that follows goes to the backend, whose stand-in
// declines it unless a test marks it paid.
package com.checkout;

import com.checkout.exceptions.CheckoutException;
import com.checkout.httpconnector.Response;
import com.checkout.models.Card;
import com.checkout.models.CardTokenResponse;

import java.io.IOException;
import java.util.UUID;

public final class CheckoutKit {
    private CheckoutKit() {
    }

    public static CheckoutKit getInstance(String publicKey) throws CheckoutException {
        if (publicKey == null || publicKey.trim().isEmpty()) throw new CheckoutException("No public key");
        return new CheckoutKit();
    }

    /** The Card was validated when built, so every card here gets a token. */
    public Response createCardToken(Card card) throws CheckoutException, IOException {
        if (card == null) throw new CheckoutException("No card");
        return new Response(false, new CardTokenResponse("card_tok_" + UUID.randomUUID()));
    }
}
