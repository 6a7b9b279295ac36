/*
 * Stand-in for Google's push library (play-services-gcm), which no registry here serves.
 * The host (a run or a test) calls onMessageReceived itself; nothing is received from Google.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
