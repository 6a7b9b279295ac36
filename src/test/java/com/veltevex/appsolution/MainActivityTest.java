package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltevex.appsolution.GPS.GPSInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnMember, R.id.btnNearlyNews, R.id.btnPerformance, R.id.btnEmail,
                R.id.btnGPS, R.id.btnShowMap};
        Class<?>[] screens = {MemberActivity.class, NearlyNewsActivity.class, PerformanceActivity.class,
                EmailActivity.class, GPSInfo.class, ShowMapActivity.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals("main", next.getStringExtra("fromtype"));
    }
}
