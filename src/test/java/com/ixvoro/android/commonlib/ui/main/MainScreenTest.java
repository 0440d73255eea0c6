package com.ixvoro.android.commonlib.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.contrarywind.view.WheelView;
import com.ixvoro.android.bpush.BPushManager;
import com.ixvoro.android.bpush.http.HttpCallback;
import com.ixvoro.android.bpush.network.model.BPResponse;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.capture.UpdateManager;
import com.ixvoro.android.commonlib.ui.message.MessageActivity;
import com.ixvoro.android.commonlib.ui.question.CaptureDialog;
import com.ixvoro.android.commonlib.ui.setting.SettingActivity;
import com.ixvoro.android.commonlib.util.CommonUtilsKt;
import com.umeng.message.PushAgent;

import host.AppTestRunner;
import host.Session;
import standin.server.PushService;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The home screen of a signed-in user: page, badge, refresh, identity, push, leaving, advice. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /** What the user saw: the session writes each toast here as "toast: text". */
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private final Session session = new Session(new PrintStream(seen, true));

    @Test
    public void homePageLoadsTheIndexOfTheSignedInUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        assertEquals("张伟-总部", text(main, R.id.tvCurrentName));
        assertEquals(server.baseUrl() + "wzm/app/index?token=" + token(server, "A001")
                + "&orgId=1&userId=1001", pageUrl(main));
        assertNotNull(main.findViewById(R.id.water_mark_1));
    }

    @Test
    public void badgeShowsTheServersUnreadCountAndFollowsReading() throws Exception {
        StandIn.fresh();
        MainActivity main = signIn("A001");
        assertEquals("2", text(main, R.id.tvMessageCount));

        session.click("llMessage");
        session.settle(1000, 10000);
        assertEquals(MessageActivity.class, session.current().getClass());
        // Reading the notices marks them read; leaving the list posts the notify event.
        session.click("普通消息");
        session.settle(1000, 10000);
        session.back();
        session.settle(500, 5000);
        session.back();
        session.settle(1000, 5000);

        assertEquals(main, session.current());
        assertEquals(View.GONE, main.findViewById(R.id.tvMessageCount).getVisibility());
    }

    @Test
    public void pullAtTheTopRefetchesUserAndCountOnly() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");
        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        WebView page = webView(main.getWindow().getDecorView());

        scroll(page, 300);
        assertFalse(srl.isEnabled());
        drag(srl, 100, 500);
        assertFalse(srl.isRefreshing());

        scroll(page, 0);
        assertTrue(srl.isEnabled());
        int users = calls(server, "GET captain/app/user/info");
        int counts = calls(server, "GET captain/app/notice/unread");
        drag(srl, 100, 500);
        assertTrue(srl.isRefreshing());
        // The spinner's move into place ends in a frame's draw on a device, which Robolectric skips.
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        View spinner = srl.getChildAt(0).getId() == R.id.flContainer ? srl.getChildAt(1) : srl.getChildAt(0);
        ended.invoke(spinner);
        session.waitMs(2000);
        assertEquals(users + 1, calls(server, "GET captain/app/user/info"));
        assertEquals(counts + 1, calls(server, "GET captain/app/notice/unread"));
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void changedIdentityReloadsThePageAsTheNewUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        session.click("tvChange");
        session.waitMs(1000);
        session.click("confirmButton");
        assertTrue(seen.toString().contains("toast: 不可切换为当前账户，请切换其他账户"));
        assertEquals(0, calls(server, "POST captain/app/user/change"));

        // Drags the wheel up by one entry: A001's linked account A001-2 (org 华东区).
        WheelView wheel = (WheelView) session.find("wheelview");
        drag(wheel, 200, 150);
        assertEquals(1, wheel.getCurrentItem());
        session.click("confirmButton");
        session.waitMs(2000);

        assertEquals(1, calls(server, "POST captain/app/user/change"));
        assertEquals("张伟-华东区", text(main, R.id.tvCurrentName));
        assertEquals(server.baseUrl() + "wzm/app/index?token=" + token(server, "A001")
                + "&orgId=2&userId=1005", pageUrl(main));
    }

    @Test
    public void signedInDeviceIsRegisteredForPushAndUnregisteredByUser() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");

        List<PushService.Registration> held = server.push().registrations();
        assertEquals(1, held.size());
        assertEquals("A001", held.get(0).userId);
        assertEquals("commondriver", held.get(0).projectId);
        assertEquals(PushAgent.getInstance(main).getRegistrationId(), held.get(0).pushToken);

        CommonUtilsKt.unregisterNew(BPushManager.getInstance(), "A001");
        for (int i = 0; i < 40 && !server.push().registrations().isEmpty(); i++) {
            session.waitMs(50);
        }
        assertTrue(server.push().registrations().isEmpty());
    }

    @Test
    public void pushRefusalReachesTheCallback() throws Exception {
        StandIn.fresh();
        signIn("A001");
        List<String> failures = new ArrayList<>();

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
        for (int i = 0; i < 40 && failures.isEmpty(); i++) {
            session.waitMs(50);
        }
        assertEquals(List.of("400 pushToken不能为空"), failures);
    }

    @Test
    public void settingsOpensAndBackTwiceWithinASecondLeaves() throws Exception {
        StandIn.fresh();
        MainActivity main = signIn("A001");
        session.click("ivSetting");
        session.settle(1000, 10000);
        assertEquals(SettingActivity.class, session.current().getClass());
        session.back();
        session.settle(500, 5000);
        seen.reset();

        session.back();
        assertEquals("toast: 再按一次退出程序\n", seen.toString());
        session.waitMs(1100);
        session.back();
        assertFalse(main.isFinishing());
        session.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWhileAnUpdateDownloadsAsksBeforeCancelling() throws Exception {
        StandInServer server = StandIn.fresh();
        MainActivity main = signIn("A001");
        server.update().addApk(main.getPackageName(), 2, new byte[32 * 1024 * 1024]);

        session.back();
        UpdateManager.INSTANCE.downloadUpdate();
        long end = System.currentTimeMillis() + 10000;
        while (!UpdateManager.INSTANCE.isDownloading() && System.currentTimeMillis() < end) {
            session.idle();
            Thread.sleep(1);
        }
        session.back();

        AlertDialog dialog = (AlertDialog) session.dialog();
        assertNotNull(dialog);
        assertFalse(main.isFinishing());
        session.click("取消下载并退出");
        assertFalse(UpdateManager.INSTANCE.isDownloading());
        assertTrue(main.isFinishing());
    }

    @Test
    public void adviceButtonFollowsThePermissionAndOpensTheCaptureDialog() throws Exception {
        StandIn.fresh();
        MainActivity plain = signIn("C001");
        assertEquals(View.GONE, plain.findViewById(R.id.ivButton).getVisibility());

        StandIn.fresh();
        MainActivity main = signIn("A001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivButton).getVisibility());
        session.click("ivButton");
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof CaptureDialog;
        }
        assertTrue(shown);
    }

    private MainActivity signIn(String loginName) throws Exception {
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        session.type("user_code", loginName);
        session.type("etPassword", "secret");
        session.click("cbProtocol");
        session.click("login");
        session.settle(1500, 20000);
        assertEquals(MainActivity.class, session.current().getClass());
        return (MainActivity) session.current();
    }

    /** A finger put down at fromY on the view, moved to toY and lifted. */
    private void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, toY, 0));
        session.idle();
    }

    /**
     * Scrolls the page to y and tells the window's scroll listeners, as the next frame's draw does
     * on a device (Robolectric has no surface to draw on, so it never gets there).
     */
    private void scroll(WebView page, int y) throws Exception {
        page.scrollTo(0, y);
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(page.getViewTreeObserver());
        session.idle();
    }

    /** The token the server gave at the user's last login. */
    private static String token(StandInServer server, String loginName) {
        String token = null;
        for (String line : server.log()) {
            int at = line.indexOf("login of " + loginName + ": token ");
            token = at < 0 ? token : line.substring(at + ("login of " + loginName + ": token ").length());
        }
        return token;
    }

    private static int calls(StandInServer server, String call) {
        int count = 0;
        for (String line : server.log()) {
            count += line.contains(call + " ->") ? 1 : 0;
        }
        return count;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String pageUrl(MainActivity main) {
        return shadowOf(webView(main.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
