package com.veltevex.appsolution.config;

import static org.junit.Assert.assertEquals;

import com.veltevex.appsolution.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class FetchTaskTest {

    @Test
    public void fetchReadsTheNfcFeedThenCallsTheListener() {
        StandInNetwork.publish("http://data.example/NFC/NFC/NFCJson.aspx", "[{\"Name\":\"NFC-42\"}]");
        // A second fetch holds its own response only.
        for (int i = 0; i < 2; i++) {
            final boolean[] finished = {false};
            FetchTask task = new FetchTask();
            task.setOnFetchListener(new FetchTask.OnFetchListener() {
                @Override
                public void OnAirDataFetchFinished() {
                    finished[0] = true;
                }
            });
            task.execute();
            Wait.until(() -> finished[0]);
        }
        assertEquals("[{\"Name\":\"NFC-42\"}]\n", DataFetcher.getInstance().getResult());
    }
}
