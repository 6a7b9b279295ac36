/*
 * Turns an incoming push intent into a system notification. onHandleIntent runs on the
 * IntentService worker thread: it reads the "message" extra, keeps it in the static message field
 * and passes it to sendNotification, which posts a notification with sound and vibration that
 * opens ShowMessageActivity when tapped. The intent is handed to
 * GcmBroadcastReceiver.completeWakefulIntent at the end, whether parsing succeeded or not.
 */
package com.veltevex.appsolution.GCM;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.veltevex.appsolution.MainActivity;
import com.veltevex.appsolution.R;
import com.veltevex.appsolution.ShowMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GcmIntentService extends IntentService {

    /**
     * Every notification is posted under this one id, so a newer message replaces the one still
     * shown instead of adding a second.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Static and shared across the process; it holds the text of the most recent parsed message
     * and keeps its initial value until one arrives.
     */
    public static String message = "";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (!extras.isEmpty()) // has effect of unparcelling Bundle
        {
            try {
                // Bundle.toString() renders as "Bundle[{key=value, ...}]". Removing the word
                // "Bundle" leaves "[{key=value, ...}]".
                JSONTokener jsonTokener = new JSONTokener(extras.toString().replaceAll("Bundle", ""));

                MainActivity.mytokenid = jsonTokener.toString();
                // The message is taken by its key: toString() leaves values unquoted, so the tokener
                // would stop at its first space or comma. A missing message throws JSONException.
                JSONObject json = new JSONObject().put("message", extras.getString("message"));
                message = json.getString("message");

                sendNotification(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after success, after a caught JSONException, and when the extras are empty.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {
        // This intent carries no extras, so the tapped notification opens ShowMessageActivity
        // without the text, which is kept only in the static message field.
        Intent intent = new Intent(this, ShowMessageActivity.class);


        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.logo_notification);
        mBuilder.setContentTitle("CTCS Message");
        mBuilder.setContentText(msg);
        mBuilder.setSound(soundUri);
        // Vibration pattern: wait 500 ms, then vibrate for 1000 ms; played once because no repeat
        // index is set.
        long pattern[] = {500, 1000};
        mBuilder.setVibrate(pattern);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
