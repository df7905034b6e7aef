/*
 * Builds and posts a single high-priority notification whose tap opens the main drawer activity.
 * Each createNotification call rebuilds the builder, fetches the system NotificationManager,
 * registers the channel on Android O and later, and then posts under the fixed id 0. A newer
 * notification therefore replaces the earlier one.
 */
package com.calberen.user.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;

public class NotificationHelper {

    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;
    private NotificationCompat.Builder mBuilder;

    private NotificationManager mNotificationManager;

    public NotificationHelper(Context context) { //Constructor
        mContext = context;
    }

    //Create and show the notification; tapping it opens the main drawer
    public void createNotification(String title, String body) {
        //Click Action
        Intent intent = new Intent(mContext, MainDrawer.class);
        // The context may not be an activity, so the new-task flag lets the launch start a task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, updating
        // it rather than adding another.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel is turned off below, so the notification stays in the shade after it is
        // tapped.
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        //Title
        mBuilder.setContentTitle(title).setContentText(body)
                .setAutoCancel(false).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(pendingIntent);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        //Android O and later need a notification channel
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200,
            // pause 300, vibrate 400, and so on to the end of the array.
            notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(0, mBuilder.build());
    }

}
