package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.veltevex.appsolution.config.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindytyTest {

    @After
    public void forgetPosition() {
        MainActivity.glocation = 0;
        MainActivity.glongitude = 0;
    }

    @Test
    public void windytyOpensAtTheRoundedPosition() {
        MainActivity.glocation = 22.62751;
        MainActivity.glongitude = 120.31264;
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();

        member.findViewById(R.id.btnMemberWindyty).performClick();
        ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        assertEquals("https://www.windyty.com/?22.628,120.313,6",
                shadowOf((WebView) web.findViewById(R.id.webShow)).getLastLoadedUrl());
    }
}
