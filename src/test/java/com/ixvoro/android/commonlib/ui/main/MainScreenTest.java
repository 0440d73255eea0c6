/*
 * Signs a user in through SignInSteps and checks the home screen against the views and the
 * server's log: page URL, unread badge, pull to refresh, identity switch, push registration,
 * leaving with back, and the advice button. The helpers share the session field that signIn sets,
 * so signIn must run before until or any session call. Counts on the server side come from log
 * lines: calls counts lines with "<call> ->", and token takes the token from the last login line.
 * Where Robolectric offers no handle, the test uses reflection: the watermark drawable's private
 * text field and ViewTreeObserver's scroll dispatch.
 */
package com.ixvoro.android.commonlib.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.contrarywind.view.WheelView;
import com.ixvoro.android.bpush.BPushManager;
import com.ixvoro.android.bpush.http.HttpCallback;
import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.capture.UpdateManager;
import com.ixvoro.android.commonlib.ui.message.MessageActivity;
import com.ixvoro.android.commonlib.ui.message.MessageListActivity;
import com.ixvoro.android.commonlib.ui.question.CaptureDialog;
import com.ixvoro.android.commonlib.ui.setting.SettingActivity;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.util.CommonUtilsKt;
import com.umeng.message.PushAgent;

import host.AppTestRunner;
import host.Session;
import standin.server.PushService;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen of a signed-in user: page, badge, refresh, identity, push, leaving, advice. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * Set by signIn and read by until and the tests.
     */
    private Session session;

    @Test
    public void homePageLoadsTheIndexOfTheSignedInUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        assertEquals("张伟-总部", text(main, R.id.tvCurrentName));
        // The page URL carries the latest login token and the ids org 1 and user 1001.
        assertEquals(server.baseUrl() + "wzm/app/index?token=" + token(server, "A001")
                + "&orgId=1&userId=1001", pageUrl(main));
        assertEquals("A001张伟", watermark(main));
    }

    @Test
    public void badgeShowsTheServersUnreadCountAndFollowsReading() throws Exception {
        StandIn.fresh();
        MainActivity main = signIn("A001");
        // The badge must show the server's unread count, "2".
        until(() -> "2".equals(text(main, R.id.tvMessageCount)));

        session.click("llMessage");
        until(() -> session.current() instanceof MessageActivity && session.find("普通消息") != null);
        // Reading the notices marks them read; leaving the list posts the notify event.
        session.click("普通消息");
        until(() -> session.current() instanceof MessageListActivity);
        session.back();
        until(() -> session.current() instanceof MessageActivity);
        session.back();

        // After reading, the badge is hidden (GONE) rather than showing zero.
        until(() -> session.current() == main && main.findViewById(R.id.tvMessageCount).getVisibility() == View.GONE);
    }

    @Test
    public void pullAtTheTopRefetchesUserAndCountOnly() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");
        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        WebView page = Session.first(main.getWindow().getDecorView(), WebView.class);

        // Scrolled away from the top, the refresh layout is disabled, so a drag starts no refresh.
        scroll(page, 300);
        assertFalse(srl.isEnabled());
        session.drag(srl, srl.getWidth() / 2f, 100, srl.getWidth() / 2f, 500);
        assertFalse(srl.isRefreshing());

        scroll(page, 0);
        assertTrue(srl.isEnabled());
        // Counts taken before the pull, so the checks below require exactly one more of each call.
        int users = calls(server, "GET captain/app/user/info");
        int counts = calls(server, "GET captain/app/notice/unread");
        session.drag(srl, srl.getWidth() / 2f, 100, srl.getWidth() / 2f, 500);
        assertTrue(srl.isRefreshing());
        // Waits until the refresh ends and the count request has been logged.
        until(() -> !srl.isRefreshing() && calls(server, "GET captain/app/notice/unread") > counts);
        assertEquals(users + 1, calls(server, "GET captain/app/user/info"));
        assertEquals(counts + 1, calls(server, "GET captain/app/notice/unread"));
    }

    @Test
    public void changedIdentityReloadsThePageAsTheNewUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        session.click("tvChange");
        WheelView wheel = (WheelView) session.find("wheelview");
        until(() -> wheel.getAdapter() != null);
        // The wheel lists A001's two identities, the current one first.
        assertEquals(List.of("张伟-总部", "张伟-华东区"), List.of(wheel.getAdapter().getItem(0), wheel.getAdapter().getItem(1)));
        assertEquals(2, wheel.getAdapter().getItemsCount());
        session.newToasts();
        session.click("confirmButton");
        // Confirming the current entry only toasts and sends no change request.
        assertEquals(List.of("不可切换为当前账户，请切换其他账户"), session.newToasts());
        assertEquals(0, calls(server, "POST captain/app/user/change"));

        // Drags the wheel up by one entry: A001's linked account A001-2 (org 华东区).
        session.drag(wheel, wheel.getWidth() / 2f, 200, wheel.getWidth() / 2f, 150);
        // The drag has moved the wheel to the second entry.
        assertEquals(1, wheel.getCurrentItem());
        // Keeps the current watermark view so a new one can be told apart after the change.
        View mark = main.findViewById(R.id.water_mark_1);
        session.click("confirmButton");

        until(() -> "张伟-华东区".equals(text(main, R.id.tvCurrentName)));
        assertEquals(1, calls(server, "POST captain/app/user/change"));
        // The page reloads for org 2 and user 1005, still with A001's last login token.
        until(() -> (server.baseUrl() + "wzm/app/index?token=" + token(server, "A001")
                + "&orgId=2&userId=1005").equals(pageUrl(main)));
        // Redrawn for the linked account, whose login name "A001-2" is marked up to its "-".
        until(() -> main.findViewById(R.id.water_mark_1) != mark);
        assertEquals("A001张伟", watermark(main));
    }

    @Test
    public void signedInDeviceIsRegisteredForPushAndUnregisteredByUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        // Exactly one registration is held after sign-in.
        until(() -> server.push().registrations().size() == 1);
        PushService.Registration held = server.push().registrations().get(0);
        assertEquals("A001", held.userId);
        assertEquals("commondriver", held.projectId);
        // The token registered is the device's registration id from PushAgent.
        assertEquals(PushAgent.getInstance(main).getRegistrationId(), held.pushToken);

        // Unregistering through the app's helper must empty the server's list.
        CommonUtilsKt.unregisterNew(BPushManager.getInstance(), "A001");
        until(() -> server.push().registrations().isEmpty());
    }

    @Test
    public void pushRefusalReachesTheCallback() throws Exception {
        StandIn.fresh();
        signIn("A001");
        List<String> failures = new ArrayList<>();

        // Registers with a null token and the other fields null; the server's refusal reaches
        // onFailure, recorded as "code msg".
        BPushManager.getInstance().register("A001", null, null, null, new HttpCallback<BPResponse<String>>() {
            @Override
            public void onSuccess(BPResponse<String> result) {
                failures.add("success");
            }

            @Override
            public void onFailure(String msg, int code) {
                failures.add(code + " " + msg);
            }
        });
        until(() -> !failures.isEmpty());
        // Exactly one callback, the failure: code 400 with the server's message.
        assertEquals(List.of("400 pushToken不能为空"), failures);
    }

    @Test
    public void settingsOpensAndBackTwiceWithinASecondLeaves() throws Exception {
        StandIn.fresh();
        MainActivity main = signIn("A001");
        session.click("ivSetting");
        until(() -> session.current() instanceof SettingActivity);
        session.back();
        until(() -> session.current() == main);
        // Drains earlier toasts so the next check sees only the back press's toast.
        session.newToasts();

        session.back();
        // The first back on the main screen only toasts.
        assertEquals(List.of("再按一次退出程序"), session.newToasts());
        // 1.1 s passes the one-second window, so the next back counts as a first press again and
        // the screen stays.
        session.waitMs(1100);
        session.back();
        assertFalse(main.isFinishing());
        // A second back within the window finishes the activity.
        session.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWhileAnUpdateDownloadsAsksBeforeCancelling() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");
        // 32 * 1024 * 1024 = 33,554,432 bytes, enough for the download to still run when back is
        // pressed.
        server.update().addApk(main.getPackageName(), 2, new byte[32 * 1024 * 1024]);

        UpdateManager.INSTANCE.downloadUpdate();
        until(UpdateManager.INSTANCE::isDownloading);
        session.back();
        // Two backs in a row, which would otherwise leave, must instead show the "取消下载并退出" choice.
        session.back();

        assertFalse(main.isFinishing());
        session.click("取消下载并退出");
        // Choosing it stops the download and finishes the screen.
        assertFalse(UpdateManager.INSTANCE.isDownloading());
        assertTrue(main.isFinishing());
    }

    @Test
    public void adviceButtonFollowsThePermissionAndOpensTheCaptureDialog() throws Exception {
        StandIn.fresh();
        // C001 gets no advice button; each StandIn.fresh() here comes before a separate sign-in.
        MainActivity plain = signIn("C001");
        assertEquals(View.GONE, plain.findViewById(R.id.ivButton).getVisibility());

        StandIn.fresh();
        MainActivity main = signIn("A001");
        until(() -> main.findViewById(R.id.ivButton).getVisibility() == View.VISIBLE);
        session.click("ivButton");
        // The dialog is found among the activity's fragments.
        until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CaptureDialog));
    }

    /** From a fresh install (no saved login), the user signs in and the home page opens, marked. */
    private MainActivity signIn(String loginName) throws Exception {
        session = SignInSteps.signIn(loginName, MainActivity.class);
        // Every test starts with the page loaded and the watermark drawn.
        until(() -> pageUrl((MainActivity) session.current()) != null
                && session.current().findViewById(R.id.water_mark_1) != null);
        return (MainActivity) session.current();
    }

    /** Lets time pass, as a user waits for the screen, until the condition holds (at most 20 s). */
    private void until(BooleanSupplier condition) {
        // Unlike SignInSteps.await, which counts its own 100 ms steps, this limit is wall-clock
        // time from System.nanoTime.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each wait, and the failure message carries the screen
            // dump.
            assertTrue("still not so after 20 s:\n" + session.screen(), System.nanoTime() < end);
            session.waitMs(50);
        }
    }

    /**
     * Scrolls the page to y and tells the window's scroll listeners, as the next frame's draw does
     * on a device (Robolectric has no surface to draw on, so it never gets there).
     */
    private void scroll(WebView page, int y) throws Exception {
        page.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, so it is called by reflection with setAccessible.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(page.getViewTreeObserver());
        // Idles the session so the listener's effect is in place before the caller checks it.
        session.idle();
    }

    /** The token the server gave at the user's last login. */
    private static String token(StandInServer server, String loginName) {
        String token = null;
        for (String line : server.log()) {
            // Each matching line overwrites the previous token, so after two logins the second
            // token is returned; null if none matched.
            int at = line.indexOf("login of " + loginName + ": token ");
            token = at < 0 ? token : line.substring(at + ("login of " + loginName + ": token ").length());
        }
        return token;
    }

    private static int calls(StandInServer server, String call) {
        int count = 0;
        for (String line : server.log()) {
            // Only lines with " ->" right after the call count, e.g. "GET
            // captain/app/notice/unread ->".
            count += line.contains(call + " ->") ? 1 : 0;
        }
        return count;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The text the watermark over the screen repeats. */
    private static String watermark(MainActivity main) throws Exception {
        Object drawable = main.findViewById(R.id.water_mark_1).getBackground();
        // The drawable's "text" field is private, so it is read by reflection.
        Field text = drawable.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(drawable);
    }

    private static String pageUrl(MainActivity main) {
        WebView page = Session.first(main.getWindow().getDecorView(), WebView.class);
        // null while the page has no WebView, so signIn's wait can poll before the page exists.
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }
}
