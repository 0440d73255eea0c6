/*
 * Starts WebViewActivity with extras named by WebFragment's keys and checks its toolbar,
 * orientation, menu data, history-aware Back, refresh and what closing sends to the server. The
 * viewers badge is driven by pushes from the server returned by StandIn.fresh(). The static
 * helpers signIn, open and web are also used by WebFragmentTest. open starts the page from
 * whatever activity is current and returns the new top, and web reaches the shadow that records
 * loads, reloads and history moves.
 */
package com.ixvoro.android.commonlib.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.datasource.data.MenuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

/** The page screen: what it loads and shows from its intent keys, back, refresh, close, the viewers badge. */
@RunWith(AppTestRunner.class)
public class WebViewActivityTest {

    /** Signs the user in through the login form; the main screen is then on top. */
    static Session signIn(String user) throws Exception {
        return SignInSteps.signIn(user, MainActivity.class);
    }

    /** Opens a page from the screen on top with the given intent keys and values. */
    static Activity open(Session session, String... keysAndValues) {
        // Arguments come in key, value pairs, so the array needs an even length; (urlKey, url,
        // titleKey, "x") puts two extras.
        Intent intent = new Intent(session.current(), WebViewActivity.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Started from the current activity so the page sits above it and Back returns there.
        session.current().startActivity(intent);
        session.settle(500, 5000);
        return session.current();
    }

    /** The system view inside the page's X5 WebView (the X5 core is not loaded here). */
    static ShadowWebView web(Activity page) {
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webview);
        // The shadow of the platform view records loaded urls, reloads, history moves and added
        // JavaScript interfaces.
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    @Test
    public void pageOpensFromItsKeysGoesBackThroughItsHistoryAndClearsItsSessionOnClose() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001");
        String url = server.baseUrl() + "captain/h5/daily/report?dailyReportId=5001";
        Activity page = open(session, WebFragment.urlKey, url, WebFragment.titleKey, "网点日报",
                WebFragment.navColorKey, "#1E88E5", WebFragment.navTextColorKey, "#FFFFFF",
                WebFragment.onlineShowKey, "1");

        assertTrue(page instanceof WebViewActivity);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("网点日报", toolbar.getTitle().toString());
        // The toolbar background is a ColorDrawable of navColor, and navTextColor #FFFFFF colors
        // the badge text Color.WHITE.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.tvUserOnline)).getCurrentTextColor());
        assertNotNull(page.findViewById(R.id.water_mark_1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivButton).getVisibility());
        ShadowWebView web = web(page);
        assertEquals(url, web.getLastLoadedUrl());

        session.click("refreshIcon");
        // The refresh icon reloads the view once.
        assertEquals(1, web.getReloadInvocations());

        // Two history entries let the first Back go back inside the page rather than close it.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "&page=2");
        session.back();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With the page at the start of its history, Back closes it, and closing calls
        // captain/app/sys/log/clear on the server.
        session.back();
        session.waitMs(1000);
        assertTrue(page.isDestroyed());
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("GET captain/app/sys/log/clear -> 200")));
    }

    @Test
    public void adviceButtonShowsOnlyWithItsPermission() throws Exception {
        StandIn.fresh();
        Session session = signIn("C001");
        Activity page = open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.titleKey, "x");
        // Signed in as C001 the advice button stays gone, where for A001 it shows; the difference
        // lies in what each user may do.
        assertEquals(View.GONE, page.findViewById(R.id.ivButton).getVisibility());
    }

    @Test
    public void landscapePageHidesItsToolbarAndKeepsTopicAndMenuForALaterQuestion() throws Exception {
        StandIn.fresh();
        Session session = signIn("A001");
        WebViewActivity page = (WebViewActivity) open(session, WebFragment.urlKey, "http://localhost:18080/x",
                WebFragment.landscapeKey, "1", WebFragment.topicIdKey, "11", WebFragment.topicNameKey, "系统使用",
                WebFragment.menuItemIdKey, "7", WebFragment.menuItemNameKey, "地图");
        // landscape "1" locks landscape and hides the toolbar; the four topic and menu extras
        // become MenuData(11, "系统使用", 7, "地图").
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        assertEquals(new MenuData(11L, "系统使用", 7L, "地图"), page.getMenuData());

        session.back();
        // A topic id that is not a number and a missing menu item id leave MenuData at its
        // defaults rather than failing.
        page = (WebViewActivity) open(session, WebFragment.urlKey, "http://localhost:18080/x", WebFragment.topicIdKey, "x",
                WebFragment.menuItemNameKey, "地图");
        assertEquals(new MenuData(), page.getMenuData());
    }

    @Test
    public void viewersBadgeShowsThePushedCountAndClosingClearsThatMenu() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, server.baseUrl() + "x", WebFragment.titleKey, "网点日报",
                WebFragment.onlineShowKey, "1");
        TextView badge = page.findViewById(R.id.tvUserOnline);

        // send returns how many receivers got the push, one here; the badge shows the count pushed
        // for its own title.
        assertEquals(1, server.push().send("A001", "网点日报", "3"));
        session.waitMs(2000);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3人同时在看", badge.getText().toString());

        // Closing clears the sys log for this title; the server then counts 2 viewers and sends
        // that count to B001.
        session.back();
        session.waitMs(1000);
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("sys log of A001 for \"网点日报\" cleared; viewing now: 2")));
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("send to B001 \"网点日报\": 2")));
    }

    @Test
    public void viewersBadgeStaysHiddenUnlessThePageAsksForItsOwnTitle() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = signIn("A001");
        Activity page = open(session, WebFragment.urlKey, server.baseUrl() + "x", WebFragment.titleKey, "网点日报");
        // Without onlineShow the badge stays hidden even for a push to its own title.
        server.push().send("A001", "网点日报", "3");
        session.waitMs(2000);
        assertEquals(View.GONE, page.findViewById(R.id.tvUserOnline).getVisibility());

        session.back();
        page = open(session, WebFragment.urlKey, server.baseUrl() + "y", WebFragment.titleKey, "区域日报",
                WebFragment.onlineShowKey, "1");
        // With onlineShow but a different title, a push for 网点日报 leaves the badge hidden.
        server.push().send("A001", "网点日报", "3");
        session.waitMs(2000);
        assertEquals(View.GONE, page.findViewById(R.id.tvUserOnline).getVisibility());
    }
}
