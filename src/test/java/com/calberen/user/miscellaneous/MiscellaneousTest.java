/*
 * Drawer-menu screens with static text. open picks a store, gets the Intent for a menu item from
 * DrawerMenu.select, checks that it targets the expected screen and builds that screen from it.
 * Each test then looks for a phrase from the screen's text.
 */
package com.calberen.user.miscellaneous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calberen.user.AppTestBase;
import com.calberen.user.DrawerMenu;
import com.calberen.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About us, privacy policy and terms: each opens from the drawer menu and shows its text. */
public class MiscellaneousTest extends AppTestBase {

    private Activity open(int item, Class<? extends Activity> screen) {
        chooseStore();
        // select is called statically with only the item id, so no drawer activity is built.
        Intent next = DrawerMenu.select(item);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void aboutUs() {
        Activity a = open(R.id.nav_about_us, AboutUs.class);
        // The toolbar is searched for the AboutUs string resource rather than a literal title.
        assertTrue(shows(a.findViewById(R.id.toolbarAboutUs), a.getString(R.string.AboutUs)));
        assertTrue(text(a, R.id.idTextAboutUs).contains("What is Grocer.example?"));
    }

    @Test
    public void privacyPolicy() {
        Activity a = open(R.id.nav_privacy_policy, PrivacyPolicy.class);
        assertTrue(text(a, R.id.idTextPrivacyPolicy).contains("This Privacy Policy explains"));
    }

    @Test
    public void termsAndConditions() {
        Activity a = open(R.id.nav_terms_conditions, TermsAndConditions.class);
        assertTrue(text(a, R.id.idtermsAndCondtionsText).contains("CAPACITY TO ACT"));
    }
}
