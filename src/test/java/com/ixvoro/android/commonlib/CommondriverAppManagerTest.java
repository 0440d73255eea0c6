/*
 * Each test resets the StandIn backend, signs in as A001 and waits for MainActivity. It then makes
 * the sign-in invalid in a different way and checks the result through assertSignedOutWith. That
 * check needs the login screen, the expected snackbar text, cleared login info, a reset original
 * user id and an empty back stack. The session is an instance field, so JUnit gives each test
 * method its own.
 */
package com.ixvoro.android.commonlib;

import static org.junit.Assert.assertEquals;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixvoro.android.commonlib.repository.ServerRepository;
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;
import com.ixvoro.android.hsint.core.domain.model.LoginInfo;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/** Forced sign-out: an expired token, a token the server no longer knows, the web page's toLogin. */
@RunWith(AppTestRunner.class)
public class CommondriverAppManagerTest {

    private final Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void expiredTokenLeadsToTheLoginScreenWithTheMessage() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        // Tokens expire only after sign-in, so the request the ivSetting click triggers meets an
        // expired token.
        server.backEnd().expireTokens();

        session.click("ivSetting");
        session.settle(1500, 10000);

        assertSignedOutWith("登录已过期，请重新登录");
        // Signing out here must also leave the server with no push registrations.
        assertTrue(server.push().registrations().isEmpty());
    }

    @Test
    public void tokenTheServerNoLongerKnowsIsAKickOutWithTheServersMessage() throws Exception {
        StandIn.fresh();
        signIn("A001");
        // The stored login is read and rewritten through offMain, off the main thread, with a
        // token value the server does not recognise.
        offMain(() -> {
            LoginInfo login = UserRepositoryImpl.INSTANCE.getLoginInfo();
            login.setToken("0000");
            UserRepositoryImpl.INSTANCE.saveLoginInfo(login);
            return null;
        });

        session.click("ivSetting");
        session.settle(1500, 10000);

        assertSignedOutWith("登录失效，请重新登录");
    }

    @Test
    public void webPagesToLoginSignsOutWithThePagesMessage() throws Exception {
        StandIn.fresh();
        signIn("A001");
        session.click("ivSetting");
        session.settle(1000, 10000);
        session.click("rlSpecialConcern");
        session.settle(1000, 10000);
        assertEquals(WebViewActivity.class, session.current().getClass());

        // Fetches the object registered for JavaScript as __android__ on the first WebView under
        // the decor view, which is the object a page would call.
        Object bridge = shadowOf(Session.first(session.current().getWindow().getDecorView(), WebView.class)).getJavascriptInterface("__android__");
        Method toLogin = bridge.getClass().getMethod("toLogin", String.class);
        // Without this, the reflective call can fail when the bridge class is not public.
        toLogin.setAccessible(true);
        // The payload mimics a page message: data holds code 401 and the text the snackbar must
        // show, and callbackId names the page callback.
        toLogin.invoke(bridge, "{\"data\":{\"code\":401,\"message\":\"账号已在其他设备登录\"},\"callbackId\":\"cb1\"}");
        session.settle(1500, 10000);

        assertSignedOutWith("账号已在其他设备登录");
    }

    private void assertSignedOutWith(String message) throws Exception {
        assertEquals(LoginActivity.class, session.current().getClass());
        TextView snackbar = session.current().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(message, snackbar.getText().toString());
        // A null read through offMain proves the stored login was cleared.
        assertNull(offMain(UserRepositoryImpl.INSTANCE::getLoginInfo));
        // The original user id setting must be back at -1 after sign-out.
        assertEquals(-1L, ServerRepository.INSTANCE.getOriginalUserIdSetting().get());
        // Two back presses must leave no current activity, which proves that no earlier screen
        // stays stacked behind the login screen.
        session.back();
        session.back();
        assertNull(session.current());
    }

    /**
     * Opens the app, logs in with the given name and blocks until MainActivity is current.
     */
    private void signIn(String loginName) throws Exception {
        logIn(openApp(session), loginName);
        awaitScreen(session, MainActivity.class);
    }
}
