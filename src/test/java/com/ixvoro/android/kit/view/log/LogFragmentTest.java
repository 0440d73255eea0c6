package com.ixvoro.android.kit.view.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager;
import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.core.KitContext;
import com.ixvoro.android.kit.view.BestActivity;
import com.ixvoro.android.verify.VerifyConfig;
import com.ixvoro.android.verify.VerifyLauncher;

import host.AppTestRunner;
import host.Session;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The debug HTTP log: a notification per kit request, opened in BestActivity, copied by a long press. */
@RunWith(AppTestRunner.class)
public class LogFragmentTest {

    @Test
    public void debugCaptchaRequestIsLoggedInANotificationThatOpensAndCopiesTheLog() throws Exception {
        StandIn.fresh();
        Application app = RuntimeEnvironment.getApplication();
        KitContext.use(app);
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        try {
            // A debug rotate captcha using the key and URL that RemoteServiceManager supplies; the
            // test expects the debug setting to turn logging on, and the finally block turns it
            // off again.
            VerifyLauncher.launch(((FragmentActivity) session.current()).getSupportFragmentManager(), new VerifyConfig()
                    .setVerifyType("rotate_pic")
                    .setDebug(true)
                    .setAppKey(RemoteServiceManager.INSTANCE.getVerifyKey())
                    .setCustomUrl(RemoteServiceManager.INSTANCE.getVerifyUrl()));
            // Waits 2000 ms for the captcha's requests to complete and their notifications to be
            // posted.
            session.waitMs(2000);

            Notification init = null;
            // Keeps the last notification whose title ends with the init path. String.valueOf
            // turns a missing title into the text null, which simply fails to match.
            for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                if (String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)).endsWith("/captcha/api/captcha/init")) {
                    init = posted;
                }
            }
            assertNotNull("no notification for the captcha init request", init);

            // Fires the notification's PendingIntent as a tap would; BestActivity must then be the
            // current activity.
            init.contentIntent.send();
            session.waitMs(500);
            assertEquals(BestActivity.class, session.current().getClass());
            String screen = session.screen();
            assertTrue(screen, screen.contains("Request http://localhost:18080/captcha/api/captcha/init"));
            // The response body's JSON carries an instanceId key, so finding it shows that the
            // body is logged and not only the request line.
            assertTrue(screen, screen.contains("\"instanceId\""));

            // Session.first finds the first RecyclerView under the decor view; a long press on its
            // first row is the gesture that copies the log.
            Session.first(session.current().getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performLongClick();
            session.idle();
            // Reads the first item of the primary clip, which must hold the same request line the
            // screen shows.
            CharSequence copied = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
            assertTrue(String.valueOf(copied), copied.toString().contains("Request http://localhost:18080/captcha/api/captcha/init"));
            assertTrue(ShadowToast.showedToast("Copy to clipboard"));
        } finally {
            // LogKit is shared through CoreKit's singleton, so logging is switched off even when
            // an assertion fails, and later tests post no notifications.
            CoreKit.getInstance().getLogKit().setEnabled(false);
        }
    }

    @Test
    public void theLogScreenStillShowsItsLogWhenTurned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KitContext.use(app);
        Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        // Logging is enabled directly and nothing else is launched, so the notification taken at
        // index 0 below is the one formatRequest posts.
        CoreKit.getInstance().getLogKit().setEnabled(true);
        try {
            Request request = new Request.Builder().url("http://localhost:18080/captcha/api/captcha/init").build();
            // A hand-built 200 response whose JSON body carries the instanceId key checked on
            // screen.
            Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("{\"instanceId\":\"abc\"}", MediaType.get("application/json"))).build();
            // The first argument is a System.nanoTime stamp; the returned text is not used here,
            // only the notification it posts.
            LogFragment.formatRequest(System.nanoTime(), request, response);
            shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
            session.waitMs(500);
            assertTrue(session.screen(), session.screen().contains("Request http://localhost:18080/captcha/api/captcha/init"));

            // turned sideways, as the screen allows: Android makes the activity anew
            session.current().recreate();
            session.waitMs(500);
            // After the recreate, the current activity is the new instance; it must still be
            // BestActivity and show the same log.
            assertEquals(BestActivity.class, session.current().getClass());
            String screen = session.screen();
            assertTrue(screen, screen.contains("Request http://localhost:18080/captcha/api/captcha/init"));
            assertTrue(screen, screen.contains("\"instanceId\""));
        } finally {
            CoreKit.getInstance().getLogKit().setEnabled(false);
        }
    }

    @Test
    public void withTheLogOffARequestPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        KitContext.use(app);
        // Switched off explicitly, so the result does not depend on what an earlier test left
        // enabled.
        CoreKit.getInstance().getLogKit().setEnabled(false);
        Request request = new Request.Builder().url("http://localhost:18080/captcha/api/captcha/init").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create("{}", MediaType.get("application/json"))).build();

        // With logging off, formatRequest returns the empty string and leaves the notification
        // list empty.
        assertEquals("", LogFragment.formatRequest(System.nanoTime(), request, response));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
