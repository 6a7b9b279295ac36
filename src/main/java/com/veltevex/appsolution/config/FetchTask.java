/*
 * Runs the DataFetcher fetch on a background thread, then tells the listener on the main thread
 * that it finished.
 */
package com.veltevex.appsolution.config;

import android.os.AsyncTask;

public class FetchTask extends AsyncTask<String, Void, String> {

    private OnFetchListener onFetchListener;

    public void setOnFetchListener(OnFetchListener onFetchListener) {
        this.onFetchListener = onFetchListener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the background thread. The result string holds this fetch's data only.
        DataFetcher.getInstance().fetchAirData();
        return DataFetcher.getInstance().getResult();
    }

    @Override
    protected void onPostExecute(String s) {
        // The string s is not passed on, and the listener must be set before execute(), or this
        // call throws a NullPointerException.
        onFetchListener.OnAirDataFetchFinished();
    }

    interface OnFetchListener {
        void OnAirDataFetchFinished();
    }
}
