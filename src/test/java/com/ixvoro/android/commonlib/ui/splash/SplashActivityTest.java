/*
 * Drives the splash screen through a Session under AppTestRunner and checks where it leads. With a
 * saved login it goes to the main screen, and the server logs a new update check. When the second
 * check is still pending it goes back to the login form. With no login it first asks for
 * permissions. F1 pressed on the splash brings up a reset prompt, which Back dismisses and OK
 * answers by deleting the database and exiting. Each test starts with StandIn.fresh(), counts
 * lines in the returned server's log where needed, and calls forgetLogin afterwards.
 */
package com.ixvoro.android.commonlib.ui.splash;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.await;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.offMain;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.content.pm.PackageManager;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs after every test, so a login saved by one test cannot make the splash of the next one
     * skip the login form.
     */
    @After
    public void wipeLogin() throws Exception {
        forgetLogin();
    }

    /**
     * A substring match over every log line, so "site A001): up to date" counts each such line
     * whatever precedes it; an empty log gives 0.
     */
    private static long count(StandInServer server, String text) {
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void savedLoginOpensTheMainScreenWithItsUpdateCheck() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001", MainActivity.class);
        // Signing in may already have logged update checks, so the count is taken now and the test
        // waits for it to grow rather than for a fixed number.
        long checks = count(server, "site A001): up to date");

        session.launch();
        awaitScreen(session, MainActivity.class);

        // Still one login after the relaunch shows the saved login was used without signing in
        // again.
        assertTrue(await(session, () -> count(server, "site A001): up to date") > checks));
        assertEquals(1, count(server, "login of A001"));
    }

    @Test
    public void secondCheckStillPendingAfterARestartOpensTheLoginForm() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("B002", DoubleCheckActivity.class);
        // offMain runs the DAO read off the main thread and returns its value; sign-in stopped at
        // DoubleCheckActivity and the stored user's MFA check reads Boolean.FALSE.
        assertEquals(Boolean.FALSE, offMain(() -> DatabaseAccess.INSTANCE.getDatabase(session.current()).getUserDao().getUser().getMfaCheck()));

        session.launch();
        awaitScreen(session, LoginActivity.class);

        // Only the login done by signIn: the relaunch reached the form without signing in again.
        assertEquals(1, count(server, "login of B002"));
    }

    @Test
    public void splashAsksForThePermissionsFirstAndGoesOnOnceGranted() throws Exception {
        StandIn.fresh();
        forgetLogin();
        // The session's PrintStream writes to a discarding stream, so the test prints nothing.
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.launch();
        // Gives the splash time to make its request before the last requested permission is read.
        session.waitMs(1000);

        ShadowActivity.PermissionsRequest asked = shadowOf(session.current()).getLastRequestedPermission();
        // All three permissions come in one request, in this order, and the splash stays on top
        // while it waits.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        assertEquals(SplashActivity.class, session.current().getClass());

        session.grantPermissions();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every entry
        // reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        session.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        awaitScreen(session, LoginActivity.class);
    }

    @Test
    public void refusedPermissionsOfferTheSettingsOrLeaving() throws Exception {
        StandIn.fresh();
        // the device's settings app, which shows an app's details (the host has none of its own)
        ComponentName details = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        // The intent only resolves when its action, the DEFAULT category and the package data
        // scheme all match this filter.
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must be known to the package manager before a filter can be attached to it.
        packages.addActivityIfNotPresent(details);
        packages.addIntentFilterForActivity(details, filter);
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.launch();
        // No grantPermissions call precedes the launch, so the splash has made a request that can
        // be read here.
        ShadowActivity.PermissionsRequest asked = shadowOf(session.current()).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        // Every entry is PERMISSION_DENIED, which is -1.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);

        session.current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Runs the queued main-thread work, so the dialog is on screen before its text is read.
        session.idle();
        String screen = session.screen();
        // The screen text is the failure message, so a mismatch shows what was actually on screen.
        assertTrue(screen, screen.contains("应用缺少必要的权限，请在设置中开启后重试"));
        assertTrue(screen, screen.contains("去设置"));

        session.click("退出");
        // The leave button finishes the splash; current() is null once no activity is left.
        assertNull(session.current());
    }

    @Test
    public void f1StopsTheSplashAndCancelStartsItAgain() throws Exception {
        StandIn.fresh();
        forgetLogin();
        Session session = pressF1OnTheSplash();
        // Waits well past the point where the splash would otherwise move on, yet it is still the
        // splash, now showing the reset prompt.
        session.waitMs(1500);
        assertEquals(SplashActivity.class, session.current().getClass());
        assertTrue(session.screen(), session.screen().contains("将清除本地所有数据并退出应用，确定吗？"));

        // Back dismisses the prompt and the splash runs again; with no login saved it reaches the
        // form.
        session.back();
        awaitScreen(session, LoginActivity.class);
    }

    @Test
    public void resetOkClearsTheDatabaseAndExits() throws Exception {
        StandIn.fresh();
        // Reopens the database on this run's files before saving, so the login lands in the file
        // later checked for deletion.
        databaseOfThisRun();
        offMain(() -> {
            // Saves a login for A001 off the main thread so the main database file exists on disk
            // when the reset runs.
            UserRepositoryImpl.INSTANCE.saveLoginInfo(new LoginInfo(null, "A001", "", null, "", "p", "", true, null, null, false, true, null));
            return null;
        });
        Session session = pressF1OnTheSplash();
        assertTrue(session.current().getDatabasePath("wuzhishan_main").exists());

        // The trap checks this same file at the moment exit is called.
        ExitTrap exit = new ExitTrap(session.current().getDatabasePath("wuzhishan_main"));
        // With this manager installed, System.exit goes through checkExit. The finally removes it
        // even when the wait fails, so later tests can exit normally.
        System.setSecurityManager(exit);
        try {
            session.click("确定");
            // The exit may come from another thread, so the test polls until a status is set.
            await(session, () -> exit.status != null);
        } finally {
            System.setSecurityManager(null);
        }

        // Status 0, the file already gone at exit, and the splash still current because the exit
        // was stopped.
        assertEquals(Integer.valueOf(0), exit.status);
        assertFalse(exit.databaseLeft);
        assertEquals(SplashActivity.class, session.current().getClass());
        // Closes whatever connection the app's reads still in flight reopened, so it does not
        // carry into the next test.
        databaseOfThisRun();
    }

    /**
     * Opens the app and presses F1 while its database is still opening (the test holds the
     * database's lock), so the splash has not moved on yet, however fast this machine is.
     */
    private static Session pressF1OnTheSplash() throws Exception {
        // Resets first, so the launch must open this run's database under the Factory lock held
        // below.
        databaseOfThisRun();
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        // Granted before launch so no permission request is pending when the key is pressed.
        session.grantPermissions();
        synchronized (CommonDatabase.Factory) {
            session.launch();
            // The key is sent while the lock is still held; the database can only finish opening
            // once the block ends.
            session.key("F1");
        }
        return session;
    }

    /**
     * The database object outlives a test's application here (one process runs every test), so it
     * is opened afresh on this run's files, as a new process of the app would.
     */
    private static void databaseOfThisRun() throws Exception {
        // Reads the private static field by reflection. Closing before clearing releases the open
        // file, and null makes the next access open it afresh.
        Field instance = CommonDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CommonDatabase open = (CommonDatabase) instance.get(null);
        if (open != null) {
            open.close();
        }
        instance.set(null, null);
    }

    /**
     * Stands where the JVM would exit: keeps the status the app exits with, and whether the
     * database file was still there then, and stops the exit. The app's reads still in flight
     * would die with the process on a phone; here they go on and may open the file again.
     */
    private static final class ExitTrap extends SecurityManager {
        private final File database;
        /**
         * volatile because checkExit runs on whichever thread calls exit while the test thread
         * polls these fields.
         */
        volatile Integer status;
        volatile boolean databaseLeft;

        ExitTrap(File database) {
            this.database = database;
        }

        /**
         * Allows every other check; without these overrides the default SecurityManager could
         * refuse actions the test and the app need.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Set before status, so once the test sees a non-null status, databaseLeft already
            // holds its value.
            databaseLeft = database.exists();
            this.status = status;
            // Throwing keeps System.exit from ending the JVM; the exception goes back to the app's
            // caller instead.
            throw new SecurityException("exit(" + status + ") stopped by the test");
        }
    }
}
