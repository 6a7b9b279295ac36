/*
 * Asks GoogleCloudMessaging for a registration token in doInBackground on a worker thread.
 * onPostExecute then writes the token into the given TextView on the main thread.
 */
package com.veltevex.appsolution.GCM;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this device's push token in the background and shows it in the given TextView.
 */
public class RegisterTask extends AsyncTask<Void, Void, String> {
    // 推播發送端的專案編號
    private static final String SENDER_ID = "000000000000";
    private Context context;
    private TextView txvToken;

    public RegisterTask(Context context, TextView txvToken) {
        this.context = context;
        this.txvToken = txvToken;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // register blocks on the network, which is why it runs here; an IOException turns into
            // a null result.
            return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // On null the TextView keeps its previous text.
        if (token != null) {
            txvToken.setText(token);
        }
    }
}
