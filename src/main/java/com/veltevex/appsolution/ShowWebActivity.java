/*
 * Opens a WebView with JavaScript enabled and loads the address passed in the intent.
 */
package com.veltevex.appsolution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "webaddress" extra.
 */
public class ShowWebActivity extends AppCompatActivity {
    WebView webShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);

        webShow = (WebView) findViewById(R.id.webShow);
        webShow.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webShow.setWebViewClient(new WebViewClient());
        // The intent must carry extras, and the page address is read from their webaddress key.
        webShow.loadUrl(getIntent().getExtras().getString("webaddress"));
    }
}
