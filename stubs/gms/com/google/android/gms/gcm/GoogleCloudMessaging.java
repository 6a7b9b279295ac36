/*
 * Stand-in for Google's push library (play-services-gcm), which no registry here serves.
 * register() asks no server: it hands out one token made for this process.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String TOKEN = UUID.randomUUID().toString();
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String register(String... senderIds) throws IOException {
        return TOKEN;
    }
}
