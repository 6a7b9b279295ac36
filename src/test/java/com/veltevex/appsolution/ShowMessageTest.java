/*
 * Tests the member message screen against a message service that StandInNetwork runs. send posts a
 * form to the service as another device would, and signIn stores a username plus the login flag
 * before MainActivity starts. The first test has Mei read a message from Admin, reply to it, and
 * then hit a send failure. The second test has Admin tap members' messages to fetch each member's
 * token, then checks that closing the screen leaves no extra Volley dispatcher threads running.
 */
package com.veltevex.appsolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.veltevex.appsolution.config.Config;
import com.veltevex.appsolution.config.SessionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class ShowMessageTest {

    /** Another device writes to the message service. */
    private static void send(String form) throws Exception {
        StandInNetwork.start();
        HttpURLConnection device = (HttpURLConnection) new URL("https://server.example/transrequire.php").openConnection();
        device.setDoOutput(true);
        device.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, device.getResponseCode());
    }

    private static MainActivity signIn(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the name under Config's username key and sets the login flag, so MainActivity
        // starts as that member.
        app.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(Config.USERNAME_SHARED_PREF, name).commit();
        new SessionManager(app).setLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after MainActivity has filled its static txvMapMsg.
        Wait.until(() -> MainActivity.txvMapMsg.length() > 0);
        return main;
    }

    /**
     * Counts live Volley NetworkDispatcher threads. The second test compares this count before and
     * after the screen's lifetime.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void memberReadsAndAnswersTheAdmin() throws Exception {
        // The Admin's own device writes first: that gives the service the Admin's token.
        send("fromtokenid=admin-device&fromname=Admin&totokenid=&toname=Mei&message=hello+Mei");
        // Mei is the toname of Admin's message, so that message should show up on her list.
        MainActivity main = signIn("Mei");
        main.findViewById(R.id.btnMember).performClick();
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        member.findViewById(R.id.btnMemberMSG).performClick();
        ShowMessageActivity msg = Robolectric.buildActivity(ShowMessageActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();

        final TableLayout list = (TableLayout) msg.findViewById(R.id.tblListMsg);
        // Waits for the header plus Admin's message, and for ctokenid to hold the Admin's device
        // token, admin-device.
        Wait.until(() -> list.getChildCount() == 2 && "admin-device".equals(MainActivity.ctokenid));
        list.getChildAt(1).performClick();
        // Tapping the row selects its sender, Admin, as the reply target.
        assertEquals("Admin", ShowMessageActivity.cusername);

        ((EditText) msg.findViewById(R.id.edtSendMsg)).setText("收到");
        msg.findViewById(R.id.btnSendMsg).performClick();
        // The reply is added as a third row, and gottokenid becomes admin-device.
        Wait.until(() -> list.getChildCount() == 3 && "admin-device".equals(ShowMessageActivity.gottokenid));
        assertEquals("訊息已傳遞", ShadowToast.getTextOfLatestToast());
        TableRow sent = (TableRow) list.getChildAt(2);
        // In a sent row, column 1 holds the recipient and column 2 holds the text.
        assertEquals("Admin", ((TextView) sent.getChildAt(1)).getText().toString());
        assertEquals("收到", ((TextView) sent.getChildAt(2)).getText().toString());

        msg.findViewById(R.id.btnSendMsg).performClick();
        // A second press right after the reply should produce the failure toast.
        Wait.until(() -> "訊息傳遞失敗".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminsTapFetchesThatMembersTokenAndClosingStopsTheQueue() throws Exception {
        send("fromtokenid=ken-device&fromname=Ken&totokenid=&toname=Admin&message=hi");
        send("fromtokenid=lin-device&fromname=Lin&totokenid=&toname=Admin&message=hey");
        signIn("Admin");
        // Taken before the screen starts, so the final wait can tell whether that screen's threads
        // have ended.
        long before = volleyThreads();
        ActivityController<ShowMessageActivity> screen = Robolectric.buildActivity(ShowMessageActivity.class).setup();
        TableLayout list = (TableLayout) screen.get().findViewById(R.id.tblListMsg);
        Wait.until(() -> list.getChildCount() > 2);
        // Starts at 1 to skip the header. Tapping a Ken or Lin row must fetch that member's token,
        // the lowercased name plus "-device", for example Ken gives "ken-device".
        for (int i = 1; i < list.getChildCount(); i++) {
            TableRow row = (TableRow) list.getChildAt(i);
            String from = ((TextView) row.getChildAt(0)).getText().toString();
            if (from.equals("Ken") || from.equals("Lin")) {
                row.performClick();
                Wait.until(() -> (from.toLowerCase() + "-device").equals(ShowMessageActivity.gottokenid));
            }
        }
        screen.destroy();
        // Destroying the screen must bring the dispatcher count back to the earlier figure.
        Wait.until(() -> volleyThreads() == before);
    }
}
