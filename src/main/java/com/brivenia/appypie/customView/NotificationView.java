/*
 * Each construction builds and posts one notification, titled with the app's name and showing the
 * message as its text. On Android O and later it first registers the "geofences" channel under the
 * app's name and builds against it; on older versions it builds without a channel. The caller's
 * intent is wrapped in a PendingIntent that opens an activity, and that PendingIntent runs when
 * the notification is tapped.
 */
package com.brivenia.appypie.customView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivenia.appypie.R;

/**
 * Posts a system notification showing a message under the app's name; tapping it starts the
 * given intent.
 */
public class NotificationView {

    private static final String CHANNEL_ID = "geofences";
    // One id per notification, also its tap's request code, so each keeps its own extras.
    private static int nextId = (int) System.currentTimeMillis();

    public NotificationView(Context context, String title, String subTitle, String ticker, String imageUrl, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the existing channel and may only
            // update its name, so running this before every notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The flag is added to the caller's own Intent object. It lets the activity start from a
        // notification tap, which has no activity task to join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = nextId++;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that has the same
        // request code. FLAG_IMMUTABLE stops the receiver from filling in the intent, and recent
        // Android versions require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(appName)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The notification id is the same number as the request code, so a new one never replaces
        // an earlier one. Auto-cancel removes it from the shade once tapped.
        manager.notify(id, builder.build());
    }
}
