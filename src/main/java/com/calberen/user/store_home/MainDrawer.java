/*
 * Decides on each launch which screen the user lands on and, when it stays, hosts the store home.
 * onCreate sends the user to Stores when the saved StoreID is empty, and to OrderPlaced when the
 * intent carries isOrderPlaced, finishing itself and returning before any view is built; otherwise
 * it builds the drawer, the toolbar badges and CategoryFragment. The two badge TextViews are
 * published in static fields so other code can reach them, and ownCartCount records which views
 * this instance published. onResume fetches the cart again through Utils.getCart, onDestroy
 * releases the statics, and location and camera permission answers land in
 * onRequestPermissionsResult.
 */
package com.calberen.user.store_home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calberen.user.R;
import com.calberen.user.barcode.SimpleScannerActivity;
import com.calberen.user.cart.Cart;
import com.calberen.user.checkout.OrderPlaced;
import com.calberen.user.hyper_local.Stores;
import com.calberen.user.miscellaneous.AboutUs;
import com.calberen.user.miscellaneous.PrivacyPolicy;
import com.calberen.user.miscellaneous.TermsAndConditions;
import com.calberen.user.order_history.Orders;
import com.calberen.user.recipe.Recipe;
import com.calberen.user.special_offers.SpecialOffers;
import com.calberen.user.util.CONSTANTS;
import com.calberen.user.util.GPSTracker;
import com.calberen.user.util.Utils;
import com.calberen.user.wishlist.WishList;

/**
 * The launcher and home. Without a chosen store it opens Stores; after an order (isOrderPlaced) it
 * opens OrderPlaced. Otherwise it holds CategoryFragment in frame_container, the cart and offers
 * badges in its toolbar, and a drawer menu for the other screens.
 */
