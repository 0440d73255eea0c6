package com.ixvoro.android.verify;

import static com.ixvoro.android.commonlib.ui.login.SignInSteps.await;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitScreen;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.awaitToast;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.failLogins;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.forgetLogin;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.logIn;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.openApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.commonlib.ui.login.LoginViewModel;
import com.ixvoro.android.commonlib.ui.main.MainActivity;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** The captcha the login form asks for once the back end wants one (after three refused logins). */
@RunWith(AppTestRunner.class)
public class VerifyLauncherTest {
    private StandInServer server;
    private Session session;

    @After
    public void wipeLogin() throws Exception {
        // Runs after every test, so the next one starts logged out.
        forgetLogin();
    }

    /** Three refused logins from this device, then the app opened and the login tapped. */
    private BaseVerifyFragment captchaOnLogin(String servedType) throws Exception {
        server = StandIn.fresh();
        // A null type leaves the server at its default, which the slide tests show to be the slide
        // puzzle.
        server.captcha().serveType(servedType);
        forgetLogin();
        failLogins(3);
        session = openApp();
        LoginViewModel form = new ViewModelProvider((FragmentActivity) session.current()).get(LoginViewModel.class);
        // Waits until the form's verify info says a code is needed, so the login tap below brings
        // up the captcha instead of a plain login.
        await(session, () -> Boolean.TRUE.equals(form.getVerifyInfo().isNeedVerifyCode()));
        logIn(session, "A001");
        return shownChallenge();
    }

    /** The captcha dialog on screen once its picture has arrived. */
    private BaseVerifyFragment shownChallenge() {
        // Polls every 100 ms for at most 10000 ms, then fails with the screen dump.
        for (int waited = 0; waited < 10000; waited += 100) {
            BaseVerifyFragment shown = null;
            for (Fragment fragment : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
                // Keeps the last added verify fragment that is not being removed, so a dialog on
                // its way out is skipped.
                if (fragment instanceof BaseVerifyFragment && fragment.isAdded() && !fragment.isRemoving()) {
                    shown = (BaseVerifyFragment) fragment;
                }
            }
            // Ready only once the fragment has an instanceId, the server knows that instance's
            // answer, and the progress overlay is gone, meaning the picture has loaded.
            if (shown != null && shown.instanceId != null && answer(shown) != null
                    && shown.getView().findViewById(R.id.progressFl).getVisibility() == View.GONE) {
                return shown;
            }
            session.waitMs(100);
        }
        throw new AssertionError("no captcha picture shown\n" + session.screen());
    }

    private String answer(BaseVerifyFragment shown) {
        // Depending on the type, the answer is a slide percent, an angle, a JSON list of points or
        // a JSON pair of cell codes.
        return server.captcha().currentAnswer(shown.instanceId);
    }

