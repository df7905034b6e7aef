/*
 * Posts a notification through NotificationHelper and inspects it through Robolectric's
 * NotificationManager shadow. It checks the title, the text, the channel and the intent a tap
 * would send.
 */
package com.calberen.user.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calberen.user.AppTestBase;
import com.calberen.user.store_home.MainDrawer;

import org.junit.Test;

public class NotificationHelperTest extends AppTestBase {

    @Test
    public void notificationTapOpensTheHome() {
        new NotificationHelper(ctx()).createNotification("Weekend offer", "Apples at 9.99 SAR");
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0, so the test relies on createNotification posting
        // under that id.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Weekend offer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Apples at 9.99 SAR", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationHelper.NOTIFICATION_CHANNEL_ID, n.getChannelId());
        // The PendingIntent's shadow gives back the intent it wraps, whose target must be
        // MainDrawer.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainDrawer.class.getName(), tap.getComponent().getClassName());
    }
}
