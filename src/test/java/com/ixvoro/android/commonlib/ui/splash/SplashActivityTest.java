package com.ixvoro.android.commonlib.ui.splash;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixvoro.android.commonlib.datasource.local.CommonDatabase;
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess;
import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.commonlib.ui.login.DoubleCheckActivity;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.hsint.core.domain.model.LoginInfo;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
    }

    private static long count(StandInServer server, String text) {
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void savedLoginOpensTheMainScreenWithItsUpdateCheck() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();
        logIn(session, "A001");
        assertEquals(MainActivity.class, session.current().getClass());
        long checks = count(server, "site A001): up to date");

        session.launch();
        session.settle(1500, 20000);

        assertEquals(MainActivity.class, session.current().getClass());
        assertEquals(1, count(server, "login of A001"));
        assertTrue(server.log().toString(), count(server, "site A001): up to date") > checks);
    }

    @Test
    public void secondCheckStillPendingAfterARestartOpensTheLoginForm() throws Exception {
        StandInServer server = StandIn.fresh();
        forgetLogin();
        Session session = openApp();
        logIn(session, "B002");
        assertEquals(DoubleCheckActivity.class, session.current().getClass());
        assertEquals(Boolean.FALSE, offMain(() -> DatabaseAccess.INSTANCE.getDatabase(session.current()).getUserDao().getUser().getMfaCheck()));

        session.launch();
        session.settle(1500, 20000);

        assertEquals(LoginActivity.class, session.current().getClass());
        assertEquals(1, count(server, "login of B002"));
    }

    @Test
    public void f1StopsTheSplashAndCancelStartsItAgain() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();

        session.key("F1");
        session.waitMs(1500);
        assertEquals(SplashActivity.class, session.current().getClass());
        assertTrue(session.screen(), session.screen().contains("将清除本地所有数据并退出应用，确定吗？"));

        session.back();
        session.settle(1000, 20000);
        assertEquals(LoginActivity.class, session.current().getClass());
    }

    @Test
    public void resetOkClearsTheDatabaseAndExits() throws Exception {
        StandIn.fresh();
        databaseOfThisRun();
        offMain(() -> {
            UserRepositoryImpl.INSTANCE.saveLoginInfo(new LoginInfo(null, "A001", "", null, "", "p", "token", true, null, null, false, true, null));
            return null;
        });
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.key("F1");
        assertTrue(session.current().getDatabasePath("wuzhishan_main").exists());

        ExitTrap exit = new ExitTrap();
        System.setSecurityManager(exit);
        try {
            session.click("确定");
            session.waitMs(1000);
        } finally {
            System.setSecurityManager(null);
        }

        assertEquals(Integer.valueOf(0), exit.status);
        assertFalse(session.current().getDatabasePath("wuzhishan_main").exists());
        assertEquals(SplashActivity.class, session.current().getClass());
        databaseOfThisRun();
    }

    /**
     * The database object outlives a test's application here (one process runs every test), so it
     * is opened afresh on this run's files, as a new process of the app would.
     */
    private static void databaseOfThisRun() throws Exception {
        Field instance = CommonDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stands where the JVM would exit: keeps the status the app exits with and stops the exit. */
    private static final class ExitTrap extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit(" + status + ") stopped by the test");
        }
    }
}
