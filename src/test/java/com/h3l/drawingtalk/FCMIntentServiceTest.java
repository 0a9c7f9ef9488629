/*
 * Checks how MApp start-up and the Firebase messaging service turn into notification channels,
 * preferences and notifications. receive() wraps alternating keys and values in a RemoteMessage
 * and hands it to a newly created FCMIntentService. It then insists that exactly one notification
 * is posted and returns the one under id 32332, which assertShown() inspects. Data messages carry
 * plain title and body keys, and notification messages carry the gcm.n.* keys; in both, a missing
 * title is shown as "Drawing Memo".
 */
package com.h3l.drawingtalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.h3l.drawingtalk.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FCMIntentServiceTest extends AppTestBase {
    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key and value, so their count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. For example, ("body", "No title") gives a
     * one-entry bundle.
     */
    static Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        // Each test calls receive() twice and the count must still be 1, so the second message has
        // to replace the first notification rather than add another.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        return shadowOf(notifications()).getNotification(32332);
    }

    static void assertShown(Notification notification, String title, String text) {
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // The message must go to the "drawingtalk" channel, not to the minimum-importance
        // "drawingtalkservice" channel made at start.
        assertEquals("drawingtalk", notification.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theTwoChannelsAreMadeOnceAtStart() {
        MApp app = (MApp) RuntimeEnvironment.getApplication();
        assertEquals("drawingtalk", notifications().getNotificationChannel("drawingtalk").getId());
        assertEquals(NotificationManager.IMPORTANCE_MIN, notifications().getNotificationChannel("drawingtalkservice").getImportance());
        assertTrue(app.getDataManager().getPrefBoolean("notification_channel", false));

        // With both channels deleted, a second onCreate() makes none, because the
        // "notification_channel" preference set on the first start skips creation.
        notifications().deleteNotificationChannel("drawingtalk");
        notifications().deleteNotificationChannel("drawingtalkservice");
        app.onCreate();
        assertTrue(notifications().getNotificationChannels().isEmpty());
    }

    @Test
    public void aNewTokenIsStored() {
        // Firebase delivers tokens and messages through this action, so the manifest has to
        // resolve it to FCMIntentService.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(FCMIntentService.class.getName(), services.get(0).serviceInfo.name);

        Robolectric.buildService(FCMIntentService.class).create().get().onNewToken("token-1");
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false));
        assertEquals("token-1", MApp.getMAppContext().getDataManager().getPrefString("fcm_value", null));
    }

    @Test
    public void aDataMessageBecomesOneNotificationThatOpensTheList() {
        assertShown(receive("title", "Hello", "body", "A new theme"), "Hello", "A new theme");
        assertShown(receive("body", "No title"), "Drawing Memo", "No title");
    }

    @Test
    public void aNotificationMessageBecomesOneNotificationThatOpensTheList() {
        // gcm.n.e set to 1 marks the gcm.n.* keys as the message's notification part, and the
        // service must read title and body from there.
        assertShown(receive("gcm.n.e", "1", "gcm.n.title", "Notice", "gcm.n.body", "Update"), "Notice", "Update");
        assertShown(receive("gcm.n.e", "1", "gcm.n.body", "Untitled"), "Drawing Memo", "Untitled");
    }
}
