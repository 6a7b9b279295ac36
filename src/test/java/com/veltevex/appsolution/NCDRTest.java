/*
 * Opens the earthquake alert list through the member and NCDR screens, with an Atom feed served by
 * StandInNetwork. One list row should appear per entry, showing the entry's updated time and its
 * summary. When the feed is withdrawn, the same button leads to a failure toast.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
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
public class NCDRTest {

    @Test
    public void alertButtonListsTheEntriesOfItsFeedOrSaysItFailed() {
        String feed = "https://alerts.ncdr.nat.gov.tw/RssAtomFeed.ashx?AlertType=6";
        // The feed has its own title and updated elements besides the two entries, but only the
        // entries should become rows, which is why the list is expected to hold exactly 2
        // children.
        StandInNetwork.publish(feed,
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
                        + "<title>NCDR</title><updated>2026-04-02T10:00:00+08:00</updated>"
                        + "<entry><title>EQ 1</title><updated>2026-04-01T08:00:00+08:00</updated><summary>M5.1 Hualien</summary></entry>\n"
                        + "<entry><title>EQ 2</title><updated>2026-04-02T09:30:00+08:00</updated><summary>M4.2 Yilan</summary></entry></feed>");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(R.id.btnMemberNCDR).performClick();
        NCDRActivity ncdr = Robolectric.buildActivity(NCDRActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();

        ncdr.findViewById(R.id.btnEarthquake).performClick();
        ShowXMLActivity xml = Robolectric.buildActivity(ShowXMLActivity.class,
                shadowOf(ncdr).getNextStartedActivity()).setup().get();
        // The earthquake button should open the shared XML screen with the heading 地震.
        assertEquals("地震", ((TextView) xml.findViewById(R.id.txvXML)).getText().toString());
        final ListView list = (ListView) xml.findViewById(R.id.lvwXml);
        Wait.until(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        // In each row, txvAREA holds the entry's updated time and txvNAME holds its summary. The
        // first row is EQ 1: "2026-04-01T08:00:00+08:00" and "M5.1 Hualien".
        assertEquals("2026-04-01T08:00:00+08:00", ((TextView) first.findViewById(R.id.txvAREA)).getText().toString());
        assertEquals("M5.1 Hualien", ((TextView) first.findViewById(R.id.txvNAME)).getText().toString());
        assertEquals("M4.2 Yilan", ((TextView) list.getChildAt(1).findViewById(R.id.txvNAME)).getText().toString());

        StandInNetwork.withdraw(feed);
        ncdr.findViewById(R.id.btnEarthquake).performClick();
        // The relaunched screen's reference is not needed; only the toast it raises is checked.
        Robolectric.buildActivity(ShowXMLActivity.class, shadowOf(ncdr).getNextStartedActivity()).setup();
        Wait.until(() -> "資料讀取失敗!!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
