/*
 * Opens DailyListActivity after signing in and checks its menu tabs, the rows and read counts of
 * the own and managed tabs, and the filters sent to the server. It also checks the URL a report
 * opens at. Each test starts with StandIn.fresh(). Views are read through inPage, which finds the
 * DailyMenuFragment whose menuInfo argument has the given name, so a tab's views can be read
 * whether or not it is shown. Requests are checked in the server log: lastManagedRequests collects
 * managed-report lines and tokenOf recovers the login token the expected URLs embed.
 */
package com.ixvoro.android.commonlib.ui.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.base.BaseQuickAdapter;
import com.ixvoro.android.hsint.core.domain.model.daily.MenuInfo;
import com.ixvoro.android.commonlib.ui.webview.WebFragment;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

/** The daily-report screen, reached by its intent: menu tabs, my and managed reports, opening one. */
@RunWith(AppTestRunner.class)
public class DailyListActivityTest {

    /** Signs the user in through the login form, then opens the daily-report screen by its intent. */
    private static Session openDaily(String user) throws Exception {
        Session session = SignInSteps.signIn(user, MainActivity.class);
        session.current().startActivity(new Intent(session.current(), DailyListActivity.class));
        // Gives the activity time to load its menu and first page before any test reads the tabs.
        session.settle(1000, 10000);
        return session;
    }

    /** A view of the tab page of that menu item (the pager keeps the pages next to the shown one too). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T inPage(Session session, String menuName, int id) {
        // Each DailyMenuFragment is matched on its menuInfo argument's name, and requireArguments
        // or requireView throw if that fragment lacks arguments or a view yet.
        for (Fragment fragment : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DailyMenuFragment
                    && menuName.equals(((MenuInfo) fragment.requireArguments().getSerializable("menuInfo")).getName())) {
                return (T) fragment.requireView().findViewById(id);
            }
        }
        // Reached when no fragment of the current screen carries that menu name.
        throw new AssertionError("no page " + menuName);
    }

    /** The reports listed on that tab page. */
    private static int rows(Session session, String menuName) {
        // Counts by asking the adapter for item 0, 1, 2 and so on until getItem gives null; for
        // example, items at 0 and 1 with null at 2 give 2.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) DailyListActivityTest.<RecyclerView>inPage(session, menuName, R.id.recyclerView).getAdapter();
        int rows = 0;
        while (adapter.getItem(rows) != null) rows++;
        return rows;
    }

    /**
     * Keeps the last word of the last "login of <user>: token " line, so after several logins the
     * newest token wins, and null if there is none.
     */
    private static String tokenOf(StandInServer server, String user) {
        String token = null;
        for (String line : server.log()) {
            if (line.contains("login of " + user + ": token ")) token = line.substring(line.lastIndexOf(' ') + 1);
        }
        return token;
    }

    /**
     * Keeps log order and cuts each line from "managed" on, so callers take the last entry as the
     * newest request.
     */
    private static List<String> lastManagedRequests(StandInServer server) {
        List<String> found = new ArrayList<>();
        for (String line : server.log()) {
            if (line.contains("managed daily reports for")) found.add(line.substring(line.indexOf("managed")));
        }
        return found;
    }

