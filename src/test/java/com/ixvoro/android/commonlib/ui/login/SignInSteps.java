package com.ixvoro.android.commonlib.ui.login;

import android.widget.CheckBox;

import com.ixvoro.android.commonlib.repository.UserRepositoryImpl;
import com.ixvoro.android.hsint.core.domain.exception.RemoteFailureException;
import com.ixvoro.android.hsint.core.domain.usecase.Login;

import host.Session;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Steps the sign-in tests share: the app opened, the form filled in, the saved login wiped. */
public final class SignInSteps {
    private SignInSteps() {
    }

    /** Runs work off the main thread (the app's database refuses the main thread) and waits for it. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** The user opens the app, permissions granted, and waits until its first screen settles. */
    public static Session openApp() throws Exception {
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        return session;
    }

    /** Fills in the form, agrees to the terms and taps login. */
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

    /** No saved login: the state of a fresh install for the sign-in screens. */
    public static void forgetLogin() throws Exception {
        offMain(() -> {
            UserRepositoryImpl.INSTANCE.clearLoginInfo();
            UserRepositoryImpl.INSTANCE.clearUserInfoTable();
            return null;
        });
    }
}
