/*
 * Signs in as B002, whose login leads to DoubleCheckActivity instead of the main screen, and
 * checks the code step there: the code sent on opening, a wrong code, and the resend countdown.
 * Each test compares the screen with the server's log and its lastAuthCode to see what the app
 * really sent. The countdown is driven by idling Robolectric's main looper, so no real time
 * passes. The @After step clears the saved login so the next test signs in from a fresh state.
 */
package com.ixvoro.android.commonlib.ui.login;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.await;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.signIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitToast;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess;
import com.ixvoro.android.commonlib.ui.main.MainActivity;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The second check of a user whose sign-in wants a Feishu code (B002 on the stand-in back end). */
@RunWith(AppTestRunner.class)
public class DoubleCheckActivityTest {
    /**
     * Set by signInAsB002, which each test calls first; logged reads this server's log.
     */
    private StandInServer server;
    private Session session;

    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
    }

    private void signInAsB002() throws Exception {
        server = StandIn.fresh();
        session = signIn("B002", DoubleCheckActivity.class);
        // the code sent on opening starts the countdown once its answer is back
        TextView send = (TextView) session.find("tvSend");
        // Tests start only once the link shows the countdown, i.e. once the first send has been
        // answered.
        await(session, () -> send.getText().toString().matches("\\d+s后可重新发送"));
    }

    /** The seconds the resend link still counts down. */
    private int secondsLeft() {
        String text = ((TextView) session.find("tvSend")).getText().toString();
        assertTrue(text, text.matches("\\d+s后可重新发送"));
        // Takes the digits before the first 's': "58s后可重新发送" gives 58.
        return Integer.parseInt(text.substring(0, text.indexOf('s')));
    }

    private long logged(String text) {
        // Counts matching log lines, so repeated events count once each.
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void theCodeSentOnOpeningLetsTheUserIn() throws Exception {
        signInAsB002();
        String code = server.lastAuthCode("B002");
        assertNotNull(code);
        // The link stays disabled while the countdown runs.
        assertFalse(session.find("tvSend").isEnabled());

        session.type("etCode", code);
        session.click("btnLogin");
        awaitScreen(session, MainActivity.class);

        // Read through offMain because the database refuses the main thread; the saved user must
        // now have mfaCheck true.
        assertEquals(Boolean.TRUE, offMain(() -> DatabaseAccess.INSTANCE.getDatabase(CommondriverAppManager.INSTANCE.getApp()).getUserDao().getUser().getMfaCheck()));
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        signInAsB002();
        // Picks a code that surely differs from the one sent: "000000", or "111111" when that was
        // the sent code.
        String wrong = "000000".equals(server.lastAuthCode("B002")) ? "111111" : "000000";
        // Drains earlier toasts so only those after the tap are collected.
        session.newToasts();

        session.type("etCode", wrong);
        session.click("btnLogin");
        List<String> toasts = new ArrayList<>();
        assertTrue(toasts.toString(), awaitToast(session, toasts, "验证码错误，请重试"));

        // One logged wrong check shows the code went to the server and was refused there.
        assertEquals(1, logged("auth code check for B002: wrong"));
        assertEquals(DoubleCheckActivity.class, session.current().getClass());
    }

    @Test
    public void aNewCodeCanBeAskedForAfterSixtySeconds() throws Exception {
        signInAsB002();
        TextView send = (TextView) session.find("tvSend");
        int left = secondsLeft();

        // Moves the main looper's clock 30 s; the delta of 1 allows the count to be a second off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(left - 30, secondsLeft(), 1);
        // 61 s in all, past the end of the sixty-second count, so the link switches to "重新发送".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        session.click("tvSend");
        // Two sends logged, the one on opening and the one from this tap, and the link disabled
        // again for a new count.
        assertTrue(await(session, () -> logged("auth code for B002 via FEISHU") == 2 && !send.isEnabled()));
    }
}
