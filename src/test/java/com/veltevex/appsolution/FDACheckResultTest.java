/*
 * A Robolectric test of the food-check result list, opened from MemberActivity after login. The
 * list shows one row per feed record, and tapping a row starts ShowMapActivity with that record's
 * items as paddress and fromtype KH.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;

import com.veltevex.appsolution.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class FDACheckResultTest {

    /**
     * Builds one record as a JSON array of five single-key objects, leaving every field "1" except
     * the detected items; the feed is an array of such records.
     */
    private static String result(String items) {
        return "[{\"年度月份\":\"1\"},{\"抽樣衛生局\":\"1\"},{\"檢體名稱\":\"1\"},{\"抽驗廠商\":\"1\"},"
                + "{\"檢出項目及殘留容許量\":\"" + items + "\"}]";
    }

    @Test
    public void tappedResultOpensTheMapWithItsItems() {
        StandInNetwork.publish("http://data.fda.gov.tw/cacheData/147_3.json",
                "[" + result("芬普尼 0.01") + "," + result("殺蟎 0.05") + "]");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(R.id.FDACheckResult).performClick();
        FDACheckResultActivity fda = Robolectric.buildActivity(FDACheckResultActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        final TableLayout table = (TableLayout) fda.findViewById(R.id.tblFDACheckResult);
        // Header plus two result rows.
        Wait.until(() -> table.getChildCount() == 3);

        // Child 2 is the second record, so its items "殺蟎 0.05" must reach the map rather than the
        // first record's.
        table.getChildAt(2).performClick();
        Intent map = shadowOf(fda).getNextStartedActivity();
        assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
        ShowMapActivity shown = Robolectric.buildActivity(ShowMapActivity.class, map).setup().get();
        assertEquals("殺蟎 0.05", shown.paddress);
        assertEquals("KH", shown.fromtype);
    }
}
