/*
 * One test starts from a freshly reset StandIn and grants permissions before launch. It waits for
 * the app to settle, then checks that the login activity is current and shows both input fields.
 */
package com.ixvoro.android.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoro.android.commonlib.ui.login.LoginActivity;

import host.AppTestRunner;
import host.Session;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.PrintStream;
import java.io.OutputStream;

/** The app starts from the manifest's launcher, as its host runs it, and reaches the login form. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallGoesFromSplashToTheLoginForm() throws Exception {
        StandIn.fresh();
        // Session output goes to a null stream, so its log is thrown away.
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);

        assertEquals(LoginActivity.class, session.current().getClass());
        String screen = session.screen();
        // The whole screen dump is the assertion message, so a failure shows what was actually on
        // screen.
        assertTrue(screen, screen.contains("user_code [input"));
        assertTrue(screen, screen.contains("etPassword [input"));
    }
}
