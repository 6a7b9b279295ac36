/*
 * Shows a map page from the app's assets in a WebView and feeds it coordinates through a
 * JavaScript interface registered as AndroidFunction. The intent supplies the point to show, and
 * fromtype selects the page and the text below it: "main" uses googlemap.html and lists all
 * position fields, "KH" and "PBS" use viewmap.html and show paddress. Fixes from the best enabled
 * provider are written back to MainActivity's static latitude and longitude and re-center the map
 * once the page has loaded. Updates are removed in onDestroy.
 */
package com.veltevex.appsolution;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShowMapActivity extends AppCompatActivity implements LocationListener {
    Button btnMark;
    ProgressBar pgbShowMap;
    WebView webMap;
    TextView txvMapMsg;
    /**
     * Values received with the intent; getLat and getLng hand the first two to the page.
     */
    public double glocation, glongitude, gaccuracy, galtitude, gspeed, gbearing;
    /**
     * MainActivity's coordinates as they were when this activity opened, given to the page through
     * ogetLat and ogetLng.
     */
    public double olocation, olongitude;
    public String paddress, fromtype;
    /**
     * Set only by onPageFinished; calls into the page's JavaScript are skipped while it is false,
     * not queued.
     */
    private boolean webviewReady = false;
    private Location mostRecentLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);

        btnMark = (Button) findViewById(R.id.btnMark);
        pgbShowMap = (ProgressBar) findViewById(R.id.pgbShowMap);
        txvMapMsg = (TextView) findViewById(R.id.txvMapMsg);
        webMap = (WebView) findViewById(R.id.webMap);

        //Get intent extras
        Intent imap = getIntent();
        Bundle bmap = imap.getExtras();
        // Read before the block below overwrites MainActivity's fields with the newest fix, so
        // these keep the previous position.
        olocation = MainActivity.glocation;
        olongitude = MainActivity.glongitude;
        glocation = bmap.getDouble("glocation");
        glongitude = bmap.getDouble("glongitude");
        gaccuracy = bmap.getDouble("gaccuracy");
        galtitude = bmap.getDouble("galtitude");
        gspeed = bmap.getDouble("gspeed");
        gbearing = bmap.getDouble("gbearing");
        paddress = bmap.getString("paddress");
        fromtype = bmap.getString("fromtype");  //  fromtype: main|KH|PBS

        pgbShowMap.setVisibility(View.VISIBLE);
        // Must run before the block below, which reads the mostRecentLocation set here.
        getLocation();

        setupWebView();

        // Null when neither location permission is granted, no provider is enabled or no last fix
        // exists; in that case the text and the centering below are skipped.
        if (mostRecentLocation != null) {
            //更新主畫面 last location
            MainActivity.glocation  = mostRecentLocation.getLatitude();
            MainActivity.glongitude = mostRecentLocation.getLongitude();

            String centerURL = "javascript:centerAt(" + mostRecentLocation.getLatitude() + "," + mostRecentLocation.getLongitude() + ")";
            if (webviewReady) webMap.loadUrl(centerURL);

            if (fromtype.equals("main")) {
                txvMapMsg.setText("緯度-Latitude：" + glocation + "\n經度-Longitude：" + glongitude +
                        "\n精確度-Accuracy：" + gaccuracy + "\n標高-Altitude：" + galtitude +
                        "\n速度-Speed：" + gspeed + "\n方位-Bearing：" + gbearing +
                        "\n地址-Address：" +  paddress);
            } else if (fromtype.equals("KH")) {
                txvMapMsg.setText("活動內容：" + paddress);
            } else if (fromtype.equals("PBS")) {
                txvMapMsg.setText("路況內容：" +  paddress);
            }
        }
        pgbShowMap.setVisibility(View.GONE);

        btnMark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens before the page has loaded. Main mode drops a marker at the
                // latest position stored in MainActivity and centers on it; other modes reload
                // viewmap.html.
                if (webviewReady) {
                    if (fromtype.equals("main")) {
                        String markURL = "javascript:mark(" + MainActivity.glocation +  "," +  MainActivity.glongitude + ")";
                        webMap.loadUrl(markURL);
                        String centerURL = "javascript:centerAt(" + MainActivity.glocation + "," + MainActivity.glongitude + ")";
                        webMap.loadUrl(centerURL);
                    } else {
                        webMap.loadUrl("file:///android_asset/viewmap.html");
                    }
                }
             }
        });

        txvMapMsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reached from the page's JavaScript as AndroidFunction.getLat(), the name given in
     * setupWebView.
     */
    @JavascriptInterface   //Webview 傳值給 HTML/js
    public double getLat() {
        return  glocation;
    }

    @JavascriptInterface
    public double getLng() {
        return glongitude;
    }


    @JavascriptInterface
    public double ogetLat() {
        return  olocation;
    }

    @JavascriptInterface
    public double ogetLng() {
        return olongitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            MainActivity.glocation  = location.getLatitude();
            MainActivity.glongitude = location.getLongitude();

            if (fromtype.equals("main")) {
                txvMapMsg.setText("緯度-Latitude：" + glocation + "\n經度-Longitude：" + glongitude +
                        "\n精確度-Accuracy：" + gaccuracy + "\n標高-Altitude：" + galtitude +
                        "\n速度-Speed：" + gspeed + "\n方位-Bearing：" + gbearing +
                        "\n地址-Address：" +  paddress);
            } else if (fromtype.equals("KH")) {
                txvMapMsg.setText("活動內容：" + paddress);
            } else if (fromtype.equals("PBS")) {
                txvMapMsg.setText("路況內容：" +  paddress);
            }

            String centerURL = "javascript:centerAt(" + location.getLatitude() + "," + location.getLongitude() + ")";
            if (webviewReady) webMap.loadUrl(centerURL);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    protected void onDestroy() {
        // Stops the updates requested in getLocation, where this activity was registered as the
        // listener.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    private void setupWebView() {
        // JavaScript must be on for both the centerAt/mark calls and the AndroidFunction bridge.
        webMap.getSettings().setJavaScriptEnabled(true);
        webMap.addJavascriptInterface(this, "AndroidFunction");
        webMap.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webviewReady = true;
            }
        });
        // Same fromtype choice as the button makes: googlemap.html for "main", viewmap.html for
        // any other value.
        if (fromtype.equals("main")) {
            webMap.loadUrl("file:///android_asset/googlemap.html");
        } else {
            webMap.loadUrl("file:///android_asset/viewmap.html");
        }
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Passing true limits the choice to enabled providers, so with every provider off this
        // gives null and nothing is requested.
        String provider = locationManager.getBestProvider(criteria, true);
        // Either fine or coarse permission is enough; with neither, or with no provider enabled, no
        // updates are requested.
        if (provider != null && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Asks for updates at least 1 ms apart with no minimum distance, so every fix is
                // delivered. The provider's cached last fix then seeds mostRecentLocation; it is
                // null if the provider has none.
                locationManager.requestLocationUpdates(provider, 1, 0, this);
                mostRecentLocation = locationManager.getLastKnownLocation(provider);
        }
    }
}
