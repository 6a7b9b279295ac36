/*
 * Robolectric tests of the GPS screen and of the sunrise and sunset helpers. The screen test opens
 * GPSInfo from MainActivity and feeds the shadow LocationManager a GNSS status and a fix. It reads
 * back what SatelliteHistogramsView draws by recording drawText and drawCircle calls on a Canvas.
 * It then taps the view's buttons at their scaled positions and checks the layout each one
 * toggles. The time-zone test checks both Utils classes under a zone with daylight saving all
 * year.
 */
package com.veltevex.appsolution.GPS;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.GnssStatus.CONSTELLATION_GPS;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.veltevex.appsolution.MainActivity;
import com.veltevex.appsolution.R;
import com.veltevex.appsolution.config.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2400dp")
public class GPSInfoTest {

    // The texts onDraw writes, in order.
    private static List<String> drawn(SatelliteHistogramsView view) {
        final List<String> texts = new ArrayList<String>();
        // Only text is recorded; all other drawing goes to a throwaway 480 × 800 bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static SatelliteHistogramsView open(MainActivity main) {
        main.findViewById(R.id.btnGPS).performClick();
        GPSInfo gps = Robolectric.buildActivity(GPSInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return (SatelliteHistogramsView) ((ViewGroup) gps.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void tap(SatelliteHistogramsView view, float[] at) {
        // A lone ACTION_UP at the point, with no preceding ACTION_DOWN, is expected to be enough
        // for the view to act.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    @Test
    public void screenShowsSatellitesAndEachButtonTogglesItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SatelliteHistogramsView view = open(main);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // Satellites 5, 12 and 20 have signal strengths 35, 0 and 22, and 12 is not used in the
        // fix.
        shadowOf(lm).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(CONSTELLATION_GPS, 5, 35, 45, 90, true, true, true, false, 0, false, 0)
                .addSatellite(CONSTELLATION_GPS, 12, 0, 10, 180, false, false, false, false, 0, false, 0)
                .addSatellite(CONSTELLATION_GPS, 20, 22, 60, 270, true, true, true, false, 0, false, 0).build());
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(22.62);
        fix.setLongitude(120.31);
        fix.setAccuracy(4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper delivers the queued GNSS and location callbacks to the screen
        // before drawing.
        ShadowLooper.idleMainLooper();

        // Three satellites, two of them with signal.
        assertEquals(Arrays.asList("0", "00:00", "3", "5", "35", "12", "0", "20", "22", "2", "4.0"), drawn(view));
        // North is up on the small sky plot: satellite 12, at azimuth 180, is below its centre.
        final List<Float> ys = new ArrayList<Float>();
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                ys.add(y);
            }
        });
        assertTrue(ys.get(1) > 688 + 30);

        // Centres of the four bottom buttons and the top-left panel as onDraw places them; on
        // 1080x2400 the 480x800 design is scaled by 2.25 and moved 300 down.
        float[][] centres = {{66, 690}, {180, 690}, {295, 690}, {412, 690}, {125, 77.5f}};
        // For example, the first button at (66, 690) becomes (148.5, 1852.5).
        for (float[] c : centres) {
            c[0] = c[0] * 2.25f;
            c[1] = 300 + c[1] * 2.25f;
        }
        for (int i = 0; i < 4; i++) {
            tap(view, centres[i]);
            // Each button toggles: a first tap selects layout i + 1 and a second tap on the same
            // spot returns to 0.
            assertEquals(i + 1, view.layout);
            List<String> texts = drawn(view);
            tap(view, centres[i]);
            assertEquals(0, view.layout);
            if (i == 3) {
                // Date.toString puts HH:mm:ss at characters 11 to 18, so texts 6 and 7 of the
                // fourth layout must match the helper's sunrise and sunset times.
                assertEquals(Utils.getSunrise(22.62, 120.31).toString().substring(11, 19), texts.get(6));
                assertEquals(Utils.getSunset(22.62, 120.31).toString().substring(11, 19), texts.get(7));
            }
        }
        tap(view, centres[4]);
        // The top-left panel opens the system location settings through the view's gpsActivity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(view.gpsActivity).getNextStartedActivity().getAction());

        // Reopened, the screen keeps its touch areas where the buttons are.
        view = open(main);
        tap(view, centres[1]);
        assertEquals(2, view.layout);

        // At the pole the sun neither rises nor sets today: both times stay 00:00:00.
        fix.setLatitude(90);
        fix.setLongitude(10);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        tap(view, centres[3]);
        assertEquals(Arrays.asList("00:00:00", "00:00:00"), drawn(view).subList(6, 8));
    }

    @Test
    public void sunTimesKeepDaylightSaving() {
        // Daylight saving all year: at the equator and longitude 0 the sun rises near 6 h and sets
        // near 18 h UTC.
        TimeZone zone = TimeZone.getDefault();
        // Raw offset 0, with saving from the start of the year to its end, so the default one-hour
        // saving applies every day.
        TimeZone.setDefault(new SimpleTimeZone(0, "DST", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 86400000));
        try {
            Date[] times = {Utils.getSunrise(0, 0), Utils.getSunset(0, 0),
                    com.veltevex.appsolution.GPS.Utils.getSunrise(0, 0), com.veltevex.appsolution.GPS.Utils.getSunset(0, 0)};
            for (int i = 0; i < times.length; i++) {
                // getTime modulo one day, divided by an hour, is the UTC hour of day. Even indices
                // are sunrises near 6 and odd ones sunsets near 18, and a stray daylight-saving
                // hour would exceed the 0.5 tolerance.
                assertEquals(i % 2 == 0 ? 6 : 18, times[i].getTime() % 86400000 / 3600000.0, 0.5);
            }
        } finally {
            // Restored in finally so the altered default zone cannot leak into other tests.
            TimeZone.setDefault(zone);
        }
    }
}
