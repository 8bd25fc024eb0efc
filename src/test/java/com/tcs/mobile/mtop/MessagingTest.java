/*
 * Checks the messaging service and the token flow. Pushed data becomes a notification that opens
 * MTOPActivity with the data's url, or "NA". New tokens are saved under "fcmtoken". The page's
 * fcmtoken call fetches a fresh token and saves it.
 */
package com.tcs.mobile.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Tasks;
import com.tcs.mobile.mtop.activity.MTOPActivity;

import app.connectivity.FcmTokenListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MessagingTest extends ActivityTestBase {

    private Notification deliver(String additionalDetails) {
        // The intent carries the data fields the service reads: sender, title and body, plus
        // additionalDetails only when it is given.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("title", "Exam today").putExtra("body", "Starts at 10");
        if (additionalDetails != null) {
            message.putExtra("additionalDetails", additionalDetails);
        }
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Earlier notifications are cancelled first, so the count below sees only this delivery.
        notifications.cancelAll();
        // The messaging event is delivered by creating the service and sending it a start command,
        // which is how a message intent would arrive.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Each message has to post exactly one notification.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static String notificationUrl(Notification notification) {
        // The saved intent behind the notification's PendingIntent is what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MTOPActivity.class.getName(), tap.getComponent().getClassName());
        return tap.getStringExtra("notificationUrl");
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsUrl() {
        // The url comes from a JSON string in the additionalDetails field.
        Notification notification = deliver("{\"url\": \"https://www.portal.example/mION/exam\"}");
        assertEquals("Exam today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts at 10", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Starts at 10", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(context.getString(R.string.channel_id), notification.getChannelId());
        assertEquals(context.getColor(R.color.ionorange), notification.color);
        assertEquals("https://www.portal.example/mION/exam", notificationUrl(notification));

        // A missing value, a value that is not JSON, and JSON whose url is not a URL each give
        // "NA" as the link.
        assertEquals("NA", notificationUrl(deliver(null)));
        assertEquals("NA", notificationUrl(deliver("not json")));
        assertEquals("NA", notificationUrl(deliver("{\"url\": \"not a url\"}")));
    }

    @Test
    public void newTokenIsStored() {
        // The NEW_TOKEN action with a "token" extra stands for a token refresh from the messaging
        // library.
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1");
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(context).getString("fcmtoken", null));
    }

    private static String fcmtokenFromPage(MTOPActivity activity) throws Exception {
        // The bridge call is made the way the page would make it, off the main thread, because it
        // waits for the token that FcmTokenListener writes on the main looper.
        FutureTask<String> call = new FutureTask<>(activity.jsBridge::fcmtoken);
        Thread page = new Thread(call);
        // Daemon status lets the test JVM exit even if the call never returns.
        page.setDaemon(true);
        page.start();
        long deadline = System.currentTimeMillis() + 10000;
        // The main looper is pumped for up to 10 seconds, so the token task can complete and its
        // listener can store the value the call is waiting for.
        while (!call.isDone() && System.currentTimeMillis() < deadline) {
            idle();
        }
        // If the call has not finished by the deadline, get throws TimeoutException after one more
        // second, and the test fails.
        return call.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void pageAsksForAFreshToken() throws Exception {
        MTOPActivity activity = start(null);
        String first = fcmtokenFromPage(activity);
        String second = fcmtokenFromPage(activity);
        // A fresh token is fetched on each call, so the two differ, and the second one is what
        // stays stored.
        assertFalse(second.isEmpty());
        assertNotEquals(first, second);
        assertEquals(second, PreferenceManager.getDefaultSharedPreferences(context).getString("fcmtoken", null));

        // A task that failed with an IOException is handed to the listener directly, and the
        // stored value becomes "NA".
        new FcmTokenListener(activity).onComplete(Tasks.forException(new IOException("no token")));
        assertEquals("NA", PreferenceManager.getDefaultSharedPreferences(context).getString("fcmtoken", null));
    }
}
