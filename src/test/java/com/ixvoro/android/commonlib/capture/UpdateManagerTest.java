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
import com.ixvoro.android.commonlib.ui.main.MainActivity;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App update as a user meets it: the check (settings row, app start), the download of a patch or
 * the full APK with its MD5 checks, and the install prompt; the installed APK is the one the host
 * runs (applicationInfo.sourceDir), held by the stand-in update service as version 1.
 */
@RunWith(AppTestRunner.class)
public class UpdateManagerTest {
    private static final String PKG = "com.ixvoro.android.commonlib";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private final Session session = new Session(new PrintStream(shown, true));
    private StandInServer server;
    private byte[] installed;

    @Before
    public void installedVersionOneOnTheServer() throws Exception {
        server = StandIn.fresh();
        installed = Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir));
        server.update().addApk(PKG, 1, installed);
        // The app has run before and chose this machine's server; no update is under way.
        ServerRepository.INSTANCE.getSelectedServerSetting().set(1);
        UpdateManager.INSTANCE.setUpdateListener(null);
        AppUpdater.getInstance().cancel();
        session.grantPermissions();
    }

    @Test
    public void settingsCheckSaysLatestWhenTheServerHasNoNewerRevision() {
        openSettings();
        session.click("rlCheckUpdate");
        session.waitMs(2000);

        assertTrue(shown.toString(), shown.toString().endsWith("toast: 已是最新版本\n"));
        assertNull(session.dialog());
        assertFalse(server.log().toString().contains("ApkDownloadUpdateFile"));
    }

    @Test
    public void newVersionIsPatchedFromTheInstalledApkAndItsDialogOpensTheApkForInstall() throws Exception {
        openSettings();
        byte[] next = newVersion();
        server.update().addApk(PKG, 2, next);
        Files.write(server.update().apkDir().resolve(PKG + "_2.txt"), "修复了若干问题".getBytes(StandardCharsets.UTF_8));
        session.click("rlCheckUpdate");
        session.waitMs(3000);

        assertTrue(server.log().toString().contains("1 -> 2 as patch"));
        assertEquals(md5(next), md5(Files.readAllBytes(app.getFileStreamPath(PKG + "_2.apk").toPath())));
        assertFalse(app.getFileStreamPath(PKG + "_1_2.patch").exists());
        assertTrue(session.screen(), session.screen().contains("tvContent: 修复了若干问题"));
        assertNotNull("not forced: the dialog can be closed", session.find("ivClose"));

        session.click("updateButton");
        Matcher asked = Pattern.compile("handle: (\\S+)\\)").matcher(shown.toString());
        assertTrue(shown.toString(), asked.find());
        Intent view = Intent.parseUri(asked.group(1), 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(PKG + ".fileprovider", view.getData().getAuthority());
        assertEquals(md5(next), md5(read(view.getData())));
        assertNull(session.dialog());
    }

    @Test
    public void forcedUpdateFoundAtStartCannotBeClosedAndBlocksLogin() throws Exception {
        server.update().addApk(PKG, 2, newVersion());
        server.update().setMinSupportedVersion(PKG, 2);
        session.launch();
        session.settle(1000, 20000);
        session.waitMs(2000);
        session.type("user_code", "A001");
        session.type("etPassword", "Passw0rd1");
        session.click("cbProtocol");
        session.click("login");
        session.back();
        session.waitMs(1000);

        assertEquals(LoginActivity.class, session.current().getClass());
        assertNotNull(session.dialog());
        assertNull(session.find("ivClose"));
        assertFalse(server.log().toString().contains("user/login"));
    }

    @Test
    public void apkWhoseMd5DiffersFromTheAnnouncedOneIsRefusedAndReported() throws Exception {
        openSettings();
        Path next = server.update().addApk(PKG, 2, newVersion());
        checkHeldAfterTheAnswer();
        // The folder's version 2 changes after the check announced its MD5s.
        Files.write(next, Arrays.copyOf(newVersion(), installed.length + 2048));
        session.waitMs(3000);

        assertTrue(shown.toString(), shown.toString().endsWith("toast: 下载更新失败：App download fail  \n"));
        String log = server.log().toString();
        assertTrue(log, log.contains("as patch") && log.contains("as full APK (ver 1)"));
        assertFalse(app.getFileStreamPath(PKG + "_2.apk").exists());
        assertNull(session.dialog());
    }

    @Test
    public void backTwiceOnMainWhileDownloadingOffersToCancelTheDownloadAndExit() throws Exception {
        openSettings();
        server.update().addApk(PKG, 2, newVersion());
        checkHeldAfterTheAnswer();
        synchronized (server.update()) {
            // The download now waits for the update service.
            session.waitMs(500);
            assertTrue(UpdateManager.INSTANCE.isDownloading());
            session.back();
            assertEquals(MainActivity.class, session.current().getClass());
            session.back();
            session.back();
            assertTrue(session.screen(), session.screen().contains("更新正在下载，退出将取消下载，确定退出吗？"));
            session.click("取消下载并退出");
            assertNull(session.current());
            assertFalse(UpdateManager.INSTANCE.isDownloading());
        }
        session.waitMs(1000);
        assertFalse(app.getFileStreamPath(PKG + "_2.apk").exists());
    }

    private void openSettings() {
        session.launch();
        session.settle(1000, 20000);
        session.type("user_code", "A001");
        session.type("etPassword", "Passw0rd1");
        session.click("cbProtocol");
        session.click("login");
        session.settle(1000, 20000);
        session.click("ivSetting");
        session.settle(500, 5000);
    }

    /** Taps "check update" and lets the check be answered while the app has not yet heard it. */
    private void checkHeldAfterTheAnswer() throws InterruptedException {
        long checks = checks();
        synchronized (server.update()) {
            session.click("rlCheckUpdate");
        }
        for (int i = 0; i < 100 && checks() == checks; i++) {
            Thread.sleep(50);
        }
    }

    private long checks() {
        return server.log().stream().filter(line -> line.contains("POST v1/ApkCheckUpdateService/ApkCheckUpdate")).count();
    }

    private byte[] newVersion() {
        byte[] next = Arrays.copyOf(installed, installed.length + 1024);
        next[installed.length] = 2;
        return next;
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