public class MainDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Same request codes CategoryFragment asks with (through this activity).
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int PERMISSION_CALLBACK_CONSTANTCamera = 102;

    /**
     * Process-wide handles to the newest home's badges; they are null before any MainDrawer has
     * built its views and after onDestroy releases them, so any code reading them must allow for
     * null.
     */
    public static TextView idtvCartCount, idtvOffersCount;

    Context context;
    DrawerLayout drawerLayout;
    Toolbar toolbarMain;
    NavigationView navView;
    ImageView idivCart, idivOffers;
    /**
     * The badge view this instance stored in idtvCartCount; it stays null when onCreate redirected
     * and returned early, which onResume uses to skip the cart fetch and onDestroy uses to tell
     * its own views from a newer home's.
     */
    TextView ownCartCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Without a chosen store there is nothing to show, so the activity hands over to Stores
        // and finishes; returning here leaves every view field null, which is why onResume and
        // onBackPressed check for null.
        if (Utils.getPreferences("StoreID", context).isEmpty()) {
            startActivity(new Intent(context, Stores.class));
            finish();
            return;
        }
        Intent in = getIntent();
        // The four order extras are copied across unchanged, so any one the sender left out
        // arrives at OrderPlaced as null.
        if (in.getBooleanExtra("isOrderPlaced", false)) {
            Intent i = new Intent(context, OrderPlaced.class);
            i.putExtra("delivery_time", in.getStringExtra("delivery_time"));
            i.putExtra("selected_delivery_time", in.getStringExtra("selected_delivery_time"));
            i.putExtra("TotalBill", in.getStringExtra("TotalBill"));
            i.putExtra("orderID", in.getStringExtra("orderID"));
            startActivity(i);
            finish();
            return;
        }

        setContentView(R.layout.main_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        navView = (NavigationView) findViewById(R.id.nav_view);
        idivCart = (ImageView) findViewById(R.id.idivCart);
        idivOffers = (ImageView) findViewById(R.id.idivOffers);
        idtvCartCount = (TextView) findViewById(R.id.idtvCartCount);
        idtvOffersCount = (TextView) findViewById(R.id.idtvOffersCount);
        ownCartCount = idtvCartCount;

        toolbarMain.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        navView.setNavigationItemSelectedListener(this);

        View.OnClickListener openCart = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge text is the only test for an empty cart: "" or "0" shows a toast,
                // while "3" opens Cart. Badge and icon share this one listener.
                String count = idtvCartCount.getText().toString();
                if (!count.isEmpty() && !count.equals("0")) {
                    startActivity(new Intent(context, Cart.class));
                } else {
                    Toast.makeText(context, getString(R.string.screens_cart_empty), Toast.LENGTH_SHORT).show();
                }
            }
        };
        idtvCartCount.setOnClickListener(openCart);
        idivCart.setOnClickListener(openCart);

        View.OnClickListener openOffers = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecialOffers();
            }
        };
        idtvOffersCount.setOnClickListener(openOffers);
        idivOffers.setOnClickListener(openOffers);

        // On recreation the fragment manager restores the fragment already in frame_container, so
        // adding a new CategoryFragment here would replace it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new CategoryFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ownCartCount != null) {
            String language = Utils.getPreferences("language", context);
            if (language.isEmpty()) {
                language = "1";
            }
            // Runs on every return to the foreground, with "1" as the language when none is saved,
            // so the cart is fetched again with the saved customer and device ids after changes
            // made on other screens.
            Utils.getCart(language, Utils.getPreferences("fs_customer_id", context),
                    Utils.getPreferences("deviceID", context), null, context);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer MainDrawer may already hold the badges; only drop this one's views.
        if (idtvCartCount != null && idtvCartCount == ownCartCount) {
            idtvCartCount = null;
            idtvOffersCount = null;
        }
        super.onDestroy();
    }

    private void showSpecialOffers() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Skipping the replace when SpecialOffers is already showing keeps repeated taps from
        // stacking copies; the back stack entry lets Back return to the previous fragment.
        if (!(current instanceof SpecialOffers)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new SpecialOffers())
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The drawer closes for every item, even one this method does not handle; returning false
        // for an unknown id leaves that item unmarked as selected in the NavigationView.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_special_offers) {
            showSpecialOffers();
        } else if (id == R.id.nav_orders) {
            startActivity(new Intent(context, Orders.class));
        } else if (id == R.id.nav_wishlist) {
            startActivity(new Intent(context, WishList.class));
        } else if (id == R.id.nav_recipes) {
            startActivity(new Intent(context, Recipe.class));
        } else if (id == R.id.nav_change_store) {
            Intent i = new Intent(context, Stores.class);
            i.putExtra("isFromStoreHome", true);
            startActivity(i);
        } else if (id == R.id.nav_about_us) {
            startActivity(new Intent(context, AboutUs.class));
        } else if (id == R.id.nav_privacy_policy) {
            startActivity(new Intent(context, PrivacyPolicy.class));
        } else if (id == R.id.nav_terms_conditions) {
            startActivity(new Intent(context, TermsAndConditions.class));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // drawerLayout is null when onCreate redirected, so Back then goes straight to the default
        // handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * CategoryFragment asks for location (100) and camera (102) through this activity, so the
     * answers arrive here: a grant goes on to the store list or the scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied, and any denial
        // ends here with no follow-up.
        if (!allGranted(grantResults)) {
            return;
        }
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // The tracker is built after the grant, so its own permission check passes; if no
            // provider is on, the user is offered the location settings instead of the store list.
            GPSTracker gpsTracker = new GPSTracker(context);
            if (gpsTracker.canGetLocation()) {
                Intent mIntent = new Intent(context, Stores.class);
                mIntent.putExtra("isFromStoreHome", true);
                startActivity(mIntent);
            } else {
                gpsTracker.showSettingsAlert();
            }
        } else if (requestCode == PERMISSION_CALLBACK_CONSTANTCamera) {
            startActivity(new Intent(context, SimpleScannerActivity.class));
            CONSTANTS.isCartResume = true;
        }
    }

    /**
     * True only when there is at least one result and every one is PERMISSION_GRANTED: {GRANTED,
     * DENIED} gives false, and {} gives false.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
