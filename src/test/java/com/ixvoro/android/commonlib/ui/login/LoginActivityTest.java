package com.ixvoro.android.commonlib.ui.login;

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

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
        ServerRepository.INSTANCE.selectServer(ServerRepository.INSTANCE.getServerList().get(0));
    }

    private static long logged(StandInServer server, String text) {
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    private static UserEntity savedUser() throws Exception {
        return offMain(() -> DatabaseAccess.INSTANCE.getDatabase(CommondriverAppManager.INSTANCE.getApp()).getUserDao().getUser());
    }

    @Test
    public void savedUserFillsTheFormWhoseLinksOpenThePrivacyPages() throws Exception {
        StandIn.fresh();
        offMain(() -> {
            UserRepositoryImpl.INSTANCE.saveLoginInfo(new LoginInfo(null, "B001", "", null, "", "Passw0rd1", "", true, null, null, false, true, null));
            return null;
        });
        Session session = openApp();

        String screen = session.screen();
        assertTrue(screen, screen.contains("user_code [input, hint \"请输入账号\"]: B001"));
        assertTrue(screen, screen.contains("etPassword [input, hint \"请输入密码\"]: Passw0rd1"));
        TextView version = session.current().findViewById(R.id.version_name);
        assertTrue(version.getText().toString(), version.getText().toString().matches("版本：.+（\\d+）"));

        session.click("《用户服务协议》");
        assertEquals(WebViewActivity.class, session.current().getClass());
        assertTrue(session.current().getIntent().getStringExtra(WebFragment.urlKey).endsWith("app-privacy-cp-user.htm"));
        session.back();
        session.click("《隐私政策》");
        assertTrue(session.current().getIntent().getStringExtra(WebFragment.urlKey).endsWith("app-privacy-cp-policy.htm"));
    }

    @Test
    public void fieldsAreCheckedInTheCodesOrderBeforeAnyCall() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 登录失败，用户号错误"));
        session.type("user_code", "B001");
        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 登录失败，验证码错误"));
        session.type("etPassword", "Passw0rd1");
        session.click("login");
        assertTrue(session.screen().contains("snackbar_text: 请先阅读并同意《用户服务协议》和《隐私政策》"));

        session.waitMs(500);
        assertEquals(0, logged(server, "user/login"));
    }

    @Test
    public void userCodeIsCheckedAgainstThePhonePatternOnTheKeyboardsAction() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        session.type("user_code", "B001");
        ((EditText) session.find("user_code")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        session.waitMs(300);
        assertTrue(session.screen().contains("snackbar_text: 手机号格式不正确"));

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
        session.newToasts();

        session.current().findViewById(R.id.check_update).performClick();
        session.waitMs(1500);

        assertEquals("[正在检查更新…, 已是最新版本]", session.newToasts().toString());
    }

    @Test
    public void loginSavesTheTokenAndOpensTheMainScreen() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        logIn(session, "A001");

        assertEquals(MainActivity.class, session.current().getClass());
        UserEntity saved = savedUser();
        assertTrue(logged(server, "login of A001: token " + saved.getToken()) == 1);
        assertEquals(Boolean.TRUE, saved.getMfaCheck());
        assertEquals(saved.getToken(), UserRepositoryImpl.INSTANCE.getLoginInfo().getToken());
        assertEquals("张伟", UserRepositoryImpl.INSTANCE.getCurrentUserInfo().getUserName());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndSavesNothing() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = openApp();

        logIn(session, "Z999");

        assertEquals(LoginActivity.class, session.current().getClass());
        assertTrue(session.screen().contains("snackbar_text: 用户名或密码错误"));
        assertNull(savedUser());
    }

    @Test
    public void chosenServerIsSavedAskedAboutAndKeptAfterARestart() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();
        long asked = logged(server, "isNeedVerifyCode for");

        ((Spinner) session.current().findViewById(R.id.servers)).setSelection(1);
        session.waitMs(1000);

        assertEquals(2, (int) ServerRepository.INSTANCE.getSelectedServerSetting().getValue());
        assertEquals(asked + 1, logged(server, "isNeedVerifyCode for"));
        session.back();
        session.launch();
        session.settle(1000, 20000);
        assertEquals(1, ((Spinner) session.current().findViewById(R.id.servers)).getSelectedItemPosition());
        assertEquals(2, (int) ServerRepository.INSTANCE.getSelectedServerSetting().getValue());
    }
}