    /**
     * The menu's three items become three tabs in the same order, under the toolbar title shown.
     */
    @Test
    public void menuBecomesOneTabPerItem() throws Exception {
        StandIn.fresh();
        Session session = openDaily("A001");
        TabLayout tabs = session.current().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的日报", tabs.getTabAt(0).getText().toString());
        assertEquals("网点日报", tabs.getTabAt(1).getText().toString());
        assertEquals("区域日报", tabs.getTabAt(2).getText().toString());
        assertEquals("日报", ((Toolbar) session.current().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void myReportsListTheUsersOwnReportsWithTheirReadCounts() throws Exception {
        StandIn.fresh();
        Session session = openDaily("C001");
        // Captured once and used as the failure message for the read-users check.
        String screen = session.screen();
        // C001's own tab shows one read-info line and two report rows, each with a read-users
        // count.
        assertEquals("未读 0    OPS 已读 2 / 未读 0", DailyListActivityTest.<TextView>inPage(session, "我的日报", R.id.tvDailyReadInfo).getText().toString());
        assertEquals(2, rows(session, "我的日报"));
        assertTrue(screen, screen.contains("tvDailyReadUsers: 2人已读"));
    }

    @Test
    public void managedReportsListWithTheirReadCountsAndTheDailyUsersAreasAndStaff() throws Exception {
        StandIn.fresh();
        Session session = openDaily("A001");
        session.click("网点日报");
        session.settle(500, 5000);
        // A001's managed tab after switching to it shows summed read counts per tag, three rows,
        // five area choices and six search suggestions.
        assertEquals("未读 2    质量 已读 0 / 未读 1    运营 已读 1 / 未读 1",
                DailyListActivityTest.<TextView>inPage(session, "网点日报", R.id.tvDailyReadInfo).getText().toString());
        assertEquals(3, rows(session, "网点日报"));
        assertTrue(session.screen(), session.screen().contains("tvDailyTitle: 陈静 华东"));
        Spinner areas = inPage(session, "网点日报", R.id.spDailyArea);
        assertEquals(5, areas.getAdapter().getCount());
        assertEquals("上海网点", areas.getAdapter().getItem(2));
        AutoCompleteTextView search = inPage(session, "网点日报", R.id.etDailySearch);
        assertEquals(6, search.getAdapter().getCount());
    }

    /**
     * Each filter change is expected in the next logged request, ending with the count of reports
     * the server returned.
     */
    @Test
    public void managedReportFiltersAreCarriedIntoTheRequest() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = openDaily("A001");
        session.click("网点日报");
        session.settle(500, 5000);

        // Tag position 2 alone changes only the tags part of the request; the other filters stay
        // null and org stays 1.
        DailyListActivityTest.<Spinner>inPage(session, "网点日报", R.id.spDailyTag).setSelection(2);
        // The wait lets the filter's request be made and logged before the log is read.
        session.waitMs(500);
        List<String> requests = lastManagedRequests(server);
        assertEquals("managed daily reports for A001 in org 1 (dataType SITE, tags [QUALITY], managerReadToday null, content null): 1",
                requests.get(requests.size() - 1));

        // Read position 2 and area position 2 turn into managerReadToday true and org 3 in the
        // same request as the search text.
        DailyListActivityTest.<Spinner>inPage(session, "网点日报", R.id.spDailyRead).setSelection(2);
        DailyListActivityTest.<Spinner>inPage(session, "网点日报", R.id.spDailyArea).setSelection(2);
        session.waitMs(500);
        AutoCompleteTextView search = inPage(session, "网点日报", R.id.etDailySearch);
        search.setText("刘洋");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, which
        // sends the typed text as content.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        session.waitMs(500);
        requests = lastManagedRequests(server);
        assertEquals("managed daily reports for A001 in org 3 (dataType SITE, tags [QUALITY], managerReadToday true, content 刘洋): 0",
                requests.get(requests.size() - 1));
        // Zero results must show the empty view.
        assertEquals(View.VISIBLE, inPage(session, "网点日报", R.id.emptyView).getVisibility());
    }

    /**
     * Opening a managed report leads to a WebViewActivity whose URL joins the base URL, the report
     * path, A001's token and the report id, titled with the tab's name.
     */
    @Test
    public void reportOpensInAPageAtItsUrlWithTheTokenAndId() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = openDaily("A001");
        session.click("网点日报");
        session.settle(500, 5000);
        session.click("陈静 华东");
        session.settle(500, 5000);

        Activity page = session.current();
        assertTrue(page instanceof WebViewActivity);
        assertEquals(server.baseUrl() + "captain/h5/daily/report?token=" + tokenOf(server, "A001") + "&dailyReportId=5002",
                page.getIntent().getStringExtra(WebFragment.urlKey));
        assertEquals("网点日报", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void reportUrlComesWhenAskedBeforeTheBaseUrlAndDropsTheLeadingSlashOfThePath() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = openDaily("A001");
        // A fresh view model on the application, apart from the one the screen uses, so its base
        // URL is not resolved yet.
        MyDailyViewModel viewModel = new MyDailyViewModel(RuntimeEnvironment.getApplication());
        // asked at once, before the view model has resolved its base URL
        LiveData<String> first = viewModel.buildReportUrl("captain/h5/daily/report", "8");
        session.waitMs(500);
        // The leading slash of this path must not be doubled after the base URL, as the expected
        // value below shows.
        LiveData<String> url = viewModel.buildReportUrl("/captain/h5/daily/report", "9");
        session.waitMs(500);
        // Both values equal server.baseUrl() followed directly by the path without a leading
        // slash, so even the early request is answered once the base URL is known.
        assertEquals(server.baseUrl() + "captain/h5/daily/report?token=" + tokenOf(server, "A001") + "&dailyReportId=8",
                first.getValue());
        assertEquals(server.baseUrl() + "captain/h5/daily/report?token=" + tokenOf(server, "A001") + "&dailyReportId=9",
                url.getValue());
    }
}
