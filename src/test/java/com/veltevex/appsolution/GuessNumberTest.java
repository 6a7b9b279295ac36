/*
 * Robolectric tests of the number-guessing lesson: starting a game from the options menu, winning
 * it, leaving mid-game, and the result messages GameGuessNumber gives for guesses. The winning
 * test learns the answer from the first log entry under tag game, so it depends on that entry's
 * layout.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.veltevex.appsolution.Edu.App05Activity;
import com.veltevex.appsolution.Edu.GameGuessNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuessNumberTest {

    @Test
    public void gameStartsFromTheMenuAndAWinStopsTheClock() {
        App05Activity app = EducationTest.open(R.id.btnApp05, App05Activity.class);
        EditText number = (EditText) app.findViewById(R.id.edtNumber);
        final TextView now = (TextView) app.findViewById(R.id.txvNow);
        TextView result = (TextView) app.findViewById(R.id.txvResult);
        assertFalse(app.findViewById(R.id.btnCheck).isEnabled());

        app.onOptionsItemSelected(new RoboMenuItem(R.id.item01));
        assertEquals(app.getString(R.string.startplay), result.getText().toString());
        // Once txvNow reads 1, one second has been counted and txvTime is expected to read
        // 0:59:59.
        Wait.until(() -> now.getText().toString().equals("1"));
        assertEquals("0:59:59", ((TextView) app.findViewById(R.id.txvTime)).getText().toString());

        String log = ShadowLog.getLogsForTag("game").get(0).msg;
        // The first four characters of the log message are dropped and commas removed, leaving the
        // answer digits.
        number.setText(log.substring(4).replace(",", ""));
        app.findViewById(R.id.btnCheck).performClick();
        // Winning at one second records 1s as both the spent and the best time, resets the counter
        // to 0 and disables checking again.
        assertEquals("花費:1s", ((TextView) app.findViewById(R.id.txvWin)).getText().toString());
        assertEquals("最佳紀錄:1s", ((TextView) app.findViewById(R.id.txvFastest)).getText().toString());
        assertEquals(app.getString(R.string.txvResult), result.getText().toString());
        assertEquals("0", now.getText().toString());
        assertFalse(app.findViewById(R.id.btnCheck).isEnabled());
    }

    @Test
    public void leavingDuringAGameStopsTheClock() throws InterruptedException {
        ActivityController<App05Activity> screen = Robolectric.buildActivity(App05Activity.class).setup();
        screen.get().onOptionsItemSelected(new RoboMenuItem(R.id.item01));
        screen.pause().stop().destroy();
        // Sleeping 1.5 s outlasts a one-second tick, and idling then runs anything posted
        // meanwhile; the counter still reading 0 shows no tick landed after destroy.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("0", ((TextView) screen.get().findViewById(R.id.txvNow)).getText().toString());
    }

    @Test
    public void guessesAreCountedAndBadOnesReported() {
        GameGuessNumber game = new GameGuessNumber();
        int[] a = game.getAnswer();
        // other is the smallest digit not in the answer; with four answer digits it is at most 4.
        int other = 0;
        while (other == a[0] || other == a[1] || other == a[2] || other == a[3]) {
            other++;
        }
        String[][] cases = {
                {"" + a[0] + a[2] + a[1] + other, "1A2B"},
                {"" + a[0] + a[0] + a[1], "數字重複"},
                {"" + a[0] + a[1] + a[2], "數字數量不符合"},
        };
        for (String[] c : cases) {
            game.setUserInputNum(c[0]);
            game.checkUserInput();
            assertEquals(c[0], c[1], game.getResultMsg());
            assertFalse(c[0], game.isWin());
        }
    }
}
