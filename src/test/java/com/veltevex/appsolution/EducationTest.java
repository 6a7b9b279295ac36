/*
 * Robolectric tests for the lesson screens under EducationActivity. They check that each menu
 * button starts its lesson, and the behaviour of the counter, three-card, BMI and city-list
 * lessons. open is shared with GuessNumberTest and builds the lesson from the intent the button
 * click started, without logging in. Card faces are identified by the resource id their drawable
 * was created from.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevex.appsolution.Edu.App01Activity;
import com.veltevex.appsolution.Edu.App02Activity;
import com.veltevex.appsolution.Edu.App03Activity;
import com.veltevex.appsolution.Edu.App04Activity;
import com.veltevex.appsolution.Edu.App05Activity;
import com.veltevex.appsolution.Edu.App062Activity;
import com.veltevex.appsolution.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    /** Opens EducationActivity, clicks the lesson's button and starts the lesson it asked for. */
    public static <T extends Activity> T open(int button, Class<T> lesson) {
        EducationActivity edu = Robolectric.buildActivity(EducationActivity.class).setup().get();
        edu.findViewById(button).performClick();
        return Robolectric.buildActivity(lesson, shadowOf(edu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachButtonOpensItsLesson() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        member.findViewById(R.id.btnMemberEdu).performClick();
        EducationActivity edu = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        // The two arrays are parallel. btnApp02 and btnApp02P both open App02Activity, and
        // btnApp061 and btnApp062 both open App062Activity.
        int[] buttons = {R.id.btnApp01, R.id.btnApp02, R.id.btnApp02P, R.id.btnApp03, R.id.btnApp04,
                R.id.btnApp05, R.id.btnApp061, R.id.btnApp062};
        Class<?>[] lessons = {App01Activity.class, App02Activity.class, App02Activity.class, App03Activity.class,
                App04Activity.class, App05Activity.class, App062Activity.class, App062Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            edu.findViewById(buttons[i]).performClick();
            // Each read removes the intent, so every pass sees only the start caused by its own
            // click.
            Intent next = shadowOf(edu).getNextStartedActivity();
            assertEquals(lessons[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void counterCountsUpDownAndClears() {
        App01Activity app = open(R.id.btnApp01, App01Activity.class);
        EditText count = (EditText) app.findViewById(R.id.edtApp01);
        app.findViewById(R.id.btnPlus).performClick();
        app.findViewById(R.id.btnPlus).performClick();
        app.findViewById(R.id.btnMinus).performClick();
        // Two plus clicks and one minus leave +1 +1 −1 = 1.
        assertEquals("您按了 1 次", count.getText().toString());
        app.findViewById(R.id.btnClear).performClick();
        assertEquals("您按了 0 次", count.getText().toString());
    }

    @Test
    public void onePickRevealsTheCardsAndReplayTurnsThemBack() {
        App02Activity app = open(R.id.btnApp02, App02Activity.class);
        TextView title = (TextView) app.findViewById(R.id.txvTitle);
        ImageView[] cards = {(ImageView) app.findViewById(R.id.imgPoker01),
                (ImageView) app.findViewById(R.id.imgPoker02), (ImageView) app.findViewById(R.id.imgPoker03)};
        for (int pick = 0; pick < 3; pick++) {
            // The second card clicked is the next one round: picks 0, 1 and 2 pair with 1, 2 and
            // 0.
            int other = (pick + 1) % 3;
            cards[pick].performClick();
            cards[other].performClick();
            boolean won = face(cards[pick]) == R.drawable.p01;
            assertEquals(app.getString(won ? R.string.str_right : R.string.str_again), title.getText().toString());
            // After the pick, the picked card is at full alpha 255 while the later-clicked card is
            // at 100, and exactly one of the three faces shows p01 whichever card was chosen.
            assertEquals(255, cards[pick].getImageAlpha());
            assertEquals(100, cards[other].getImageAlpha());
            int red = 0;
            for (ImageView card : cards) {
                red += face(card) == R.drawable.p01 ? 1 : 0;
            }
            assertEquals(1, red);

            // Play resets the title, turns the picked card back to p06 and restores alpha 255 on
            // the other card.
            app.findViewById(R.id.btnPlay).performClick();
            assertEquals(app.getString(R.string.str_title), title.getText().toString());
            assertEquals(R.drawable.p06, face(cards[pick]));
            assertEquals(255, cards[other].getImageAlpha());
        }

        // Any card may stay in the third place from one deal to the next (each of three is as
        // likely there).
        boolean stayed = false;
        // last starts at 0, which no resource id equals, so the first deal cannot count. With a
        // one-in-three chance on each later deal, 59 misses in a row have probability (2/3)^59 ≈ 4
        // × 10^-11.
        for (int deal = 0, last = 0; deal < 60 && !stayed; deal++) {
            cards[2].performClick();
            stayed = face(cards[2]) == last;
            last = face(cards[2]);
            app.findViewById(R.id.btnPlay).performClick();
        }
        assertTrue(stayed);
    }

    private static int face(ImageView card) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, so faces
        // compare as ids such as R.drawable.p01.
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bmiShowsTwoDecimalsAndAsksForEmptyFields() {
        App03Activity app = open(R.id.btnApp03, App03Activity.class);
        ((EditText) app.findViewById(R.id.edtHeight)).setText("170");
        // Only the height is filled, so the empty weight must bring the prompt toast instead of a
        // result.
        app.findViewById(R.id.btnBMI).performClick();
        assertEquals("請輸入身高及體重", ShadowToast.getTextOfLatestToast());

        ((EditText) app.findViewById(R.id.edtWeight)).setText("65");
        app.findViewById(R.id.btnBMI).performClick();
        // 65 kg over 1.70 m squared is 65 / 2.89 = 22.491…, shown to two decimals as 22.49, so the
        // height is taken in centimetres.
        assertEquals("BMI：22.49", ((TextView) app.findViewById(R.id.txvBMI)).getText().toString());
    }

    @Test
    public void tappedCityIsShown() {
        App04Activity app = open(R.id.btnApp04, App04Activity.class);
        // Position 1 is the list's second entry, expected to be 台南.
        shadowOf((ListView) app.findViewById(R.id.lvwApp04)).performItemClick(1);
        assertEquals("您選了 台南", ((TextView) app.findViewById(R.id.txvApp04)).getText().toString());
    }
}
