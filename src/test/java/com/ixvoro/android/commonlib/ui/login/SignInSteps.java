package com.ixvoro.android.commonlib.ui.login;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.hsint.core.domain.exception.RemoteFailureException;
import com.ixvoro.android.commonlib.ui.splash.SplashActivity;
import com.ixvoro.android.hsint.core.domain.usecase.Login;

import host.Session;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps the sign-in tests share: the app opened, the form filled in, the saved login wiped. */
public final class SignInSteps {
    private SignInSteps() {
    }

    /** Runs work off the main thread (the app's database refuses the main thread) and waits for it. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** The user opens the app, permissions granted, and waits until its first screen settles. */
    public static Session openApp() throws Exception {
        return openApp(new Session(new PrintStream(OutputStream.nullOutputStream())));
    }

    /** The same on a session the caller made (e.g. one that keeps what it printed). */
    public static Session openApp(Session session) throws Exception {
        session.grantPermissions();
        session.launch();
        await(session, () -> !(session.current() instanceof SplashActivity));
        session.settle(1000, 5000);
        return session;
    }

    /**
     * Lets time pass (background work runs, the main looper keeps pace) until the condition holds,
     * at most 20 s, and tells whether it holds: a slower machine only waits longer.
     */
    public static boolean await(Session session, BooleanSupplier condition) {
        for (int waited = 0; waited < 20000; waited += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            session.waitMs(100);
        }
        return condition.getAsBoolean();
    }

    /** Waits (at most 20 s) until a toast reads the text; all toasts seen go into `toasts`. */
    public static boolean awaitToast(Session session, List<String> toasts, String text) {
        return await(session, () -> {
            toasts.addAll(session.newToasts());
            return toasts.contains(text);
        });
    }

    /** Waits (at most 20 s) until the screen of this class is on top, else fails; then lets it settle. */
    public static void awaitScreen(Session session, Class<?> screen) {
        assertTrue("no " + screen.getSimpleName() + " on top:\n" + session.screen(),
                await(session, () -> session.current() != null && session.current().getClass() == screen));
        session.settle(500, 5000);
    }

    /** Fills in the form, agrees to the terms, taps login and lets the app settle (callers that
     *  need a given screen wait for it: awaitScreen). */
    public static void logIn(Session session, String userCode) {
        session.type("user_code", userCode);
        session.type("etPassword", "Passw0rd1");
        if (!((CheckBox) session.find("cbProtocol")).isChecked()) {
            session.click("cbProtocol");
        }
        session.click("login");
        session.settle(1500, 20000);
    }

    /** Logins the back end refuses (unknown user), counted against this device. */
    public static void failLogins(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            offMain(() -> {
                try {
                    return UserRepositoryImpl.INSTANCE.login(new Login.LoginParam("Z999", "Passw0rd1", null, null, null));
                } catch (RemoteFailureException refused) {
                    return null;
                }
            });
        }
    }

    /** From a fresh install the user opens the app and signs in; fails unless the screen comes up. */
    public static Session signIn(String userCode, Class<?> screen) throws Exception {
        forgetLogin();
        Session session = openApp();
        logIn(session, userCode);
        awaitScreen(session, screen);
        return session;
    }

    /** No saved login: the state of a fresh install for the sign-in screens. */
    public static void forgetLogin() throws Exception {
        offMain(() -> {
            UserRepositoryImpl.INSTANCE.clearLoginInfo();
            UserRepositoryImpl.INSTANCE.clearUserInfoTable();
            return null;
        });
    }
}
