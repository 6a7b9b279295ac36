/*
 * Tests ShowMapActivity's location display and map control. The first test opens it from
 * MainActivity with a seeded GPS fix, reads the coordinate text, and checks that the WebView
 * loaded the local map page. It then fires the page-finished callback by hand, presses Mark to
 * centre the map, and sends live updates. Updates must move MainActivity's static coordinates and
 * recentre the map until the activity is destroyed, and no longer after that. The second test only
 * checks that the map still opens when every provider is disabled.
 */
package com.veltevex.appsolution;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {

    /**
     * Builds a GPS fix at the given coordinates with altitude 12, stamped with the current
     * wall-clock and elapsed-realtime times.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(12);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void mapShowsLastFixMarksItAndFollowsUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, fix(22.62, 120.31));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnShowMap).performClick();
        ActivityController<ShowMapActivity> screen = Robolectric.buildActivity(ShowMapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShowMapActivity map = screen.get();

        String text = ((TextView) map.findViewById(R.id.txvMapMsg)).getText().toString();
        // The message must begin with latitude then longitude, exactly as set, for example 22.62
        // and 120.31.
        assertTrue(text, text.startsWith("緯度-Latitude：22.62\n經度-Longitude：120.31"));
        // The altitude is a double, so 12 appears as "12.0".
        assertTrue(text, text.contains("標高-Altitude：12.0"));
        ShadowWebView web = shadowOf(map.webMap);
        assertEquals("file:///android_asset/googlemap.html", web.getLastLoadedUrl());

        // Robolectric's WebView never finishes loading on its own, so the page-finished callback
        // is called directly before Mark is pressed.
        web.getWebViewClient().onPageFinished(map.webMap, web.getLastLoadedUrl());
        map.findViewById(R.id.btnMark).performClick();
        // Mark calls the page's centerAt function with the current latitude and longitude.
        assertEquals("javascript:centerAt(22.62,120.31)", web.getLastLoadedUrl());

        // A simulated update is delivered through the main looper. It should move MainActivity's
        // static coordinates and recentre the map at 22.63,120.32.
        shadowOf(lm).simulateLocation(fix(22.63, 120.32));
        ShadowLooper.idleMainLooper();
        assertEquals(22.63, MainActivity.glocation, 0);
        assertEquals(120.32, MainActivity.glongitude, 0);
        assertEquals("javascript:centerAt(22.63,120.32)", web.getLastLoadedUrl());

        screen.destroy();
        // Idles for a second after destroy so any delayed main-thread work runs before the next
        // update.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(lm).simulateLocation(fix(22.64, 120.33));
        ShadowLooper.idleMainLooper();
        // The update after destroy must not reach the statics, so glocation stays at the previous
        // 22.63.
        assertEquals(22.63, MainActivity.glocation, 0);
    }

    @Test
    public void mapOpensWithEveryProviderOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // Every provider is disabled, so no fix is available at all.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class,
                new Intent().putExtra("fromtype", "main")).setup().get();
        assertEquals("file:///android_asset/googlemap.html", shadowOf(map.webMap).getLastLoadedUrl());
    }
}
