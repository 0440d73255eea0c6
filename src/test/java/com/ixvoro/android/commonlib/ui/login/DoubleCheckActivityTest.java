package com.ixvoro.android.commonlib.ui.login;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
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

/** The second check of a user whose sign-in wants a Feishu code (B002 on the stand-in back end). */
@RunWith(AppTestRunner.class)
public class DoubleCheckActivityTest {
    private StandInServer server;
    private Session session;

    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
    }

    private void signInAsB002() throws Exception {
        server = StandIn.fresh();
        forgetLogin();
        session = openApp();
        logIn(session, "B002");
        assertEquals(DoubleCheckActivity.class, session.current().getClass());
    }

    private long logged(String text) {
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void theCodeSentOnOpeningLetsTheUserIn() throws Exception {
        signInAsB002();
        String code = server.lastAuthCode("B002");
        assertNotNull(code);
        TextView send = (TextView) session.find("tvSend");
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+s后可重新发送"));
        assertFalse(send.isEnabled());

        session.type("etCode", code);
        session.click("btnLogin");
        session.settle(1500, 20000);

        assertEquals(MainActivity.class, session.current().getClass());
        assertEquals(Boolean.TRUE, offMain(() -> DatabaseAccess.INSTANCE.getDatabase(CommondriverAppManager.INSTANCE.getApp()).getUserDao().getUser().getMfaCheck()));
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        signInAsB002();
        String wrong = "000000".equals(server.lastAuthCode("B002")) ? "111111" : "000000";
        session.newToasts();

        session.type("etCode", wrong);
        session.click("btnLogin");
        session.waitMs(1500);

        assertTrue(session.newToasts().contains("验证码错误，请重试"));
        assertEquals(1, logged("auth code check for B002: wrong"));
        assertEquals(DoubleCheckActivity.class, session.current().getClass());
    }

    @Test
    public void aNewCodeCanBeAskedForAfterSixtySeconds() throws Exception {
        signInAsB002();
        TextView send = (TextView) session.find("tvSend");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString(), send.getText().toString().matches("(29|30)s后可重新发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        session.click("tvSend");
        session.waitMs(1000);
        assertEquals(2, logged("auth code for B002 via FEISHU"));
        assertFalse(send.isEnabled());
    }
}
