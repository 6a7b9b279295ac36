package com.veltevex.appsolution.config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL and returns its body, or null when the answer is not 200 or the call fails.
 */
public class HTTPDataHandler {

    public String GetHTTPData(String urlString) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            try {
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                return new String(getByteArr.read(urlConnection.getInputStream()), "UTF-8");
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
