/*
 * Checks the photo row MultiImageFragment shows on StartQuestionActivity: adding by camera or
 * gallery, upload, preview, deletion and the nine-photo limit. openStartQuestion clears
 * FileProvider's cached roots, signs in A001 and opens a blank question. addPhoto is public and
 * static and takes the Session as a parameter. It taps the + button, answers the camera or gallery
 * request with a generated PNG and waits for the row to grow. Results are read from the fragment's
 * attachments, the children of R.id.flexLayout and the server log.
 */
package com.ixvoro.android.commonlib.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.datasource.remote.request.Attachment;
import com.ixvoro.android.commonlib.ui.question.QuestionsTest;
import com.ixvoro.android.commonlib.ui.question.StartQuestionActivity;

import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The photo row of a question or reply: taking or picking a photo, editing, uploading, previewing, deleting. */
@RunWith(AppTestRunner.class)
public class PhotosTest {

    /**
     * Set by openStartQuestion; photos(), photo() and assertLoaded all read through it.
     */
    private Session session;

    /**
     * One camera photo and one gallery photo must each end up with an uploaded URL and a uuid.
     */
    @Test
    public void photosAreTakenOrPickedThenUploadedPreviewedAndDeleted() throws Exception {
        StandInServer server = StandIn.fresh();
        openStartQuestion();
        addPhoto(session, "IMAGE_CAPTURE");
        addPhoto(session, "PICK");

        List<Attachment> attachments = photos().getAttachments();
        assertEquals(2, attachments.size());
        for (Attachment attachment : attachments) {
            assertTrue(attachment.getUrl(), attachment.getUrl().startsWith(server.baseUrl() + "captain/app/attachment/file/"));
            assertNotNull(attachment.getUuid());
        }
        // what is uploaded is the cached copy, at most 100 KB
        Matcher sizes = Pattern.compile("uploaded \\S+ \\((\\d+) bytes").matcher(String.join("\n", server.log()));
        for (int i = 0; i < 2; i++) {
            assertTrue(sizes.find());
            assertTrue(sizes.group(1), Integer.parseInt(sizes.group(1)) <= 100 * 1024);
        }

        // Tapping the second photo opens the preview at that photo, shown as 2 of 2.
        photo(1).findViewById(R.id.itemImage).performClick();
        QuestionsTest.until(session, () -> session.screen().contains("2/2"));
        assertEquals(BGAPhotoPreviewActivity.class, session.current().getClass());
        session.back();
        session.settle(500, 5000);

        // Deleting the first photo leaves one attachment, and its preview must then read 1 of 1.
        photo(0).findViewById(R.id.itemDelete).performClick();
        session.idle();
        assertEquals(List.of(attachments.get(0)), photos().getAttachments());
        photo(0).findViewById(R.id.itemImage).performClick();
        QuestionsTest.until(session, () -> session.screen().contains("1/1"));
        // the preview loads the uploaded photo through the app's registered image loader
        ViewGroup preview = (ViewGroup) ((ViewGroup) session.current().findViewById(android.R.id.content)).getChildAt(0);
        assertLoaded((ImageView) preview.getChildAt(0));
    }

    /**
     * Nine photos hide the + button; deleting any one must bring it back with eight left.
     */
    @Test
    public void atMostNinePhotosAndDeletingOneOffersTheAddButtonAgain() throws Exception {
        StandIn.fresh();
        openStartQuestion();
        for (int i = 0; i < 9; i++) {
            addPhoto(session, "PICK");
        }

        View add = session.current().findViewById(R.id.multiImageAdd);
        assertEquals(9, photos().getAttachments().size());
        assertEquals(View.GONE, add.getVisibility());
        photo(4).findViewById(R.id.itemDelete).performClick();
        session.idle();
        assertEquals(8, photos().getAttachments().size());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    /**
     * ImagePreviewActivity loads the image its "path" extra names, and without that extra it
     * closes at once, leaving StartQuestionActivity in front.
     */
    @Test
    public void previewShowsTheImageOfItsPathAndClosesWithoutOne() throws Exception {
        StandIn.fresh();
        openStartQuestion();
        addPhoto(session, "PICK");
        String url = photos().getAttachments().get(0).getUrl();

        session.current().startActivity(new Intent(session.current(), ImagePreviewActivity.class).putExtra("path", url));
        session.settle(500, 5000);
        assertEquals(ImagePreviewActivity.class, session.current().getClass());
        assertLoaded(session.current().findViewById(R.id.ivImage));

        session.back();
        session.current().startActivity(new Intent(session.current(), ImagePreviewActivity.class));
        session.settle(500, 5000);
        assertEquals(StartQuestionActivity.class, session.current().getClass());
    }

    // ---- the user's steps ----

    /**
     * Adds a photo through the + button: the camera takes it (IMAGE_CAPTURE) or the gallery gives
     * it (PICK); the app keeps a copy, the editor saves it, it is uploaded and shown.
     */
    public static void addPhoto(Session session, String source) throws IOException {
        ViewGroup row = session.current().findViewById(R.id.flexLayout);
        // The child count before the tap lets the wait below detect the new photo.
        int before = row.getChildCount();
        session.waitMs(500); // the + button ignores taps within 500 ms of the last one
        session.click("multiImageAdd");
        // "PICK" taps the gallery entry, and any other source taps the camera entry.
        session.click(source.equals("PICK") ? "从相册选择" : "拍照");
        session.answerWithImage(source, picture());
        QuestionsTest.until(session, () -> row.getChildCount() > before);
        // Exactly one new child must appear per call.
        assertEquals(before + 1, row.getChildCount());
    }

    private void assertLoaded(ImageView image) {
        // A drawable on the view shows the image has been loaded into it.
        QuestionsTest.until(session, () -> image.getDrawable() != null);
    }

    /** A 640x480 picture as the camera or gallery would give it. */
    private static File picture() throws IOException {
        // A 640x480 bitmap of one colour saved as PNG; PNG is lossless, so the quality of 100 has
        // no effect on it.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(51, 102, 204));
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void openStartQuestion() throws Exception {
        // a new start of the app: FileProvider's static roots still name an earlier test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        session = SignInSteps.signIn("A001", MainActivity.class);
        StartQuestionActivity.Companion.start(session.current(), null, null, null);
        session.settle(1000, 10000);
        // Every test that calls this needs the question screen, so it fails at once if another
        // screen is in front.
        assertEquals(StartQuestionActivity.class, session.current().getClass());
    }

    private MultiImageFragment photos() {
        // Returns null, or fails the cast, if the current screen does not hold a
        // MultiImageFragment at R.id.vImage.
        return (MultiImageFragment) ((FragmentActivity) session.current()).getSupportFragmentManager().findFragmentById(R.id.vImage);
    }

    private View photo(int index) {
        // Index 0 is the first child of the row, in the order the row lays out its photos.
        return ((ViewGroup) session.current().findViewById(R.id.flexLayout)).getChildAt(index);
    }
}
