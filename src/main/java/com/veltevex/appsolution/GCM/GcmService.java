/*
 * Receives push messages through GcmListenerService and only prints the sender and the
 * MY_PUSH_MESSAGE value to standard output.
 */
package com.veltevex.appsolution.GCM;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * 推送后必须得继承,这个是对应jar包中的
 */

public class GcmService extends GcmListenerService {
    /**
     * 获取google推送平台返回的消息内容(from及data)
     */

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("MY_PUSH_MESSAGE");
        System.out.println("收到推播了-from:" + from);
        System.out.println("收到推播了-data:" + message);
    }
}
