/*
 * Downloads the body of one fixed HTTP address into a buffer held by a single, lazily created
 * instance. fetchAirData blocks on the network, and getResult returns what the latest fetch
 * stored. That is an empty string after a status other than 200 or 201, or after an error before
 * any line was read.
 */
package com.veltevex.appsolution.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataFetcher {

    private static DataFetcher mFetcher;
    /**
     * Cleared at the start of each fetch, so it holds only the latest response.
     */
    private StringBuilder airData;
    private String path = "http://data.example/NFC/NFC/NFCJson.aspx";

    private DataFetcher() {
        airData = new StringBuilder();
    }

    public static DataFetcher getInstance() {
        if(mFetcher == null) {
            mFetcher = new DataFetcher();
        }
        return mFetcher;
    }

    public void fetchAirData() {
        HttpURLConnection httpURLConnection = null;
        airData.setLength(0);
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            int status = httpURLConnection.getResponseCode();
            // Only 200 and 201 bodies are read. Any other status leaves the buffer empty.
            switch (status) {
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_OK:
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                    String line;
                    while((line = bufferedReader.readLine()) != null) {
                        // Every line gets "\n", so a non-empty result always ends in a newline,
                        // whatever line endings the server sent.
                        airData.append(line+"\n");
                    }
                    bufferedReader.close();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs both on success and on failure.
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    public String getResult() {
        return  airData.toString();
    }
}
