/*
 * Drives the product popup activity under Robolectric against the test backend and checks what
 * reaches the backend's cart and wishlist. Each test picks a store, opens the popup for a product
 * id through intent extras, waits for the item name to fill in, then clicks views and reads back
 * the cart lines stored for owner "0" and this device's id. Option tests tap option labels found
 * by their visible text and compare the cart line's option object, which maps each option group id
 * to the chosen value id. Some tests first edit the backend's product data so the popup loads
 * prepared prices or option groups.
 */
package com.calberen.user.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calberen.user.AppTestBase;
import com.calberen.user.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductPopupTest extends AppTestBase {

    /** Opens the popup as a home row's +/Add does for a product with options. */
    private ProductPopup open(String productId) {
        // The quantity "0" and flag "StoreHome" extras match what a home row sends; the row-tap
        // test below sends quantity "null" and no flag instead.
        Intent i = new Intent(ctx(), ProductPopup.class).putExtra("productID", productId)
                .putExtra("quantity", "0").putExtra("flag", "StoreHome");
        final ProductPopup p = Robolectric.buildActivity(ProductPopup.class, i).setup().get();
        // The name view stays empty until the product answer is bound, so waiting on it keeps the
        // assertions from reading a blank layout.
        waitFor(() -> !text(p, R.id.idItemName).isEmpty());
        return p;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * children are visited in index order, the first match wins, and null means nothing in that
     * subtree shows the text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static void tap(ProductPopup p, String text) {
        // When no view shows the text, find returns null and this click throws, so a misspelt
        // option label fails the test at the tap.
        find(p.getWindow().getDecorView(), text).performClick();
        settle();
    }

    private String device() {
        return pref("deviceID");
    }

    @Test
    public void productWithOptionsIsAddedWithTheChosenOptions() throws Exception {
        chooseStore();
        ProductPopup p = open("109");
        assertEquals("Croissant Box", text(p, R.id.idItemName));
        assertEquals("15.00 SAR", text(p, R.id.idItemPriceWhenSpecial));
        assertTrue(shows(p.findViewById(R.id.idDescription), "Four butter croissants"));
        assertTrue(p.idAddtoCart.isShown());
        waitFor(() -> shows(p.findViewById(R.id.idRVRelatedProducts), "Arabic Bread"));
        assertTrue(shows(p.findViewById(R.id.idrvOptions), "Filling"));

        // Tapping Add before any option is chosen must only show the choose-option toast and send
        // nothing, as the empty cart confirms.
        p.idAddtoCart.performClick();
        settle();
        assertEquals(p.getString(R.string.please_choose_available_option), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.cart("0", device()).isEmpty());

        tap(p, "Chocolate");
        tap(p, "Butter");
        // Minus then plus must end on "2", and the cart line must carry that same quantity.
        p.findViewById(R.id.idMinusItem).performClick();
        p.findViewById(R.id.idPlusItem).performClick();
        assertEquals("2", text(p, R.id.idItemQuanity));
        p.idAddtoCart.performClick();
        waitFor(() -> !backend.cart("0", device()).isEmpty());
        JSONObject line = backend.cart("0", device()).get(0);
        assertEquals("2", line.getString("quantity"));
        // In this data Chocolate is value 404 of group 302 and Butter is value 405 of group 303.
        assertEquals("404", line.getJSONObject("option").getString("302"));
        assertEquals("405", line.getJSONObject("option").getString("303"));
    }

    /** A product viewed after another, and one with only checkbox options, are added with their own options. */
    @Test
    public void optionsOfAnEarlierProductDoNotBlockOrLeakIntoTheNext() throws Exception {
        chooseStore();
        // Product 108 gets one checkbox group, 304, that is not required, so its add must not wait
        // on the radio choice made earlier on product 107.
        backend.product("108").put("options", new org.json.JSONArray("[{\"id\":\"304\",\"name\":\"Slicing\","
                + "\"type\":\"checkbox\",\"required\":\"0\",\"values\":[{\"id\":\"407\",\"ovid\":\"57\","
                + "\"name\":\"Sliced\",\"price\":\"0.00\",\"prefix\":\"+\"}]}]"));
        ProductPopup first = open("107");
        // Product 107 gets a value chosen but is closed without adding; nothing of it may reach
        // 108's line.
        tap(first, "400 g");
        first.finish();
        ProductPopup p = open("108");
        tap(p, "Sliced");
        p.idAddtoCart.performClick();
        waitFor(() -> !backend.cart("0", device()).isEmpty());
        JSONObject line = backend.cart("0", device()).get(0);
        assertEquals("108", line.getString("product_id"));
        // Comparing the whole option object rather than single keys shows no key from 107 was
        // carried over.
        assertEquals("{\"304\":\"407\"}", line.getJSONObject("option").toString());

        ProductPopup radioOnly = open("107");
        tap(radioOnly, "400 g");
        radioOnly.idAddtoCart.performClick();
        // The second add appends a line, so the wait is on size 2 and the check reads index 1.
        waitFor(() -> backend.cart("0", device()).size() == 2);
        assertEquals("{\"301\":\"402\"}", backend.cart("0", device()).get(1).getJSONObject("option").toString());
    }

    /** Two checkbox groups and two radio groups: each group's choice reaches the cart under its own key. */
    @Test
    public void eachOptionGroupIsAddedWithItsOwnChoice() throws Exception {
        chooseStore();
        // Appends a non-required checkbox group 310 and a required radio group 311 to product
        // 109's two existing groups, so four keys are expected.
        backend.product("109").getJSONArray("options").put(new JSONObject("{\"id\":\"310\",\"name\":\"Sauce\","
                + "\"type\":\"checkbox\",\"required\":\"0\",\"values\":[{\"id\":\"411\",\"ovid\":\"61\","
                + "\"name\":\"Honey\",\"price\":\"1.00\",\"prefix\":\"+\"}]}")).put(new JSONObject("{\"id\":\"311\","
                + "\"name\":\"Wrap\",\"type\":\"radio\",\"required\":\"1\",\"values\":[{\"id\":\"412\",\"ovid\":\"62\","
                + "\"name\":\"Gift box\",\"price\":\"0.00\",\"prefix\":\"+\"}]}"));
        ProductPopup p = open("109");
        tap(p, "Chocolate");
        tap(p, "Butter");
        tap(p, "Honey");
        tap(p, "Gift box");
        p.idAddtoCart.performClick();
        waitFor(() -> !backend.cart("0", device()).isEmpty());
        JSONObject option = backend.cart("0", device()).get(0).getJSONObject("option");
        assertEquals("404", option.getString("302"));
        assertEquals("405", option.getString("303"));
        assertEquals("411", option.getString("310"));
        assertEquals("412", option.getString("311"));
    }

    /** A related item whose prices come as display text ("2,000.00 SAR") still shows its discount. */
    @Test
    public void relatedItemWithDisplayPricesShowsItsDiscount() throws Exception {
        chooseStore();
        // The display-text prices must be read as 2000 and 1500: (2000 − 1500) / 2000 = 25%, shown
        // as "-25%".
        backend.product("102").put("price", "2,000.00 SAR").put("special", "1,500.00 SAR");
        ProductPopup p = open("101");
        waitFor(() -> shows(p.idRVRelatedProducts, "Banana 1kg"));
        TextView tag = related(p).findViewById(R.id.idtvDiscountTag);
        assertTrue(tag.isShown());
        assertEquals("-25%", tag.getText().toString());
    }

    @Test
    public void specialPriceShowsTheDiscountAndOutOfStockHidesAddToCart() {
        chooseStore();
        ProductPopup p = open("101");
        assertEquals("9.99 SAR", text(p, R.id.idItemPriceWhenSpecial));
        assertEquals("12.50", text(p, R.id.idItemPrice));
        // 12.50 down to 9.99 is a cut of 2.51, about 20.08%, which the tag shows as "-20%".
        assertEquals("-20%", p.idtvDiscountTag.getText().toString());
        assertTrue(p.idtvDiscountTag.isShown());
        waitFor(() -> ((android.widget.ImageView) p.slider.getChildAt(0)).getDrawable() != null);

        ProductPopup out = open("104");
        assertTrue(out.findViewById(R.id.idtvOutOfStock).isShown());
        // For product 104 the out-of-stock label shows while Add and the discount tag are hidden.
        assertFalse(out.idAddtoCart.isShown());
        assertFalse(out.idtvDiscountTag.isShown());
    }

    @Test
    public void rowTapWithoutOptionsAddsTheQuantityAndTheHeartTogglesTheWishlist() throws Exception {
        chooseStore();
        // With quantity "null" one plus click must put quantity 2 into the cart.
        final ProductPopup p = Robolectric.buildActivity(ProductPopup.class, new Intent(ctx(), ProductPopup.class)
                .putExtra("productID", "102").putExtra("quantity", "null")).setup().get();
        waitFor(() -> !text(p, R.id.idItemName).isEmpty());
        p.findViewById(R.id.idPlusItem).performClick();
        p.idAddtoCart.performClick();
        waitFor(() -> !backend.cart("0", device()).isEmpty());
        assertEquals("2", backend.cart("0", device()).get(0).getString("quantity"));

        // The heart toggles: the first click adds 102, the second removes it, and the text button
        // beside it adds it again.
        p.idAddtoWishList.performClick();
        waitFor(() -> backend.wishlist("0", device()).contains("102"));
        p.idAddtoWishList.performClick();
        waitFor(() -> backend.wishlist("0", device()).isEmpty());
        p.idtvAddtoWishList.performClick();
        waitFor(() -> backend.wishlist("0", device()).contains("102"));
    }

    private View related(ProductPopup p) {
        return p.idRVRelatedProducts.getChildAt(0);
    }

    @Test
    public void relatedProductsHaveTheirOwnButtonsAndOpenOnTap() {
        chooseStore();
        ProductPopup p = open("101");
        waitFor(() -> shows(p.idRVRelatedProducts, "Banana 1kg"));
        // With an area chosen the related-products request carries is_area "1"; once areaId is
        // cleared the same request must carry "0".
        assertTrue(backend.log.toString().contains("\"is_area\":\"1\""));
        related(p).findViewById(R.id.idAddtoCart).performClick();
        waitFor(() -> !backend.cart("0", device()).isEmpty());
        // The card's own plus and minus change the line its Add created, taking the quantity 1 → 2
        // → 1.
        related(p).findViewById(R.id.idPlusItemm).performClick();
        waitFor(() -> backend.cart("0", device()).toString().contains("\"quantity\":\"2\""));
        related(p).findViewById(R.id.idMinusItemm).performClick();
        waitFor(() -> backend.cart("0", device()).toString().contains("\"quantity\":\"1\""));
        related(p).findViewById(R.id.addTOWishList).performClick();
        waitFor(() -> backend.wishlist("0", device()).contains("102"));

        // Tapping the card starts a popup for product 102 and finishes this one.
        related(p).performClick();
        Intent next = nextStarted(p);
        assertEquals("102", next.getStringExtra("productID"));
        assertTrue(p.isFinishing());
        ProductPopup banana = Robolectric.buildActivity(ProductPopup.class, next).setup().get();
        waitFor(() -> text(banana, R.id.idItemName).equals("Banana 1kg"));

        pref("areaId", "");
        ProductPopup byLocation = open("101");
        waitFor(() -> shows(byLocation.idRVRelatedProducts, "Banana 1kg"));
        assertTrue(backend.log.toString().contains("\"is_area\":\"0\""));
    }
}
