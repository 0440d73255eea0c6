/*
 * Tests the settings screen of a signed-in user: its rows, signing out, and acting as another user
 * and back. The Session is given a print stream over an in-memory buffer, so what it prints,
 * including toasts as "toast: …" lines, is collected there. toasts reads that buffer, and a test
 * resets it before an action to see only that action's output. signIn goes through the app's own
 * login screen, and openSettings taps the gear and asserts that settings is on top. Saved login
 * and user state is read from the repositories through offMain and checked alongside the screen
 * and the server log.
 */
package com.ixvoro.android.commonlib.ui.setting;

import static org.junit.Assert.assertEquals;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.repository.ServerRepository;
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.message.MessageActivity;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;
import com.ixvoro.android.hsint.core.domain.model.LoginInfo;
import com.ixvoro.android.hsint.core.domain.model.UserInfo;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;

/** The settings screen of a signed-in user: its rows, signing out and acting as another user. */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    /**
     * Collects all the session prints; it is reset within a test to drop earlier output.
     */
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /**
     * Autoflush makes each println land in the buffer at once.
     */
    private final Session session = new Session(new PrintStream(shown, true));

    @Test
    public void rowsOpenTheirPagesAndKeepTheirChoices() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        openSettings();
        assertEquals("总部", text("tvCurrentName"));

        session.click("rlSpecialConcern");
        session.settle(1000, 10000);
        assertEquals(WebViewActivity.class, session.current().getClass());
        assertEquals("排名设置", ((Toolbar) session.current().findViewById(R.id.toolbar)).getTitle().toString());
        // The repository reads go through offMain instead of running on the main thread.
        LoginInfo login = offMain(UserRepositoryImpl.INSTANCE::getLoginInfo);
        UserInfo user = offMain(UserRepositoryImpl.INSTANCE::getCurrentUserInfo);
        // The page address carries the saved token and the current user's org and id as query
        // parameters.
        assertEquals(server.baseUrl() + "wzm/app/rank-settings-summary?token=" + login.getToken()
                + "&orgId=" + user.getOrgId() + "&userId=" + user.getId(), shadowOf(Session.first(session.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        session.back();
        session.settle(500, 5000);
        assertEquals(SettingActivity.class, session.current().getClass());

        session.click("rlMessage");
        session.settle(1000, 10000);
        assertEquals(MessageActivity.class, session.current().getClass());
        session.back();
        session.settle(500, 5000);

        session.click("tvChange");
        session.waitMs(1000);
        // The change row opens a dialog; back dismisses it before the next step.
        assertNotNull(session.dialog());
        session.back();

        // Cleared so that the toast checked next can only come from the update check.
        shown.reset();
        session.click("rlCheckUpdate");
        session.waitMs(2000);
        assertTrue(toasts(), toasts().contains("toast: 已是最新版本"));

        session.click("tbWebView");
        // Each tap flips the stored browser setting: on, then off again.
        assertTrue(ServerRepository.INSTANCE.getX5WebViewSetting().get());
        session.click("tbWebView");
        assertFalse(ServerRepository.INSTANCE.getX5WebViewSetting().get());
    }

    @Test
    public void logoutKeepsTheSavedUserWithoutTokenAndLeavesNoWayBack() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        openSettings();
        // A cookie set before logout must be gone afterwards.
        CookieManager.getInstance().setCookie("cleardata.example", "cas_login_ticket=T-1");

        session.click("logout");
        session.settle(1000, 10000);

        assertEquals(LoginActivity.class, session.current().getClass());
        // The login screen comes back filled with the code of the user who signed out.
        assertEquals("A001", text("user_code"));
        LoginInfo saved = offMain(UserRepositoryImpl.INSTANCE::getLoginInfo);
        assertEquals("A001", saved.getCode());
        // The code is kept but the token is emptied.
        assertEquals("", saved.getToken());
        // Holds -1 with no substitution under way, the same value a revert leaves.
        assertEquals(-1L, ServerRepository.INSTANCE.getOriginalUserIdSetting().get());
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("cleardata.example")).contains("T-1"));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("logout: token of A001 ended")));
        // Logging out must also drop the push registration.
        assertTrue(server.push().registrations().isEmpty());
        session.back();
        // Nothing remains behind the login screen to go back to.
        assertNull(session.current());
    }

    @Test
    public void substituteThenRevertRestoresTheOriginalUser() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        openSettings();
        session.click("rlSubstitute");
        session.settle(1000, 10000);
        session.type("etSearch", "李");
        session.click("btnSearch");
        session.waitMs(1000);
        session.click("李娜-华东区");
        session.click("btnSubstitute");
        session.waitMs(1500);

        assertTrue(toasts(), toasts().contains("toast: 代入成功"));
        assertEquals("李娜-华东区", text("tvCurrentName"));
        assertEquals("B001", offMain(UserRepositoryImpl.INSTANCE::getCurrentUserInfo).getLoginName());
        // Substitution stores the signed-in user's id as the original.
        long original = ServerRepository.INSTANCE.getOriginalUserIdSetting().get();
        assertTrue(original > 0);

        // Acting as B001, who may not substitute: the stored original user still shows the row.
        session.back();
        // Going back twice reaches the main screen, where settings opens again under the
        // substituted user.
        session.settle(500, 5000);
        session.back();
        session.settle(1000, 10000);
        assertEquals(MainActivity.class, session.current().getClass());
        openSettings();
        session.click("rlSubstitute");
        session.settle(1000, 10000);
        session.click("btnRevert");
        session.waitMs(1500);

        assertTrue(toasts(), toasts().contains("toast: 恢复成功"));
        // Name, user id and stored original all return to their state before the substitution.
        assertEquals("张伟-总部", text("tvCurrentName"));
        assertEquals(original, offMain(UserRepositoryImpl.INSTANCE::getCurrentUserInfo).getId());
        assertEquals(-1L, ServerRepository.INSTANCE.getOriginalUserIdSetting().get());
        assertTrue(server.log().stream().anyMatch(line -> line.contains("substitution ended, back to A001")));
    }

    @Test
    public void substituteRowStaysHiddenForAUserWithoutThePermission() throws Exception {
        StandIn.fresh();
        // Clears any original user an earlier test stored, so the row's visibility depends on
        // B001's permission alone.
        ServerRepository.INSTANCE.getOriginalUserIdSetting().set(-1L);
        signIn("B001");
        openSettings();

        assertEquals(View.GONE, session.current().findViewById(R.id.rlSubstitute).getVisibility());
    }

    // ---- the user's steps and what the screen shows ----

    private void signIn(String loginName) throws Exception {
        // Signs in from the app's start through the login screen, then waits for the main screen.
        logIn(openApp(session), loginName);
        awaitScreen(session, MainActivity.class);
    }

    private void openSettings() {
        session.click("ivSetting");
        session.settle(1000, 10000);
        assertEquals(SettingActivity.class, session.current().getClass());
    }

    private String text(String id) {
        // Resolves the id name at run time; a missing view fails with that name as the message.
        View view = session.current().findViewById(session.current().getResources().getIdentifier(id, "id", session.current().getPackageName()));
        assertNotNull(id, view);
        return ((android.widget.TextView) view).getText().toString();
    }

    private String toasts() {
        // Decoded as UTF-8 because toast texts are not ASCII.
        return shown.toString(StandardCharsets.UTF_8);
    }
}
