/*
 * Drives the language screen through a Session and checks each place the choice lands:
 * LanguageManager's current language, the "app_language" key of the preferences store, the locale
 * of the screen on top, and the lang-type header that RemoteServiceManager adds to requests. The
 * first test switches to English through a radio row and follows it back to LoginActivity. The
 * second writes the key itself and calls refreshLanguage, so the manager rereads it.
 * LanguageManager is a shared singleton, so the @After step puts it back to Chinese before the
 * next test.
 */
package com.ixvoro.android.commonlib.ui.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvoro.android.commonlib.CommondriverAppManager;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.capture.LanguageManager;
import com.ixvoro.android.commonlib.datasource.local.DatabaseAccess;
import com.ixvoro.android.commonlib.datasource.remote.RemoteServiceManager;
import com.ixvoro.android.commonlib.ui.login.LoginActivity;
import com.ixvoro.android.hsint.core.data.storage.KeyValueStorage;
import com.ixvoro.android.hsint.core.domain.model.Chinese;
import com.ixvoro.android.hsint.core.domain.model.English;

import host.AppTestRunner;
import host.Session;
import standin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;

import okhttp3.Request;

/** The language screen (reached by its intent): the choice is stored, applied to every screen and sent. */
@RunWith(AppTestRunner.class)
public class LocaleSettingActivityTest {

    /**
     * Whatever the session writes to its stream is discarded.
     */
    private final Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));
    /**
     * Taken from the app's DatabaseAccess singleton, so a value written here is what
     * refreshLanguage reads in the second test.
     */
    private final KeyValueStorage store = DatabaseAccess.INSTANCE.getPreferences(RuntimeEnvironment.getApplication());

    @After
    public void backToChinese() {
        // Without this the English choice would carry into a later test that expects the "简体中文"
        // row checked.
        LanguageManager.INSTANCE.setLanguage(RuntimeEnvironment.getApplication(), Chinese.INSTANCE);
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedToEveryScreen() throws Exception {
        StandIn.fresh();
        launch();
        CommondriverAppManager.INSTANCE.startActivityOfClass(LocaleSettingActivity.class, false, null);
        session.settle(1000, 10000);
        assertEquals(LocaleSettingActivity.class, session.current().getClass());
        assertTrue(checked("简体中文"));

        // The row is found by its label "英语", and this tap is the only user action; everything
        // after it checks where the choice landed.
        session.click("英语");
        session.settle(1000, 10000);

        assertEquals(English.INSTANCE, LanguageManager.INSTANCE.getLanguage());
        assertEquals("English", store.getString("app_language", ""));
        assertEquals(LocaleSettingActivity.class, session.current().getClass());
        // The same label still finds the row after the switch, so the row labels do not follow the
        // app language.
        assertTrue(checked("英语"));
        // Reads the configuration of the activity now on top, so the change must reach the open
        // screen, not only the manager.
        assertEquals("en", language(session.current()));
        // The header carries a region ("en-US") while the screen locale gives only the language
        // code ("en").
        assertEquals("en-US", sentLanguage());
        session.back();
        session.settle(1000, 10000);
        assertEquals(LoginActivity.class, session.current().getClass());
        assertEquals("en", language(session.current()));
    }

    @Test
    public void storedLanguageIsInForceAfterARestartAndAnUnknownOneFallsBackToTheDefault() throws Exception {
        StandIn.fresh();
        // Plants the stored name without the UI, then has the manager reread it.
        store.putString("app_language", "English");
        LanguageManager.INSTANCE.refreshLanguage();
        launch();
        assertEquals("en", language(session.current()));
        assertEquals("en-US", sentLanguage());

        // An unknown name falls back to Chinese, and the stored value is rewritten as "Chinese".
        store.putString("app_language", "Klingon");
        LanguageManager.INSTANCE.refreshLanguage();
        assertEquals(Chinese.INSTANCE, LanguageManager.INSTANCE.getLanguage());
        assertEquals("Chinese", store.getString("app_language", ""));
    }

    /**
     * Shared start: permissions are granted before launch, and the test fails unless LoginActivity
     * is the first settled screen.
     */
    private void launch() throws Exception {
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        assertEquals(LoginActivity.class, session.current().getClass());
    }

    private static String language(Activity activity) {
        // Only the primary locale's language code is returned, e.g. "en" with no region.
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * Finds the row by its visible text; a label with no row fails the test instead of returning
     * false, so a renamed row cannot pass as unchecked.
     */
    private boolean checked(String label) {
        RadioGroup group = session.current().findViewById(R.id.language_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton row = (RadioButton) group.getChildAt(i);
            if (row.getText().toString().equals(label)) {
                return row.isChecked();
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The lang-type header the app puts on its next server call. */
    private static String sentLanguage() throws Exception {
        // The URL only makes the builder buildable; the header is read back after addCommonHeaders
        // has filled it.
        Request.Builder request = new Request.Builder().url("http://localhost/");
        // Runs on a new thread and waits with get(), so the header is in place before build(); a
        // failure inside is rethrown by get() as an ExecutionException.
        FutureTask<Void> task = new FutureTask<>(() -> RemoteServiceManager.INSTANCE.addCommonHeaders(request), null);
        new Thread(task).start();
        task.get();
        return request.build().header("lang-type");
    }
}
