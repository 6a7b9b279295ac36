/*
 * Checks MainActivity's navigation and location handling. The first test presses each menu button
 * and matches the started intent against the expected screen. The second test seeds a last-known
 * GPS fix, lets the activity request location permission, grants it, and confirms that the fix
 * lands in MainActivity's static coordinates.
 */
package com.veltevex.appsolution;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.veltevex.appsolution.GPS.GPSInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must start screens[i].
        int[] buttons = {R.id.btnMember, R.id.btnNearlyNews, R.id.btnPerformance, R.id.btnEmail,
                R.id.btnGPS, R.id.btnShowMap};
        Class<?>[] screens = {MemberActivity.class, NearlyNewsActivity.class, PerformanceActivity.class,
                EmailActivity.class, GPSInfo.class, ShowMapActivity.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Only the last intent, the one for ShowMapActivity, is checked for the fromtype extra
        // "main".
        assertEquals("main", next.getStringExtra("fromtype"));
    }

    @Test
    public void asksForLocationAndReadsThePositionOnceGranted() {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(23.5);
        fix.setLongitude(121.25);
        Application app = RuntimeEnvironment.getApplication();
        // The fix is planted before the activity starts, so it is available as soon as permission
        // is granted.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, fix);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Permission has not been granted yet, so creating the activity should produce a request
        // for fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Robolectric does not deliver the permission result, so the test grants the permission
        // and then calls the callback itself with the same request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Compared with delta 0: 23.5 and 121.25 must come through unchanged.
        assertEquals(23.5, MainActivity.glocation, 0);
        assertEquals(121.25, MainActivity.glongitude, 0);
    }
}
