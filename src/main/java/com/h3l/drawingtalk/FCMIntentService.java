/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is stored in
 * preferences through the application's DataManager. Each incoming message becomes one system
 * notification that opens MainActivity. onMessageReceived takes the title and body from the
 * notification payload or, when that is absent, from the data map, and uses the app name for a
 * missing title. sendNotification then builds the notification for the running API level and posts
 * it under the fixed Definition.NOTIFICATION_ID.
 */
package com.h3l.drawingtalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.view.activity.MainActivity;

public class FCMIntentService extends FirebaseMessagingService {
    private static final String TAG = "FCMIntentService";

    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "FCM token refreshed");
        // Marks the device as registered before saving the token itself; both writes go through
        // the MApp singleton, so they depend on MApp.onCreate having set the instance.
        MApp.getMAppContext().getDataManager().setPrefBoolean(Definition.FCM_REGISTRATION, true);
        MApp.getMAppContext().getDataManager().setPrefString(Definition.FCM_VALUE, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification object, so title and body come from the "title"
        // and "body" keys of the data map; a missing body is passed on as null.
        if (remoteMessage.getNotification() == null) {
            String title = remoteMessage.getData().get("title");
            if (title == null) {
                title = getString(R.string.app_name);
            }
            sendNotification(title, remoteMessage.getData().get("body"), true);
        } else {
            String title = remoteMessage.getNotification().getTitle();
            if (title == null) {
                title = getString(R.string.app_name);
            }
            sendNotification(title, remoteMessage.getNotification().getBody(), false);
        }
    }

    private void sendNotification(String title, String messageBody, boolean isData) {
        Intent intent;
        intent = new Intent(getApplicationContext(), MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is brought to the top, the
        // activities above it are closed, and the intent is delivered to it rather than to a new
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is fixed, and FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), Definition.NOTIFICATION_ID, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel id is required; the id used is the app_label string, matching
        // the channel MApp creates, and sound is governed by that channel, so only the older
        // branch sets one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(FCMIntentService.this, getString(R.string.app_label))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIconBitmap)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            // Posting under the same id each time replaces the previous notification instead of
            // adding another one.
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        } else {
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIconBitmap)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .build();
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        }
    }

}
