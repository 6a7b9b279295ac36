/*
 * Tests for the performance list and photo viewer, using PNGs whose width marks which image is
 * shown. The list screen loads records and thumbnails, and a row opens ShowPerformanceActivity for
 * that row's pid. The viewer loads the photo list for the pid, steps through it with the up and
 * down buttons, and opens a photo's weblink when the photo is tapped. The "sm" extra decides
 * whether the step buttons appear. Other tests cover a failed photo list, where one screen follows
 * another with different pids, and an empty feed.
 */
package com.veltevex.appsolution;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /**
     * Builds a blank square PNG with side length size; the width alone tells the images apart, for
     * example 3 for a1 and 5 for a2.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns 0 while no bitmap is shown yet, so Wait.until can keep polling without a null
     * dereference.
     */
    private static int shownWidth(ImageView img) {
        BitmapDrawable shown = (BitmapDrawable) img.getDrawable();
        return shown == null || shown.getBitmap() == null ? 0 : shown.getBitmap().getWidth();
    }

    @Test
    public void rowOpensPhotosOfItsPidToStepThroughAndFollow() {
        StandInNetwork.publish("https://img.example/a1.png", png(3));
        StandInNetwork.publish("https://img.example/a2.png", png(5));
        // The record at index 1 (花園, sm 多, pid 3) becomes table child 2, after the header. Its
        // thumbnail is a1, which is 3 px wide.
        StandInNetwork.publish("https://iapp.example/get_pic.php",
                "[{\"pgmdate\":\"1\",\"pgmname\":\"單張\",\"sm\":\"單\",\"pid\":\"4\",\"picweb\":\"https://img.example/a2.png\"},"
                + "{\"pgmdate\":\"2\",\"pgmname\":\"花園\",\"sm\":\"多\",\"pid\":\"3\",\"picweb\":\"https://img.example/a1.png\"}]");
        // a1 carries a weblink and a2 has an empty one, which the tap checks further down rely on.
        StandInNetwork.publish("https://app.example/getphoto.php?pid=3",
                "[{\"picweb\":\"https://img.example/a1.png\",\"weblink\":\"https://garden.example/\"},"
                + "{\"picweb\":\"https://img.example/a2.png\",\"weblink\":\"\"}]");
        // Location granted, so MainActivity starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPerformance).performClick();
        PerformanceActivity list = Robolectric.buildActivity(PerformanceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TableLayout table = (TableLayout) list.findViewById(R.id.tblPerformance);
        // Waits for the header plus two rows, and for column 3 of the 花園 row to show the 3 px
        // thumbnail.
        Wait.until(() -> table.getChildCount() == 3
                && shownWidth((ImageView) ((TableRow) table.getChildAt(2)).getChildAt(3)) == 3);

        table.getChildAt(2).performClick();
        ShowPerformanceActivity show = Robolectric.buildActivity(ShowPerformanceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ImageView photo = (ImageView) show.findViewById(R.id.imgPhotoshow);
        // The viewer starts on the first photo, a1, which is 3 px wide. There are several photos,
        // so the down button is visible, and the up button is disabled at the start of the list.
        Wait.until(() -> shownWidth(photo) == 3);
        assertEquals(View.VISIBLE, show.findViewById(R.id.btnPdown).getVisibility());
        assertFalse(show.findViewById(R.id.btnPup).isEnabled());

        photo.performClick();
        Intent link = shadowOf(show).getNextStartedActivity();
        // Tapping a photo that has a weblink starts an ACTION_VIEW intent for that address.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://garden.example/", link.getDataString());

        show.findViewById(R.id.btnPdown).performClick();
        // Down moves to a2, 5 px wide. Its weblink is empty, so tapping it starts nothing.
        Wait.until(() -> shownWidth(photo) == 5);
        photo.performClick();
        assertNull(shadowOf(show).getNextStartedActivity());
        show.findViewById(R.id.btnPup).performClick();
        // Up returns to a1, whose width is back to 3.
        Wait.until(() -> shownWidth(photo) == 3);
    }

    @Test
    public void singlePhotoHidesTheButtons() {
        StandInNetwork.publish("https://app.example/getphoto.php?pid=4",
                "[{\"picweb\":\"https://img.example/a4.png\",\"weblink\":\"\"}]");
        // With sm "單" the screen is built directly, without the list screen.
        Intent it = new Intent().putExtra("sm", "單").putExtra("pid", "4");
        ShowPerformanceActivity show = Robolectric.buildActivity(ShowPerformanceActivity.class, it).setup().get();
        final View progress = show.findViewById(R.id.pgbShowPerformance);
        // The buttons are checked only after loading ends, once the progress bar is GONE.
        Wait.until(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, show.findViewById(R.id.btnPdown).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.btnPup).getVisibility());
    }

    @Test
    public void failedPhotoListSaysSoAndAFlingFindsNoRowsOfTheLastScreen() {
        StandInNetwork.publish("https://img.example/a5.png", png(1));
        StandInNetwork.publish("https://app.example/getphoto.php?pid=5",
                "[{\"picweb\":\"https://img.example/a5.png\",\"weblink\":\"\"},{\"picweb\":\"https://img.example/a6.png\",\"weblink\":\"\"}]");
        StandInNetwork.withdraw("https://app.example/getphoto.php?pid=6");
        // This first screen loads the two-photo list for pid 5, while the list for pid 6 has been
        // withdrawn.
        ShowPerformanceActivity last = Robolectric.buildActivity(ShowPerformanceActivity.class,
                new Intent().putExtra("sm", "多").putExtra("pid", "5")).setup().get();
        Wait.until(() -> last.findViewById(R.id.pgbShowPerformance).getVisibility() == View.GONE);

        ShowPerformanceActivity show = Robolectric.buildActivity(ShowPerformanceActivity.class,
                new Intent().putExtra("sm", "多").putExtra("pid", "6")).setup().get();
        // A horizontal swipe on the second screen at y 100, from x 10 through 150 to 300, over 20
        // ms.
        show.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        show.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        show.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 100, 0));
        // Even though the earlier screen loaded two photos, the static pn is expected to still be
        // 0 after the swipe.
        assertEquals(0, ShowPerformanceActivity.pn);
        Wait.until(() -> show.findViewById(R.id.pgbShowPerformance).getVisibility() == View.GONE);
        assertEquals("資料讀取失敗!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedSaysSoAndCloses() {
        // An empty array means there is nothing to list, so the screen shows a toast and closes
        // itself.
        StandInNetwork.publish("https://iapp.example/get_pic.php", "[]");
        final PerformanceActivity list = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        Wait.until(list::isFinishing);
        assertEquals("目前暫無最新創作!!", ShadowToast.getTextOfLatestToast());
    }
}
