/*
 * Robolectric tests for the two air-quality screens. Each screen is reached by logging in,
 * clicking its MemberActivity button and starting the activity from the intent that click
 * produced. StandInNetwork.publish serves each feed under the exact URL the screen requests. The
 * tests check the FPMI colour of a row's first cell, the wind arrow, the remark screen a row opens
 * and the failure toast.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.veltevex.appsolution.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class AirQualityTest {

    /**
     * Works only where the cell's background is a ColorDrawable; any other background throws
     * ClassCastException.
     */
    private static int colour(View cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /**
     * Sets the login flag before building MemberActivity, then builds the target screen from the
     * intent the click started, so it receives whatever extras the button put there.
     */
    private static Activity open(int button, Class<? extends Activity> screen) {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(member).getNextStartedActivity()).setup().get();
    }

    @Test
    public void forecastRowsTakeTheColourOfTheirFpmiAndOpenTheRemark() {
        StandInNetwork.publish("http://opendata.epa.gov.tw/ws/Data/AQFN/?$skip=0&$top=1000&format=json",
                "[{\"FPMI\":\"2 - 3\",\"ForecastDate\":\"1\",\"Area\":\"1\",\"PSI\":\"1\",\"MajorPollutant\":\"1\",\"Content\":\"1\"}]");
        Activity aqd = open(R.id.btnMemberAQD, AQDataActivity.class);
        final TableLayout table = (TableLayout) aqd.findViewById(R.id.tblAQData);
        // Two children means the header row plus the single forecast row.
        Wait.until(() -> table.getChildCount() == 2);
        TableRow row = (TableRow) table.getChildAt(1);
        // An FPMI of "2 - 3" is expected to give the green 0xFF00CC00 background.
        assertEquals(0xFF00CC00, colour(row.getChildAt(0)));

        row.performClick();
        FPMIRemarkActivity remark = Robolectric.buildActivity(FPMIRemarkActivity.class,
                shadowOf(aqd).getNextStartedActivity()).setup().get();
        assertEquals(10, ((TableLayout) remark.findViewById(R.id.tblFPMI)).getChildCount());
    }

    @Test
    public void stationRowsTakeTheirFpmiColourAndTurnTheWindArrowAndABadOneSaysSo() {
        String station = "";
        // Every station field the screen reads is set to "1", so only FPMI and WindDirec, appended
        // per station below, differ between the rows.
        for (String key : "PublishTime SiteName County MajorPollutant Status PSI SO2 CO O3 PM10 PM2.5 NO2 NOx NO WindSpeed".split(" ")) {
            station += "\"" + key + "\":\"1\",";
        }
        String feed = "http://opendata.epa.gov.tw/ws/Data/REWXQA/?$orderby=SiteName&$skip=0&$top=1000&format=json";
        StandInNetwork.publish(feed, "[{" + station + "\"FPMI\":\"8\",\"WindDirec\":\"45\"},{" + station + "\"FPMI\":\"\",\"WindDirec\":\"\"}]");
        Activity aqipt = open(R.id.btnMemberAQIPT, AQIPTActivity.class);
        final TableLayout table = (TableLayout) aqipt.findViewById(R.id.tblAQIPT);
        Wait.until(() -> table.getChildCount() == 3);
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals(0xFFFF0000, colour(row.getChildAt(0)));
        // Cell 16 holds the wind arrow. A 32 px square turned 45 degrees is 32 × (sin 45° + cos
        // 45°) ≈ 45.3 px tall, which the 40 px bound below separates from an unturned 32.
        ImageView arrow = (ImageView) row.getChildAt(16);
        // the 32 px arrow turned 45 degrees needs a taller bitmap
        assertTrue(((BitmapDrawable) arrow.getDrawable()).getBitmap().getHeight() > 40);

        TableRow blank = (TableRow) table.getChildAt(2);
        // An empty FPMI gets the pale 0xFFC0FFFF background, and an empty WindDirec leaves the
        // arrow cell without a drawable.
        assertEquals(0xFFC0FFFF, colour(blank.getChildAt(0)));
        assertNull(((ImageView) blank.getChildAt(16)).getDrawable());

        row.performClick();
        assertEquals(FPMIRemarkActivity.class.getName(),
                shadowOf(aqipt).getNextStartedActivity().getComponent().getClassName());

        // A WindDirec of "45.5" makes the screen give up: the progress bar is expected to hide and
        // the failure toast to show.
        StandInNetwork.publish(feed, "[{" + station + "\"FPMI\":\"8\",\"WindDirec\":\"45.5\"}]");
        final View bar = open(R.id.btnMemberAQIPT, AQIPTActivity.class).findViewById(R.id.pgbAQIPT);
        Wait.until(() -> bar.getVisibility() == View.GONE);
        assertEquals("資料讀取失敗!!", ShadowToast.getTextOfLatestToast());
    }
}
