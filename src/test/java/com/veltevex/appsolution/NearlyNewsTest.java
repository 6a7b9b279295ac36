/*
 * Loads a two-item news feed into the nearby-news table, taps the second item, and checks that the
 * detail screen shows that item's date and content.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class NearlyNewsTest {

    @Test
    public void tappedNewsShowsItsDateAndContent() {
        StandInNetwork.publish("https://iapp.newsportal.example/get_news.php",
                "[{\"issuedate\":\"2026-12-01\",\"icontent\":\"路燈維修\"},{\"issuedate\":\"2026-12-02\",\"icontent\":\"市集開幕\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNearlyNews).performClick();
        NearlyNewsActivity news = Robolectric.buildActivity(NearlyNewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TableLayout list = (TableLayout) news.findViewById(R.id.tblList);
        // Three children means the header row plus the two news records.
        Wait.until(() -> list.getChildCount() == 3);

        // Child 2 is the second record, so the detail screen should show 2026-12-02 and 市集開幕.
        list.getChildAt(2).performClick();
        Intent show = shadowOf(news).getNextStartedActivity();
        ShowNewsActivity shown = Robolectric.buildActivity(ShowNewsActivity.class, show).setup().get();
        assertEquals("2026-12-02", ((EditText) shown.findViewById(R.id.edtNewsdate)).getText().toString());
        assertEquals("市集開幕", ((EditText) shown.findViewById(R.id.edtNewscontent)).getText().toString());
    }
}
