/*
 * Covers the sign-in screen: saved credentials prefilling the form, client checks made before any
 * request, the update check's toasts, a login that succeeds and one that is refused, and the
 * server choice. Most tests start from forgetLogin and openApp. Outcomes are judged by what
 * reaches the server's log, what the database holds (read through offMain) and the snackbar or
 * toast text on screen. ServerRepository is shared across tests, so the @After step both clears
 * the login and selects the first server in its list again.
 */
package com.ixvoro.android.commonlib.ui.login;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.await;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.signIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitToast;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.datasource.local.entity.UserEntity;
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess;
import com.ixvoro.android.commonlib.repository.ServerRepository;
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.webview.WebFragment;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;
import com.ixvoro.android.hsint.core.domain.model.LoginInfo;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
        // The server test leaves entry 1 selected; without this the following tests would run
        // against the other server.
        ServerRepository.INSTANCE.selectServer(ServerRepository.INSTANCE.getServerList().get(0));
    }

    /**
     * Counts log lines that contain the text; used both for "no request sent" (0) and for exact
     * counts.
     */
    private static long logged(StandInServer server, String text) {
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    private static UserEntity savedUser() throws Exception {
        // Goes through offMain because the database refuses the main thread; yields null when no
        // user is saved, which the refused-login test relies on.
        return offMain(() -> DatabaseAccess.INSTANCE.getDatabase(CommondriverAppManager.INSTANCE.getApp()).getUserDao().getUser());
    }

    @Test
    public void savedUserFillsTheFormWhoseLinksOpenThePrivacyPages() throws Exception {
        StandIn.fresh();
        offMain(() -> {
            // Saves B001 and "Passw0rd1" before the app opens, so the form is filled from storage,
            // not typed.
            UserRepositoryImpl.INSTANCE.saveLoginInfo(new LoginInfo(null, "B001", "", null, "", "Passw0rd1", "", true, null, null, false, true, null));
            return null;
        });
        Session session = openApp();

        // The screen dump is matched by substring, one line per field, e.g. user_code with its
        // hint and the value B001.
        String screen = session.screen();
        assertTrue(screen, screen.contains("user_code [input, hint \"请输入账号\"]: B001"));
        assertTrue(screen, screen.contains("etPassword [input, hint \"请输入密码\"]: Passw0rd1"));
        TextView version = session.current().findViewById(R.id.version_name);
        // A name after "版本：" followed by a number in full-width parentheses.
        assertTrue(version.getText().toString(), version.getText().toString().matches("版本：.+（\\d+）"));

        session.click("《用户服务协议》");
        assertEquals(WebViewActivity.class, session.current().getClass());
        // Only the page name at the end of the URL passed under WebFragment.urlKey is checked.
        assertTrue(session.current().getIntent().getStringExtra(WebFragment.urlKey).endsWith("app-privacy-cp-user.htm"));
        // Back returns to the form, where the second link is tapped.
        session.back();
        session.click("《隐私政策》");
        assertTrue(session.current().getIntent().getStringExtra(WebFragment.urlKey).endsWith("app-privacy-cp-policy.htm"));
    }

    @Test
    public void fieldsAreCheckedInTheCodesOrderBeforeAnyCall() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        // Each tap fixes one more field, so the three snackbars show the order of checks: user
        // code, then password, then the terms box.
        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 登录失败，用户号错误"));
        session.type("user_code", "B001");
        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 密码格式不正确"));
        session.type("etPassword", "Passw0rd1");
        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 请先阅读并同意《用户服务协议》和《隐私政策》"));

        // Gives any stray request 500 ms to appear before asserting that no "user/login" line was
        // logged.
        session.waitMs(500);
        assertEquals(0, logged(server, "user/login"));
    }

    @Test
    public void userCodeIsCheckedAgainstThePhonePatternOnTheKeyboardsAction() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        // The keyboard's Next action is fired directly; "B001" does not fit the phone pattern, so
        // the phone-format snackbar shows.
        session.type("user_code", "B001");
        ((EditText) session.find("user_code")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        session.waitMs(300);
        assertTrue(session.screen().contains("snackbar_text: 手机号格式不正确"));

        // An eleven-digit mobile number; after a second the phone-format message must be gone.
        session.type("user_code", "13800138000");
        ((EditText) session.find("user_code")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        session.waitMs(1000);
        assertFalse(session.screen().contains("手机号格式不正确"));
    }

    @Test
    public void checkUpdateToastsTheCheckAndItsOutcome() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = openApp();
        // Drains the toasts from opening the app so only those of the check are counted.
        session.newToasts();

        session.current().findViewById(R.id.check_update).performClick();
        List<String> toasts = new ArrayList<>();
        // awaitToast keeps every toast it sees, so the list ends up holding both.
        awaitToast(session, toasts, "已是最新版本");

        // Two toasts, the check's start and its outcome. The app shows both through one reused
        // Toast, so when the answer comes quickly the first has already taken the outcome's text.
        assertEquals(2, toasts.size());
        assertEquals("已是最新版本", toasts.get(1));
    }

    @Test
    public void loginSavesTheTokenAndOpensTheMainScreen() throws Exception {
        StandInServer server = StandIn.fresh();
        // signIn clears the login, opens the app, fills the form as A001 and fails unless
        // MainActivity comes up.
        Session session = signIn("A001", MainActivity.class);

        UserEntity saved = savedUser();
        // The token logged for A001's login must be exactly the one stored, and logged once.
        assertEquals(1, logged(server, "login of A001: token " + saved.getToken()));
        assertEquals(Boolean.TRUE, saved.getMfaCheck());
        // The repository's login info must carry the same token as the user row.
        assertEquals(saved.getToken(), offMain(() -> UserRepositoryImpl.INSTANCE.getLoginInfo().getToken()));
        assertEquals("张伟", offMain(() -> UserRepositoryImpl.INSTANCE.getCurrentUserInfo().getUserName()));
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndSavesNothing() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        // "Z999" is the user code the back end refuses, the same one failLogins uses.
        logIn(session, "Z999");
        assertTrue(await(session, () -> session.screen().contains("snackbar_text: 用户名或密码错误")));

        assertEquals(LoginActivity.class, session.current().getClass());
        // Nothing was saved: savedUser gives null.
        assertNull(savedUser());
    }

    @Test
    public void chosenServerIsSavedAskedAboutAndKeptAfterARestart() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();
        // Waits for the isNeedVerifyCode request made when the screen opens, then records how many
        // there were.
        await(session, () -> logged(server, "isNeedVerifyCode for") > 0);
        long asked = logged(server, "isNeedVerifyCode for");

        // as the framework selects (the host's setSelection(int) also calls the listener at once)
        ((Spinner) session.current().findViewById(R.id.servers)).setSelection(1, false);
        // Spinner position 1 stands for the setting value 2; both the extra request and the new
        // value are awaited.
        await(session, () -> logged(server, "isNeedVerifyCode for") > asked
                && ServerRepository.INSTANCE.getSelectedServerSetting().getValue() == 2);
        // 300 ms more lets a duplicate request show up, so the next line would see a second call.
        session.waitMs(300);

        assertEquals(asked + 1, logged(server, "isNeedVerifyCode for"));
        assertEquals(2, (int) ServerRepository.INSTANCE.getSelectedServerSetting().getValue());
        // Leaving and relaunching must bring the spinner back at position 1 from the saved
        // setting.
        session.back();
        session.launch();
        awaitScreen(session, LoginActivity.class);
        Spinner servers = session.current().findViewById(R.id.servers);
        assertTrue(await(session, () -> servers.getSelectedItemPosition() == 1));
        assertEquals(2, (int) ServerRepository.INSTANCE.getSelectedServerSetting().getValue());
    }
}
