/*
 * Robolectric tests that open the KHCC program screen and the car park screen from the member
 * menu, using JSON that StandInNetwork serves for each feed address, and read the first data row
 * of each table. The login flag is set through SessionManager first, because without it
 * MemberActivity sends the user on to LoginActivity (see LoginTest). The second test covers two
 * failure paths: a record with missing fields, and a feed that gives no answer. Both should end in
 * the same failure toast.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltevex.appsolution.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class KHCCShowParkingTest {

    @Test
    public void programsAndCarParksFillTheirTables() {
        // One program record, so the table should end up with its header row plus exactly one data
        // row.
        StandInNetwork.publish("http://opendata.khcc.gov.tw/public/OD_art_program.ashx",
                "[{\"PRGNAME\":\"春之聲\",\"PRGACT\":\"市立國樂團\",\"PRGDATE\":\"2026/03/01\",\"PRGSTIME\":\"19:30\","
                        + "\"PRGETIME\":\"21:30\",\"ORGNAME\":\"文化中心\",\"PRGPLACE\":\"至德堂\",\"PRGTICKET\":\"索票\",\"ITEMDESC\":\"國樂演出\"}]");
        StandInNetwork.publish("http://data.kaohsiung.gov.tw/Opendata/DownLoad.aspx?Type=2&CaseNo1=AP&CaseNo2=13&FileType=2&Lang=C&FolderType=O",
                "[{\"行政區\":\"苓雅區\",\"型式\":\"平面\",\"停車場名稱\":\"中正停車場\",\"停車場位置\":\"中正一路\",\"大型車\":\"0\",\"小型車\":\"120\","
                        + "\"機車\":\"300\",\"腳踏車\":\"40\",\"收費標準(收費時間)\":\"每小時20元\",\"營業時間\":\"24小時\",\"備  註\":\"無\"}]");
        // Marks the session as logged in so the member screen stays open instead of starting the
        // login screen.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();

        member.findViewById(R.id.btnKHCCShow).performClick();
        // The program screen is built from the intent the button actually started, so it receives
        // whatever extras the member screen put in that intent.
        TableRow program = firstRow(Robolectric.buildActivity(KHCCShowActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get(), R.id.tblKHCCShow);
        // Columns follow the record's field order: PRGNAME at index 0, then PRGACT, PRGDATE,
        // PRGSTIME, PRGETIME, ORGNAME, and PRGPLACE at index 6.
        assertEquals("春之聲", ((TextView) program.getChildAt(0)).getText().toString());
        assertEquals("至德堂", ((TextView) program.getChildAt(6)).getText().toString());

        member.findViewById(R.id.btnMemberKHParking).performClick();
        TableRow park = firstRow(Robolectric.buildActivity(KHParkingActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get(), R.id.tblKHParking);
        // Car park columns also follow field order: 行政區 is 0, 型式 is 1 and 停車場名稱 is 2. 腳踏車 is the
        // eighth field, so it lands at index 7, and 備  註 is the last of eleven, at index 10.
        assertEquals("中正停車場", ((TextView) park.getChildAt(2)).getText().toString());
        assertEquals("40", ((TextView) park.getChildAt(7)).getText().toString());
        assertEquals("無", ((TextView) park.getChildAt(10)).getText().toString());
    }

    @Test
    public void programFeedWithAMissingFieldOrNoAnswerSaysSo() {
        String feed = "http://opendata.khcc.gov.tw/public/OD_art_program.ashx";
        // Only PRGNAME is present, so reading the remaining fields should fail and the screen
        // should report the failure.
        StandInNetwork.publish(feed, "[{\"PRGNAME\":\"春之聲\"}]");
        failureShown(Robolectric.buildActivity(KHCCShowActivity.class).setup().get());
        // With the address withdrawn the request gets no answer, and the screen must show the same
        // message.
        StandInNetwork.withdraw(feed);
        failureShown(Robolectric.buildActivity(KHCCShowActivity.class).setup().get());
    }

    /**
     * Waits for the progress bar to become GONE, which marks the end of loading, and only then
     * checks that the latest toast is the failure text.
     */
    private static void failureShown(Activity screen) {
        final View bar = screen.findViewById(R.id.pgbKHCCShow);
        Wait.until(() -> bar.getVisibility() == View.GONE);
        assertEquals("資料讀取失敗!!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for exactly two children, the header row plus one data row, and returns the data row
     * at index 1.
     */
    private static TableRow firstRow(Activity screen, int table) {
        final TableLayout rows = (TableLayout) screen.findViewById(table);
        Wait.until(() -> rows.getChildCount() == 2);
        return (TableRow) rows.getChildAt(1);
    }
}