    /**
     * The user puts a finger on the thumb, drags it to the given progress and lets go (the bar
     * takes only touches near its thumb).
     */
    private void slideTo(SeekBar bar, int progress) {
        float y = bar.getHeight() / 2f;
        // Pixels per progress step over the track between the paddings. Example: width 600,
        // paddings 50 each and max 100 give 5 px per step.
        float perStep = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) bar.getMax();
        // With progress 20 in that example, the drag starts at 50 + 20 * 5 = 150.
        float x = bar.getPaddingLeft() + bar.getProgress() * perStep;
        // Target progress 70 gives 50 + 70 * 5 = 400.
        float to = bar.getPaddingLeft() + progress * perStep;
        session.drag(bar, x, y, to, y);
    }

    /** The seek progress that puts the piece's centre where the slide answer (percent of the picture) says. */
    private int slideProgress(BaseVerifyFragment shown) {
        View picture = shown.getView().findViewById(R.id.verifyIv);
        View piece = shown.getView().findViewById(R.id.ivCropImage);
        // Subtracts half the piece's width, in percent of the picture, from the answer. Example:
        // answer 60 with an 80 px piece on a 400 px picture gives 60 - 80 * 50 / 400 = 50.
        return Math.round((float) (Double.parseDouble(answer(shown)) - piece.getWidth() * 50.0 / picture.getWidth()));
    }

    private long logged(String text) {
        // Counts log lines containing the text; the tests compare this with how many refusals or
        // challenges should have happened so far.
        return server.log().stream().filter(line -> line.contains(text)).count();
    }

    /** Slides the piece well away from the gap; the captcha service refuses it. */
    private void slideWrong(BaseVerifyFragment slide, int refusals) {
        int right = slideProgress(slide);
        // Goes 40 steps off the right progress, downward when it is above 50, so the target stays
        // on the bar. Example: right 70 gives 30, right 20 gives 60.
        slideTo(slide.getView().findViewById(R.id.verifySb), right > 50 ? right - 40 : right + 40);
        // Waits for the server to log this refusal count, so the next step sees the refusal's
        // outcome.
        await(session, () -> logged("wrong (expected") == refusals);
    }

    /** Turns the picture well away from upright; the captcha service refuses it. */
    /** Ten wrong answers, each to the picture the one before brought. */
    private void refuseTenTimes(BaseVerifyFragment puzzle, BiConsumer<BaseVerifyFragment, Integer> wrong) {
        // Before each wrong answer, waits until the instance has as many challenges as the refusal
        // number: the first picture, then one more after each refusal.
        for (int refusals = 1; refusals <= 10; refusals++) {
            int pictures = refusals;
            await(session, () -> logged("challenge for instance " + puzzle.instanceId) == pictures);
            shownChallenge();
            wrong.accept(puzzle, refusals);
        }
    }

    /** Refresh, then one wrong answer: a puzzle with tries left brings the next picture. */
    private void refreshAndRefuseOnce(BaseVerifyFragment puzzle, BiConsumer<BaseVerifyFragment, Integer> wrong) {
        session.click("refreshBtn");
        shownChallenge();
        String refreshed = puzzle.instanceId;
        // Counted as refusal 11, after the ten from refuseTenTimes.
        wrong.accept(puzzle, 11);
        // The refreshed instance must reach a second challenge, the one after this refusal,
        // showing the puzzle had tries again; the retry count and screen go into the failure text.
        assertTrue("retries " + puzzle.retryCount + "\n" + session.screen(),
                await(session, () -> logged("challenge for instance " + refreshed) == 2));
    }

    private void turnWrong(BaseVerifyFragment rotate, int refusals) {
        // The upright progress is the rest of the circle, and the slide goes 90 off it, downward
        // above 180. Example: answer 100 gives right 260 and a slide to 170.
        int right = 360 - Integer.parseInt(answer(rotate));
        slideTo(rotate.getView().findViewById(R.id.verifySb), right > 180 ? right - 90 : right + 90);
        assertTrue(session.screen(), await(session, () -> logged("wrong (expected") == refusals));
    }

    /** Taps the digits in reverse order; the captcha service refuses it. */
    private void tapWrong(BaseVerifyFragment text, int refusals) {
        View picture = text.getView().findViewById(R.id.verifyIv);
        JsonArray points = JsonParser.parseString(answer(text)).getAsJsonArray();
        // Hits every point, last to first, so only the order is wrong.
        for (int i = points.size() - 1; i >= 0; i--) {
            JsonObject point = points.get(i).getAsJsonObject();
            // Point centres are percent of the picture: centerX 25 on a 400 px wide picture is
            // tapped at x 100.
            session.tap(picture, point.get("centerX").getAsFloat() * picture.getWidth() / 100f,
                    point.get("centerY").getAsFloat() * picture.getHeight() / 100f);
        }
        assertTrue(session.screen(), await(session, () -> logged("wrong (expected") == refusals));
    }

    @Test
    public void slidingThePieceIntoTheGapLetsTheLoginThrough() throws Exception {
        BaseVerifyFragment slide = captchaOnLogin(null);
        assertEquals(SlideVerifyFragment.class, slide.getClass());

        slideTo(slide.getView().findViewById(R.id.verifySb), slideProgress(slide));
        awaitScreen(session, MainActivity.class);
        // Exactly one log line says this instance's pass was used by a login.
        assertEquals(1, logged("pass of instance " + slide.instanceId + " used by a login"));
    }

    @Test
    public void wrongSlidesGetANewPictureUntilTheTenthStopsTheSlider() throws Exception {
        BaseVerifyFragment slide = captchaOnLogin(null);
        SeekBar bar = slide.getView().findViewById(R.id.verifySb);
        session.newToasts();

        // Refusals one to nine each bring a new picture for the same instance, counted as refusals
        // plus one challenges, with the retry message in the status line.
        for (int refusals = 1; refusals < 10; refusals++) {
            slideWrong(slide, refusals);
            int pictures = refusals + 1;
            await(session, () -> logged("challenge for instance " + slide.instanceId) == pictures);
            shownChallenge();
            assertEquals("验证失败，请重试", ((TextView) slide.getView().findViewById(R.id.statusTv)).getText().toString());
        }
        // Still on the login screen after nine refusals.
        assertEquals(LoginActivity.class, session.current().getClass());
        slideWrong(slide, 10);
        List<String> toasts = new ArrayList<>();
        // The tenth refusal must show the too-frequent toast and disable the bar, with no login
        // for A001 reaching the server.
        assertTrue(toasts.toString(), awaitToast(session, toasts, "验证过于频繁，请刷新后重试"));
        assertFalse("retries " + slide.retryCount + "\n" + session.screen(), bar.isEnabled());
        assertEquals(0, logged("login of A001"));
    }

    @Test
    public void theServerMaySwitchToTheRotatePuzzle() throws Exception {
        BaseVerifyFragment rotate = captchaOnLogin("rotate_pic");
        assertEquals(RotateVerifyFragment.class, rotate.getClass());

        // the picture is turned by the answer's angle: turning it back by the rest of the circle
        slideTo(rotate.getView().findViewById(R.id.verifySb), 360 - Integer.parseInt(answer(rotate)));
        awaitScreen(session, MainActivity.class);
    }

    /** Native graphics, as the app's host has them: a refusal's body decodes to no picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshAfterTheTenthWrongTurnGivesTheRotatePuzzleItsTriesBack() throws Exception {
        BaseVerifyFragment rotate = captchaOnLogin("rotate_pic");
        SeekBar bar = rotate.getView().findViewById(R.id.verifySb);
        refuseTenTimes(rotate, this::turnWrong);
        // Awaited because the bar is expected to be disabled only after the tenth refusal has been
        // answered.
        assertTrue(await(session, () -> !bar.isEnabled()));

        // Refresh, then one refusal; after it the next picture must be shown with the bar enabled
        // again.
        refreshAndRefuseOnce(rotate, this::turnWrong);
        shownChallenge();
        assertTrue(bar.isEnabled());
    }

    @Test
    public void afterTheTenthWrongTextAnswerTapsSendNothingUntilRefreshGivesTheTriesBack() throws Exception {
        BaseVerifyFragment text = captchaOnLogin("textSel_pic");
        View picture = text.getView().findViewById(R.id.verifyIv);
        refuseTenTimes(text, this::tapWrong);
        // The tenth refusal brings retryCount to 10.
        assertTrue(await(session, () -> text.retryCount == 10));
        // Taps at 20, 50 and 80 percent of the width on the middle line; the next step, 1.1, ends
        // the loop.
        for (float x = 0.2f; x < 1; x += 0.3f) {
            session.tap(picture, picture.getWidth() * x, picture.getHeight() / 2f);
        }
        session.waitMs(1000);
        // Still ten verify requests, so the three taps sent none.
        assertEquals(10, logged("POST api/captcha/verify/first"));

        refreshAndRefuseOnce(text, this::tapWrong);
    }

    @Test
    public void theTextPuzzleTakesTheDigitsTappedInOrder() throws Exception {
        BaseVerifyFragment text = captchaOnLogin("textSel_pic");
        assertEquals(TextVerifyFragment.class, text.getClass());
        View picture = text.getView().findViewById(R.id.verifyIv);

        // Taps each answer point in the given order, converting percent to pixels of the picture.
        JsonArray points = JsonParser.parseString(answer(text)).getAsJsonArray();
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            float x = point.get("centerX").getAsFloat() * picture.getWidth() / 100f;
            float y = point.get("centerY").getAsFloat() * picture.getHeight() / 100f;
            session.tap(picture, x, y);
        }
        awaitScreen(session, MainActivity.class);
    }

    @Test
    public void theInferencePuzzleTakesTheTwoSwappedTiles() throws Exception {
        BaseVerifyFragment inference = captchaOnLogin("inference_pic");
        assertEquals(InferenceVerifyFragment.class, inference.getClass());
        RecyclerView tiles = inference.getView().findViewById(R.id.verifyIv);

        // The answer names the two tiles to swap by their cell codes.
        JsonArray swapped = JsonParser.parseString(answer(inference)).getAsJsonArray();
        View from = tile(tiles, swapped.get(0).getAsString());
        View to = tile(tiles, swapped.get(1).getAsString());
        // a long press on a tile, then a move to a little past the other tile's place (along the
        // axes it moves on): the tile is dropped there once it has passed the other's edge
        float startX = from.getLeft() + from.getWidth() / 2f;
        float startY = from.getTop() + from.getHeight() / 2f;
        // Goes 30 percent of the target's size past its centre along each axis of movement; signum
        // is 0 on an axis where both tiles share a position, so that coordinate stays at the
        // centre.
        float endX = to.getLeft() + to.getWidth() / 2f + Math.signum(to.getLeft() - from.getLeft()) * to.getWidth() * 0.3f;
        float endY = to.getTop() + to.getHeight() / 2f + Math.signum(to.getTop() - from.getTop()) * to.getHeight() * 0.3f;
        session.drag(tiles, startX, startY, endX, endY);
        awaitScreen(session, MainActivity.class);
    }

    /** The tile of a cell code: row digit, then column digit of the 4x2 grid. */
    private static View tile(RecyclerView tiles, String code) {
        // Cell code 12 is row 1, column 2, which is position 1 * 4 + 2 = 6; a cell with no view at
        // that position fails the assertion with its code.
        View tile = tiles.getLayoutManager().findViewByPosition((code.charAt(0) - '0') * 4 + code.charAt(1) - '0');
        assertNotNull(code, tile);
        return tile;
    }
}
