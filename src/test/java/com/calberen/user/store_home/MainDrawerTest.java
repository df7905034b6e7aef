package com.calberen.user.store_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calberen.user.AppTestBase;
import com.calberen.user.hyper_local.Stores;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainDrawerTest extends AppTestBase {

    @Test
    public void launcherWithNoStoreChosenOpensStores() {
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = nextStarted(drawer);
        assertEquals(Stores.class.getName(), next.getComponent().getClassName());
        assertTrue(drawer.isFinishing());
    }
}
