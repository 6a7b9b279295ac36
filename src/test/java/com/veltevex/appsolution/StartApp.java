/*
 * Prints the visible text of the launcher screen as one line per item, with buttons shown in
 * brackets.
 */
package com.veltevex.appsolution;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here, through the manifest's launcher intent and
 * prints what the main screen shows: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher activity is found through the package manager from the manifest, not named
        // in code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.veltevex.appsolution");
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs pending main-thread work so the printed text reflects the finished start.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + main.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(main.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and skips anything not VISIBLE along with its whole subtree.
     * Button is tested before TextView because Button extends TextView, and TextViews with empty
     * text print nothing.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof Button) {
            System.out.println("[" + ((Button) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
