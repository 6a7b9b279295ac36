/*
 * Robolectric tests of push delivery. The first sends a RECEIVE broadcast and expects the receiver
 * to start GcmIntentService. It then runs that service's onHandleIntent by hand and checks the
 * notification it posts and the activity its tap opens. The second calls
 * GcmService.onMessageReceived directly and inspects what it prints to standard output.
 */
package com.veltevex.appsolution.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.veltevex.appsolution.ShowMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushedMessageIsNotifiedAndItsTapOpensTheMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "颱風來襲, 明天 停班");
        app.sendBroadcast(push);
        // Running queued main-looper work lets the receiver handle the broadcast before the
        // started service is looked up.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        // The service is created through Robolectric, but onHandleIntent is called directly on the
        // test thread with the same intent.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("CTCS Message", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("颱風來襲, 明天 停班", shown.extras.getString(Notification.EXTRA_TEXT));
        // Firing the notification's PendingIntent is expected to start ShowMessageActivity.
        shown.contentIntent.send();
        assertEquals(ShowMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listenerServicePrintsThePushedMessage() {
        Bundle data = new Bundle();
        data.putString("MY_PUSH_MESSAGE", "停班停課");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the print can be read; the finally block
        // restores it even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildService(GcmService.class).create().get().onMessageReceived("000000000000", data);
        } finally {
            System.setOut(out);
        }
        // The captured text is the assertion's message, so a failure shows what was actually
        // printed.
        assertTrue(printed.toString(), printed.toString().contains("收到推播了-data:停班停課"));
    }
}
