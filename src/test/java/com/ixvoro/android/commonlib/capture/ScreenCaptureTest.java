/*
 * Drives the advice button's screen capture through a signed-in Session and checks each screen and
 * service it reaches. One test refuses the MediaProjection consent and expects MediaService gone
 * and nothing projecting. The other skips the consent by calling WebViewActivity's private
 * openImageEditor with a saved JPEG. It then follows that picture through the upload into a
 * question on the page's topic. Both tests start with StandIn.fresh() and sign in as A001, and the
 * second reads the created question's id back from the server log.
 */
package com.ixvoro.android.commonlib.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment;
import com.ixvoro.android.commonlib.manager.service.MediaService;
import com.ixvoro.android.commonlib.ui.image.MultiImageFragment;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.question.QuestionDetailActivity;
import com.ixvoro.android.commonlib.ui.question.QuestionsTest;
import com.ixvoro.android.commonlib.ui.question.StartQuestionActivity;
import com.ixvoro.android.commonlib.ui.webview.WebFragment;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;

import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The advice button: the capture dialog, the foreground MediaService, the system's consent to
 * capture the screen, and from the captured picture on: the editor, the upload and a new question
 * holding the picture. Robolectric has no consent screen and no MediaProjection service, so the
 * host stops at the consent request; the picture a capture gives is handed to the screen's editor
 * step as the capture's observer would.
 */
@RunWith(AppTestRunner.class)
public class ScreenCaptureTest {

    /**
     * Assigned by each test after signing in; photos() reads the current activity through it, so
     * it must be set before that helper runs.
     */
    private Session session;

    /**
     * Refusal path: the capture must start MediaService in the foreground and ask for consent, and
     * a cancelled answer must undo both and leave MainActivity in front.
     */
    @Test
    public void mainAdviceButtonRunsTheCaptureServiceAsksForConsentAndStopsWhenRefused() throws Exception {
        StandIn.fresh();
        session = SignInSteps.signIn("A001", MainActivity.class);
        MainActivity main = (MainActivity) session.current();
        // ivButton opens the capture dialog, and its captureText entry starts the capture.
        session.click("ivButton");
        session.click("captureText");

        MediaService service = (MediaService) session.service(MediaService.class);
        assertNotNull(service);
        // A last foreground notification that is not yet stopped shows the service went to the
        // foreground before the consent request.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertNotNull(session.asked("MediaProjection"));

        // RESULT_CANCELED with no data is the refusal; the asserts after it need both the service
        // and the recorder's projection to be ended by it.
        session.answer("MediaProjection", Activity.RESULT_CANCELED, null);
        assertNull(session.service(MediaService.class));
        assertFalse(main.getScreenRecorder().isProjecting());
        assertEquals(MainActivity.class, session.current().getClass());
    }

    /**
     * Acceptance path, taken from a WebViewActivity page so the question picks up the page's topic
     * extras.
     */
    @Test
    public void aCaptureFromAPageIsEditedUploadedAndSentAsAQuestionOnItsTopic() throws Exception {
        StandInServer server = StandIn.fresh();
        session = SignInSteps.signIn("A001", MainActivity.class);
        // topicIdKey and topicNameKey travel with the page; the name is later expected on both the
        // question screen and the detail title.
        Intent intent = new Intent(session.current(), WebViewActivity.class)
                .putExtra(WebFragment.urlKey, server.baseUrl() + "x").putExtra(WebFragment.titleKey, "网点日报")
                .putExtra(WebFragment.topicIdKey, "11").putExtra(WebFragment.topicNameKey, "系统使用");
        session.current().startActivity(intent);
        session.settle(500, 5000);
        WebViewActivity page = (WebViewActivity) session.current();
        session.click("ivButton");
        session.click("captureText");
        assertNotNull(session.service(MediaService.class));
        assertNotNull(session.asked("MediaProjection"));

        // the host stops at the consent: the capture's picture goes to the page's editor step
        Method editor = WebViewActivity.class.getDeclaredMethod("openImageEditor", String.class);
        // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call this
        // one whatever its access.
        editor.setAccessible(true);
        editor.invoke(page, screenshot().getAbsolutePath());
        // An attachment in the photo row means the edited picture has been uploaded, not just
        // shown.
        QuestionsTest.until(session, () -> session.current() instanceof StartQuestionActivity && !photos().isEmpty());

        // By the time the question screen holds the upload, the capture service must have stopped.
        assertNull(session.service(MediaService.class));
        assertEquals("系统使用", ((TextView) session.current().findViewById(R.id.tvTopic)).getText().toString());
        List<Attachment> photos = photos();
        assertEquals(1, photos.size());
        // The URL itself is the failure message, so a wrong host or path shows up in the report.
        assertTrue(photos.get(0).getUrl(), photos.get(0).getUrl().startsWith(server.baseUrl() + "captain/app/attachment/file/"));

        // Fills in the question text, searches for a recipient, picks the match from the results
        // and sends.
        session.type("etContent", "这个页面数据不对");
        session.type("etSearch", "刘");
        session.click("ivSearch");
        QuestionsTest.until(session, () -> session.find("刘洋-C001") != null);
        session.click("刘洋-C001");
        session.click("btnSend");
        // Sending returns to the very page instance the capture started from, not to a new one.
        QuestionsTest.until(session, () -> session.current() == page);
        assertTrue(session.newToasts().contains("创建成功，请到消息列表查看"));

        // The first log line such as "A001 asked question 42" gives group(1) = "42", which becomes
        // the id opened in the detail screen.
        Matcher created = Pattern.compile("A001 asked question (\\d+)").matcher(String.join("\n", server.log()));
        assertTrue(created.find());
        QuestionDetailActivity.Launcher.start(session.current(), Long.parseLong(created.group(1)));
        QuestionsTest.awaitDetail(session);
        String title = ((TextView) session.current().findViewById(R.id.tvTitle)).getText().toString();
        assertTrue(title, title.endsWith("发起的【系统使用】询问："));
        BGANinePhotoLayout images = session.current().findViewById(R.id.images);
        // The detail screen must show exactly the one uploaded URL, in a list of one.
        assertEquals(List.of(photos.get(0).getUrl()), images.getData());
    }

    /**
     * The casts fail unless the current screen is a FragmentActivity holding a MultiImageFragment
     * at R.id.vImage.
     */
    private List<Attachment> photos() {
        return ((MultiImageFragment) ((FragmentActivity) session.current()).getSupportFragmentManager().findFragmentById(R.id.vImage)).getAttachments();
    }

    /** A screen-sized picture where a capture saves it. */
    private static File screenshot() throws Exception {
        // A 320x470 white bitmap written as JPEG at quality 90 into the file createImageFile
        // returns, so the editor gets a path of the app's own.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        File file = CommondriverAppManager.INSTANCE.createImageFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
