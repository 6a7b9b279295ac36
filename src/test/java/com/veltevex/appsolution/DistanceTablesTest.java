/*
 * Robolectric tests for two screens that list items with their distance from the position held in
 * MainActivity's static glocation (latitude) and glongitude (longitude). StandInNetwork.publish
 * serves the feeds. A tapped row is expected to start ShowMapActivity with the item's coordinates,
 * a fromtype tag and a paddress made of the description, a blank line and the distance. A feed
 * entry missing fields must end in the failure toast.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltevex.appsolution.config.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class DistanceTablesTest {

    @After
    public void forgetPosition() {
        // The position is static, so it is reset after every test to keep one test's coordinates
        // out of the next.
        MainActivity.glocation = 0;
        MainActivity.glongitude = 0;
    }

    @Test
    public void rowsShowTheirDistanceAndOpenTheMap() {
        StandInNetwork.publish("http://data.kaohsiung.gov.tw/Opendata/DownLoad.aspx?Type=2&CaseNo1=AV&CaseNo2=3&FileType=1&Lang=C&FolderType=",
                "[{\"Name\":\"燈會\",\"Start\":\"2026-02-01 18:00\",\"End\":\"2026-02-15 22:00\",\"Location\":\"愛河\","
                        + "\"Add\":\"河東路\",\"Description\":\"元宵燈會\",\"Px\":\"120.3114\",\"Py\":\"22.6273\"}]");
        StandInNetwork.publish("http://203.0.113.10/data/api/pbs",
                "{\"result\":[{\"happendate\":\"2026-02-03\",\"happentime\":\"08:30:00\",\"region\":\"南區\",\"areaNm\":\"高雄\","
                        + "\"direction\":\"北向\",\"roadtype\":\"施工\",\"road\":\"中山路\",\"comment\":\"車道縮減\",\"srcdetail\":\"警廣\","
                        + "\"x1\":\"120.3014\",\"y1\":\"22.7\"}]}");
        // The event sits 0.01° of longitude east at the same latitude, about 111 km × cos 22.63° ×
        // 0.01 ≈ 1.03 km. The road incident is 0.0727° of latitude north at the same longitude,
        // about 8.09 km.
        MainActivity.glocation = 22.6273;
        MainActivity.glongitude = 120.3014;
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();

        member.findViewById(R.id.btnMemberKHTriAct).performClick();
        // Distance is read from cell 7 of an event row and from cell 12 of a road row.
        Intent map = tapFirstRow(Robolectric.buildActivity(KHTriActActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get(), R.id.tblKHTriAct, 7, "1.03 KM");
        // The map intent carries the event's Px as glongitude and tags the source as KH.
        assertEquals("KH", map.getStringExtra("fromtype"));
        assertEquals(120.3114, map.getDoubleExtra("glongitude", 0), 0);
        assertEquals("元宵燈會\n\n距離：1.03 KM", map.getStringExtra("paddress"));

        member.findViewById(R.id.btnPBSRoad).performClick();
        map = tapFirstRow(Robolectric.buildActivity(PBSRoadActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get(), R.id.tblPBSRoad, 12, "8.09 KM");
        // Road incidents are tagged PBS and pass y1 as glocation.
        assertEquals("PBS", map.getStringExtra("fromtype"));
        assertEquals(22.7, map.getDoubleExtra("glocation", 0), 0);
        assertEquals("車道縮減\n\n距離：8.09 KM", map.getStringExtra("paddress"));
    }

    @Test
    public void eventMissingAFieldSaysSo() {
        StandInNetwork.publish("http://data.kaohsiung.gov.tw/Opendata/DownLoad.aspx?Type=2&CaseNo1=AV&CaseNo2=3&FileType=1&Lang=C&FolderType=",
                "[{\"Name\":\"燈會\"}]");
        // Only Name is present, so every other field the screen reads is missing; the progress bar
        // must hide and the failure toast must show.
        final View bar = Robolectric.buildActivity(KHTriActActivity.class).setup().get().findViewById(R.id.pgbKHTriAct);
        Wait.until(() -> bar.getVisibility() == View.GONE);
        assertEquals("資料讀取失敗!!", ShadowToast.getTextOfLatestToast());
    }

    // waits for the one event row, checks its distance cell, taps it and returns the map it opens
    private static Intent tapFirstRow(Activity screen, int table, int distanceCell, String distance) {
        final TableLayout rows = (TableLayout) screen.findViewById(table);
        // Two children are the header row and the one item row.
        Wait.until(() -> rows.getChildCount() == 2);
        TableRow row = (TableRow) rows.getChildAt(1);
        assertEquals(distance, ((TextView) row.getChildAt(distanceCell)).getText().toString());
        row.performClick();
        // getNextStartedActivity hands over the intent the tap started and removes it, so a later
        // call sees only newer starts.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
        return map;
    }
}
