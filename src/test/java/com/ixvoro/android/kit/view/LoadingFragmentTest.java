package com.ixvoro.android.kit.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvoro.android.kit.core.CoreKit;
import com.ixvoro.android.kit.core.KitContext;
import com.ixvoro.android.kit.core.UiKit;

import host.AppTestRunner;
import host.Session;
import standin.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The loading dialog (UiKit.showLoadingView / hideLoadingView) over a running screen. */
@RunWith(AppTestRunner.class)
public class LoadingFragmentTest {
    private Session session;
    private Activity screen;
    private final UiKit ui = CoreKit.getInstance().getUiKit();

    @Before
    public void openTheApp() throws Exception {
        StandIn.fresh();
        KitContext.use(RuntimeEnvironment.getApplication());
        // The session's output goes to a null stream, so its logging prints nothing.
        session = new Session(new PrintStream(OutputStream.nullOutputStream()));
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        screen = session.current();
        assertNull(session.dialog());
    }

    @Test
    public void loadingShowsItsMessageAndHides() {
        ui.showLoadingView(screen, "正在提交", false);
        session.idle();
        assertNotNull(session.dialog());
        // Passing the screen dump as the message puts the whole screen into the failure report.
        assertTrue(session.screen(), session.screen().contains("tvMessage: 正在提交"));

        ui.hideLoadingView();
        session.idle();
        assertNull(session.dialog());
    }

    @Test
    public void aNewLoadingReplacesTheOpenOneAndAHideBeforeItShowsKeepsItClosed() {
        ui.showLoadingView(screen, "第一", false);
        session.idle();
        // Shown while the first dialog is still open; the dump must then hold only the second
        // message.
        ui.showLoadingView(screen, "第二", false);
        session.idle();
        String shown = session.screen();
        assertTrue(shown, shown.contains("tvMessage: 第二"));
        assertFalse(shown, shown.contains("第一"));

        ui.hideLoadingView();
        // Hide, show and hide run with no idling in between, so their effects land together at the
        // next idle; the final state must be closed.
        ui.showLoadingView(screen, "第三", false);
        ui.hideLoadingView();
        session.idle();
        assertNull(session.screen(), session.dialog());
    }

    @Test
    public void theLoadingOfAScreenTurnedSidewaysIsReleased() throws Exception {
        LoadingFragment shown = ui.showLoadingView(screen, "正在提交", false);
        session.idle();

        // turned sideways: Android makes the screen anew, and the loading with it
        screen.recreate();
        session.idle();
        // FragmentDelegate keeps its fragments in a private static map; reading it by reflection
        // checks that the fragment shown before the recreate is no longer held there.
        Field fragments = FragmentDelegate.class.getDeclaredField("fragments");
        fragments.setAccessible(true);
        assertFalse(((Map<?, ?>) fragments.get(null)).containsValue(shown));
    }
}
