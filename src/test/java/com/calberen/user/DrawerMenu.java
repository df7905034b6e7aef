package com.calberen.user;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.calberen.user.store_home.MainDrawer;

import org.robolectric.Robolectric;

/** The drawer menu of the home, as the user opens a screen from it. */
public final class DrawerMenu {
    private DrawerMenu() {
    }

    /** Selects the entry in a MainDrawer on the chosen store; the Intent it starts. */
    public static Intent select(int itemId) {
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return AppTestBase.nextStarted(drawer);
    }
}
