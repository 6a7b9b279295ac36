/*
 * A Robolectric test of the news list. After login it lists one row per feed item, and a tapped
 * row opens ShowPhotoActivity on that item's image. A served PNG is shown and an empty NEWS_IMAGE
 * starts nothing. An image URL with nothing published must leave an empty bitmap and the bad-URL
 * toast.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.veltevex.appsolution.config.SessionManager;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class KHCCNewsTest {

    private static String news(String image) {
        // NEWS_URL is an empty JSON array, and every other field except the image is "1".
        String item = "{\"NEWS_IMAGE\":\"" + image + "\",\"NEWS_URL\":[]";
        for (String key : "TITLE ACTTOP ACTEND USERUNIT ACTUNIT MANAGEUNIT PRICE DESC".split(" ")) {
            item += ",\"NEWS_" + key + "\":\"1\"";
        }
        return item + "}";
    }

    /**
     * Builds the photo screen from the intent the row tap started and waits for its progress bar
     * to hide, so the image load has finished before any checks.
     */
    private static ShowPhotoActivity tap(KHCCNewsActivity list, TableLayout table, int row) {
        table.getChildAt(row).performClick();
        ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final View progress = photo.findViewById(R.id.pgbShowPhoto);
        Wait.until(() -> progress.getVisibility() == View.GONE);
        return photo;
    }

    @Test
    public void newsWithAnImageShowsItAndABadImageUrlSaysSo() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 × 7 PNG gives a recognisable width to check on the photo screen.
        Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInNetwork.publish("https://img.example/poster.png", png.toByteArray());
        StandInNetwork.publish("http://opendata.khcc.gov.tw/public/OD_khcc_news.ashx", "["
                + news("https://img.example/poster.png") + "," + news("") + "," + news("https://img.example/gone.png") + "]");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(R.id.btnKHCCNews).performClick();
        KHCCNewsActivity list = Robolectric.buildActivity(KHCCNewsActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        final TableLayout table = (TableLayout) list.findViewById(R.id.tblKHCCNews);
        // Header plus three news rows.
        Wait.until(() -> table.getChildCount() == 4);

        ImageView shown = (ImageView) tap(list, table, 1).findViewById(R.id.imgPhoto);
        assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        table.getChildAt(2).performClick();
        // The empty NEWS_IMAGE row is expected to start no activity at all.
        assertNull(shadowOf(list).getNextStartedActivity());

        shown = (ImageView) tap(list, table, 3).findViewById(R.id.imgPhoto);
        // gone.png was never published, so the load fails: the drawable holds no bitmap and the
        // toast reports a bad photo URL.
        assertNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals("照片網址不正確", ShadowToast.getTextOfLatestToast());
    }
}
