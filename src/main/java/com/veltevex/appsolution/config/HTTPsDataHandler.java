/*
 * Opens an HttpURLConnection, sets the method, and returns the body decoded as UTF-8 when the
 * status is 200.
 */
package com.veltevex.appsolution.config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a web service and returns its body, or null when the answer is not 200 or the call fails.
 */
public class HTTPsDataHandler {
    public final static int GET = 1;
    public final static int POST = 2;

    public String makeWebServiceCall(String urlString, int method) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            try {
                // Any method value other than POST means GET, and POST sends no body here.
                conn.setRequestMethod(method == POST ? "POST" : "GET");
                // Any status other than 200 returns null, even another 2xx such as 201.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return new String(getByteArr.read(conn.getInputStream()), "UTF-8");
            } finally {
                // Runs on every path, including the early null return.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
