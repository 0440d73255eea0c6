/*
 * Exercises UpdateManager and AppUpdater against the update service of the server StandIn.fresh()
 * returns. Before each test, the bytes of the APK the host runs are registered there as version 1.
 * Tests add a version 2 built by newVersion() and start the check from the settings row or the app
 * start. They then assert on the server log, the toasts, files under getFileStreamPath and the
 * update dialog. Two tests hold the lock of server.update() so that the service waits while the
 * test acts on the app in between.
 */
package com.ixvoro.android.commonlib.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.commonlib.repository.ServerRepository;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.setting.SettingActivity;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * App update as a user meets it: the check (settings row, app start), the download of a patch or
 * the full APK with its MD5 checks, and the install prompt; the installed APK is the one the host
 * runs (applicationInfo.sourceDir), held by the stand-in update service as version 1.
 */
@RunWith(AppTestRunner.class)
public class UpdateManagerTest {
    /**
     * Names the APKs on the server and the local files the tests look for: PKG_2.apk,
     * PKG_1_2.patch and the notes file PKG_2.txt.
     */
    private static final String PKG = "com.ixvoro.android.commonlib";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * toasted() adds each batch session.newToasts() returns, so a toast seen on an earlier poll
     * still counts on a later one.
     */
    private final List<String> toasts = new ArrayList<>();
    private Session session;
    private StandInServer server;
    /**
     * Bytes of the running APK; newVersion() extends them, and the MD5 test uses their length to
     * size a mismatching file.
     */
    private byte[] installed;

