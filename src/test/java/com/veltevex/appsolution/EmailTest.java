/*
 * A Robolectric test of EmailActivity, reached from MainActivity's email button. Sending with a
 * malformed address must show the erremail toast and keep the screen open. A valid address opens a
 * chooser around an ACTION_SEND intent and finishes the screen.
 */
package com.veltevex.appsolution;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    /**
     * Sets one form field's text by view id.
     */
    private static void type(EmailActivity email, int id, String text) {
        ((EditText) email.findViewById(id)).setText(text);
    }

    @Test
    public void sendNeedsAnAddressThenOpensTheMailChooser() {
        // Location granted, so MainActivity starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnEmail).performClick();
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        type(email, R.id.edtCoName, "王小明");
        type(email, R.id.edtCoPhone, "07-1234567");
        type(email, R.id.edtCoSubject, "路燈");
        type(email, R.id.edtCoMessage, "路燈不亮");

        // Only the address changes between the two sends, so the first attempt fails on the
        // address alone.
        type(email, R.id.edtCoEmail, "ming at home");
        email.findViewById(R.id.imgbtnSend).performClick();
        assertEquals(email.getString(R.string.erremail), ShadowToast.getTextOfLatestToast());
        // Null means no activity, mail chooser or otherwise, was started.
        assertNull(shadowOf(email).getNextStartedActivity());
        assertFalse(email.isFinishing());

        type(email, R.id.edtCoEmail, "ming@mail.example");
        email.findViewById(R.id.imgbtnSend).performClick();
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The recipient is a fixed address, not the one typed, which appears only in the body.
        assertArrayEquals(new String[]{"contact@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("路燈", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins message, phone, e-mail and sender with a blank line (two CRLF pairs)
        // between each.
        assertEquals("路燈不亮\r\n\r\nPhone : 07-1234567\r\n\r\ne-Mail : ming@mail.example\r\n\r\nSender : 王小明",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.isFinishing());
    }
}
