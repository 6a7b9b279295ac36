/*
 * Covers the login round trip from the main screen. When no one is logged in, the member screen
 * starts LoginActivity. That screen rejects a missing field at once, rejects a wrong password
 * after the service answers, and accepts the right pair. The accepted pair is remembered, so the
 * next visit to the member screen starts nothing.
 */
package com.veltevex.appsolution;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void onlyTheRightPairOpensMembersAndIsRemembered() {
        StandInNetwork.addUser("amy", "pw1");
        // Location granted, so MainActivity starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMember).performClick();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        EditText name = (EditText) login.findViewById(R.id.edtUsername);
        EditText password = (EditText) login.findViewById(R.id.edtPassword);

        // The password field is still empty, so the prompt toast is expected immediately, with no
        // wait for a network reply.
        name.setText("amy");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("請輸入帳號及密碼", ShadowToast.getTextOfLatestToast());

        password.setText("pw2");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password needs a server answer, so the test polls for the error toast, and the
        // login screen must stay open afterwards.
        Wait.until(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        password.setText("pw1");
        login.findViewById(R.id.btnLogin).performClick();
        // The right pair finishes the login screen and starts MemberActivity.
        Wait.until(login::isFinishing);
        assertEquals(MemberActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A freshly built MainActivity reads the stored name into the static loginname.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("amy", MainActivity.loginname);
        main.findViewById(R.id.btnMember).performClick();
        member = Robolectric.buildActivity(MemberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Because the session is remembered, the member screen starts no login screen this time
        // and does not finish.
        assertNull(shadowOf(member).getNextStartedActivity());
        assertFalse(member.isFinishing());
    }
}