    /**
     * Runs before each test, so every check starts against a server whose newest APK equals the
     * installed one until a test adds version 2.
     */
    @Before
    public void installedVersionOneOnTheServer() throws Exception {
        server = StandIn.fresh();
        installed = Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir));
        server.update().addApk(PKG, 1, installed);
        // The app has run before and chose this machine's server; no update is under way.
        ServerRepository.INSTANCE.getSelectedServerSetting().set(1);
        // UpdateManager.INSTANCE and AppUpdater.getInstance() are process-wide singletons, so a
        // listener or download left by an earlier test is cleared here.
        UpdateManager.INSTANCE.setUpdateListener(null);
        AppUpdater.getInstance().cancel();
    }

    /**
     * With only version 1 on the server, the check must end in a toast and must never request a
     * download file.
     */
    @Test
    public void settingsCheckSaysLatestWhenTheServerHasNoNewerRevision() throws Exception {
        openSettings();
        session.click("rlCheckUpdate");
        waitFor(() -> toasted("已是最新版本"));

        assertNull(session.dialog());
        assertFalse(logged("ApkDownloadUpdateFile"));
    }

    @Test
    public void newVersionIsPatchedFromTheInstalledApkAndItsDialogOpensTheApkForInstall() throws Exception {
        openSettings();
        byte[] next = newVersion();
        server.update().addApk(PKG, 2, next);
        // The text beside version 2's APK is what the dialog shows after its fixed first line, as
        // the tvContent assert below expects.
        Files.write(server.update().apkDir().resolve(PKG + "_2.txt"), "修复了若干问题".getBytes(StandardCharsets.UTF_8));
        session.click("rlCheckUpdate");
        waitFor(() -> session.find("updateButton") != null);

        // The log must show a 1 to 2 patch, the rebuilt APK must match version 2's MD5, and the
        // patch file must be gone afterwards.
        assertTrue(logged("1 -> 2 as patch"));
        assertEquals(md5(next), md5(Files.readAllBytes(app.getFileStreamPath(PKG + "_2.apk").toPath())));
        assertFalse(app.getFileStreamPath(PKG + "_1_2.patch").exists());
        assertTrue(session.screen(), session.screen().contains("tvTitle: 2"));
        assertTrue(session.screen(), session.screen().contains("tvContent: 发现新版本 / 修复了若干问题"));
        // ivClose exists only on the dialog of an update that is not forced; the forced test
        // expects it absent.
        assertNotNull("not forced: the dialog can be closed", session.find("ivClose"));

        // Tapping update must send an ACTION_VIEW for an APK type through the app's FileProvider
        // authority, and reading that URI back must give version 2's bytes.
        session.click("updateButton");
        Intent view = session.asked(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(PKG + ".fileprovider", view.getData().getAuthority());
        assertEquals(md5(next), md5(read(view.getData())));
        assertNull(session.dialog());
    }

    /**
     * With version 1's APK removed from the server, the log must show version 2 fetched whole,
     * with the same resulting MD5.
     */
    @Test
    public void fullApkIsDownloadedWhenTheServerDoesNotHoldTheInstalledOne() throws Exception {
        Files.delete(server.update().apkDir().resolve(PKG + "_1.apk"));
        openSettings();
        byte[] next = newVersion();
        server.update().addApk(PKG, 2, next);
        session.click("rlCheckUpdate");
        waitFor(() -> session.find("updateButton") != null);

        assertTrue(logged("2 as full APK (ver 2)"));
        assertEquals(md5(next), md5(Files.readAllBytes(app.getFileStreamPath(PKG + "_2.apk").toPath())));
    }

    /**
     * After the check has announced its MD5s, version 2 is swapped on the server, so every
     * download try must fail that check.
     */
    @Test
    public void apkWhoseMd5DiffersFromTheAnnouncedOneIsRefusedAndReported() throws Exception {
        openSettings();
        Path next = server.update().addApk(PKG, 2, newVersion());
        checkHeldAfterTheAnswer();
        // The server's version 2 changes after the check announced its MD5s.
        Files.write(next, Arrays.copyOf(newVersion(), installed.length + 2048));
        waitFor(() -> toasted("下载更新失败：App download fail  "));

        // Both a patch try and a full download were attempted before giving up, and neither left
        // an APK or a dialog.
        assertTrue(logged("as patch") && logged("as full APK (ver 1)"));
        assertFalse(app.getFileStreamPath(PKG + "_2.apk").exists());
        assertNull(session.dialog());
    }

    @Test
    public void forcedUpdateFoundAtStartCannotBeClosedAndBlocksLogin() throws Exception {
        server.update().addApk(PKG, 2, newVersion());
        // A minimum supported version of 2 leaves the installed version 1 below it, so the update
        // found at start is forced.
        server.update().setMinSupportedVersion(PKG, 2);
        session = SignInSteps.openApp();
        waitFor(() -> session.current() instanceof LoginActivity && UpdateManager.INSTANCE.hasReadyUpdate());
        // Counts shown dialogs before login, so any rise afterwards proves the prompt was shown
        // again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SignInSteps.logIn(session, "A001");
        session.back();

        // Login stays on LoginActivity behind a prompt without ivClose, and no login request ever
        // reached the server.
        assertTrue("login shows the prompt again", ShadowDialog.getShownDialogs().size() > dialogs);
        assertEquals(LoginActivity.class, session.current().getClass());
        assertNotNull(session.find("updateButton"));
        assertNull(session.find("ivClose"));
        assertFalse(logged("user/login"));
    }

    @Test
    public void backTwiceOnMainWhileDownloadingOffersToCancelTheDownloadAndExit() throws Exception {
        openSettings();
        server.update().addApk(PKG, 2, newVersion());
        checkHeldAfterTheAnswer();
        // While this lock is held the download cannot finish, so the exit prompt below is tested
        // mid-download.
        synchronized (server.update()) {
            // The download now waits for the update service.
            waitFor(UpdateManager.INSTANCE::isDownloading);
            // The first back leaves settings; the next two on MainActivity raise the
            // cancel-and-exit prompt.
            session.back();
            assertEquals(MainActivity.class, session.current().getClass());
            session.back();
            session.back();
            assertTrue(session.screen(), session.screen().contains("更新正在下载，退出将取消下载，确定退出吗？"));
            session.click("取消下载并退出");
            // A null current activity means the app closed after the user confirmed the exit.
            assertNull(session.current());
            assertFalse(UpdateManager.INSTANCE.isDownloading());
        }
        // The cancelled download gives up; the settings screen's listener still reports it.
        waitFor(() -> toasted("下载更新失败：App download fail  "));
        assertFalse(app.getFileStreamPath(PKG + "_2.apk").exists());
    }

    /**
     * Leaves session on SettingActivity signed in as A001, which the rlCheckUpdate taps in the
     * tests need.
     */
    private void openSettings() throws Exception {
        session = SignInSteps.openApp();
        SignInSteps.logIn(session, "A001");
        SignInSteps.awaitScreen(session, MainActivity.class);
        session.click("ivSetting");
        SignInSteps.awaitScreen(session, SettingActivity.class);
    }

    private void waitFor(BooleanSupplier condition) {
        // Fails with this message when SignInSteps.await returns false instead of seeing the
        // condition hold.
        assertTrue("still waiting after 20 s", SignInSteps.await(session, condition));
    }

    private boolean toasted(String text) {
        toasts.addAll(session.newToasts());
        return toasts.contains(text);
    }

    private boolean logged(String text) {
        return server.log().stream().anyMatch(line -> line.contains(text));
    }

    /** Taps "check update" and lets the check be answered while the app has not yet heard it. */
    private void checkHeldAfterTheAnswer() throws InterruptedException {
        // The count before the tap lets the loop below notice one more check request arriving.
        long checks = checks();
        // The tap is made while holding the service's lock, and the lock is released before
        // polling so the server can then answer.
        synchronized (server.update()) {
            session.click("rlCheckUpdate");
        }
        // Polls every 50 ms at most 600 times, about 30 s, and returns without failing if no new
        // check is logged.
        for (int i = 0; i < 600 && checks() == checks; i++) {
            Thread.sleep(50);
        }
    }

    private long checks() {
        // Each log line of the check endpoint counts once, so the count grows by one per check
        // request.
        return server.log().stream().filter(line -> line.contains("POST v1/ApkCheckUpdateService/ApkCheckUpdate")).count();
    }

    /**
     * The installed bytes plus 1024 more, the first extra byte set to 2 and the rest zero. For
     * example, a 1000-byte APK gives 2024 bytes with index 1000 equal to 2. Every call returns
     * equal content, so separate calls share one MD5.
     */
    private byte[] newVersion() {
        byte[] next = Arrays.copyOf(installed, installed.length + 1024);
        next[installed.length] = 2;
        return next;
    }

    private byte[] read(Uri uri) throws Exception {
        // Reads through the ContentResolver, so the test sees what an installer opening the
        // FileProvider URI would get.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, digest) reads the 16 digest bytes as a positive number, and %032x prints
        // 32 lowercase hex digits, keeping leading zeros that a plain toString would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
