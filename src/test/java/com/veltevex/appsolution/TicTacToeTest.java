package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;

import com.veltevex.appsolution.Edu.App062Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest {

    /** Taps the cells in turn (O moves first) and returns the message of the dialog shown last. */
    private static String tap(App062Activity app, int... cells) {
        GridView grid = (GridView) app.findViewById(R.id.gdvTable);
        for (int cell : cells) {
            float x = (cell % 3 + 0.5f) * grid.getWidth() / 3, y = (cell / 3 + 0.5f) * grid.getHeight() / 3;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown == null ? null : shadowOf(shown).getMessage().toString();
    }

    @Test
    public void rowWins() {
        App062Activity app = EducationTest.open(R.id.btnApp061, App062Activity.class);
        assertEquals("O WIN", tap(app, 0, 3, 1, 4, 2));
    }

    @Test
    public void columnsDiagonalsAndAFullBoardEndTheGame() {
        // Each result differs from the one before, so a game that shows no dialog cannot pass.
        int[][] games = {{0, 1, 4, 2, 8}, {0, 1, 3, 4, 8, 7}, {2, 0, 4, 1, 6}, {0, 1, 2, 4, 3, 5, 7, 6, 8}};
        String[] results = {"O WIN", "X WIN", "O WIN", "平手"};
        for (int i = 0; i < games.length; i++) {
            App062Activity app = Robolectric.buildActivity(App062Activity.class).setup().get();
            assertEquals(results[i], tap(app, games[i]));
        }
    }

    @Test
    public void gameSurvivesReopening() {
        tap(Robolectric.buildActivity(App062Activity.class).setup().get(), 0, 3, 1);
        assertEquals("O WIN", tap(Robolectric.buildActivity(App062Activity.class).setup().get(), 4, 2));

        // A new game from the menu is started by the side due next (X), also once reopened, at
        // once or after moves.
        App062Activity app = Robolectric.buildActivity(App062Activity.class).setup().get();
        tap(app, 0);
        app.onOptionsItemSelected(new RoboMenuItem(R.id.newgame));
        app = Robolectric.buildActivity(App062Activity.class).setup().get();
        tap(app, 4, 0);
        assertEquals("X WIN", tap(Robolectric.buildActivity(App062Activity.class).setup().get(), 2, 1, 6));
    }

    @Test
    public void savedGameReplaysWithItsStarter() {
        // O wins, so X starts the next round, which is interrupted, saved and replayed.
        App062Activity app = Robolectric.buildActivity(App062Activity.class).setup().get();
        tap(app, 0, 3, 1, 4, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(app, 0, 3, 1);
        app.onOptionsItemSelected(new RoboMenuItem(R.id.builder));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("X WIN", tap(app, 4, 2));
    }
}
