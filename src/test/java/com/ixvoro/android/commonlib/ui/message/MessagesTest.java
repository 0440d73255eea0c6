/*
 * Checks the message centre, the notice list and the task list against a StandInServer that
 * StandIn.fresh() opens for each test. Each test signs in through SignInSteps and keeps the
 * resulting Session in the shared field, so signIn must run before until, list, row or texts,
 * which all read the current screen from it. The tests act as a user would: clicking, going back,
 * pulling to refresh or posting the refresh event. Then they wait with until for the screen to
 * show the result. Rows are read by scrolling the current RecyclerView, so reading to the end also
 * pulls further pages. Server traffic is checked by counting the answered requests in the server
 * log, and one test serves seed data with extra notices written to a temporary file.
 */
package com.ixvoro.android.commonlib.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixvoro.android.commonlib.ui.login.SignInSteps.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.base.BaseQuickAdapter;
import com.ixvoro.android.commonlib.base.BaseViewHolder;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.ixvoro.android.commonlib.ui.question.QuestionListActivity;
import com.ixvoro.android.commonlib.ui.webview.WebFragment;
import com.ixvoro.android.commonlib.ui.webview.WebViewActivity;
import com.ixvoro.android.hsint.core.domain.model.MessageInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The message centre, the notice list and the task list, as a signed-in user uses them. */
@RunWith(AppTestRunner.class)
public class MessagesTest {

    /**
     * Set by signIn at the start of each test; every helper that looks at the screen reads it, so
     * it is null until a test has signed in.
     */
    private Session session;

    @Test
    public void messageCentreShowsOneRowPerTypeAndOpensItsList() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        session.click("llMessage");
        // Three rows must be drawn before any assertion, because texts returns only the rows that
        // exist at the moment it is called.
        until(() -> session.current() instanceof MessageActivity && texts(R.id.tvType).size() == 3);

        assertEquals(List.of("询问消息", "普通消息", "任务消息"), texts(R.id.tvType));
        assertEquals("异常提醒：华南区昨日有3票超时未处理", texts(R.id.tvContent).get(1));
        // The second row's unread mark is visible here; the notice-list test later expects it to
        // be gone once those notices have been read.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ivUnread).getVisibility());
        openAndReturn("询问消息", QuestionListActivity.class);
        openAndReturn("普通消息", MessageListActivity.class);
        openAndReturn("任务消息", TaskManageActivity.class);
        // One load when the centre opens plus one on each of the three returns gives 1 + 3 = 4
        // answered requests.
        until(() -> calls(server, "message/center/info") >= 4); // each return reloads the rows
    }

    @Test
    public void noticeListShowsTheNoticesAndReadingThemClearsTheUnreadCount() throws Exception {
        StandIn.fresh();
        signIn("A001");
        // Waiting for the count to read "2" on the main screen first means the later check that it
        // is hidden shows that reading cleared it, not that it never loaded.
        until(() -> "2".equals(((TextView) session.current().findViewById(R.id.tvMessageCount)).getText().toString()));
        session.click("llMessage");
        until(() -> session.current() instanceof MessageActivity && texts(R.id.tvType).size() == 3);
        session.click("普通消息");
        until(() -> session.current() instanceof MessageListActivity && texts(R.id.tvMessageTitle).size() == 2);

        assertEquals(List.of("赵敏(D001) 提醒了你", "李娜(B001) 点赞了你"), texts(R.id.tvMessageTitle));
        // iconOf compares the drawable resource each icon was created from, so the type mapping is
        // checked without comparing bitmaps.
        assertEquals(R.drawable.ic_cai, iconOf(row(0)));
        assertEquals(R.drawable.ic_zan, iconOf(row(1)));
        // The first notice has no copy recipients, so its copy line is hidden rather than left
        // empty.
        assertEquals(View.GONE, row(0).findViewById(R.id.tvMessageCopyInfo).getVisibility());
        assertEquals("上海网点刘洋(C001)，杭州网点陈静(C002)",
                ((TextView) row(1).findViewById(R.id.tvMessageCopyInfo)).getText().toString());
        // Both notices fit in one page, so the list already shows its end-of-data footer.
        assertTrue(session.screen().contains("没有更多数据了"));

        session.back();
        // row(1) can be null before the list is laid out, so it is checked first; the mark clears
        // only after the centre reloads on return.
        until(() -> session.current() instanceof MessageActivity && row(1) != null
                && row(1).findViewById(R.id.ivUnread).getVisibility() == View.GONE);
        session.back();
        until(() -> session.current() instanceof MainActivity
                && session.current().findViewById(R.id.tvMessageCount).getVisibility() == View.GONE);
    }

    @Test
    public void taskListOpensItsPagesWithAnSsoTicket() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        // Opens the task list straight from the main screen instead of through the message centre.
        TaskManageActivity.Companion.start(session.current());
        until(() -> texts(R.id.tvContent).size() == 2);
        assertEquals(List.of("【待审批】华东区5月运营预算", "【待处理】上海网点设备报修"), texts(R.id.tvContent));

        session.click("myTaskText");
        until(() -> session.current() instanceof WebViewActivity);
        // The web page's title, colour and address arrive as intent extras under WebFragment's
        // keys.
        Intent page = session.current().getIntent();
        assertEquals("我的任务", page.getStringExtra(WebFragment.titleKey));
        assertEquals("#262D33", page.getStringExtra(WebFragment.navTextColorKey));
        // The page path travels URL-encoded inside the address, so it is matched in its encoded
        // form.
        assertTrue(page.getStringExtra(WebFragment.urlKey).contains(URLEncoder.encode("/resources/task/myTasks.html", "UTF-8")));
        // The address must end with the last SSO ticket the server logged. If it ended with an
        // older ticket, or with none, this check would fail.
        assertTrue(page.getStringExtra(WebFragment.urlKey).endsWith("&TGC=" + lastTicket(server)));

        session.back();
        until(() -> session.current() instanceof TaskManageActivity);
        session.click("【待审批】华东区5月运营预算");
        until(() -> session.current() instanceof WebViewActivity);
        assertEquals("任务明细", session.current().getIntent().getStringExtra(WebFragment.titleKey));
        assertTrue(session.current().getIntent().getStringExtra(WebFragment.urlKey)
                .contains(URLEncoder.encode("taskDetail.html?id=3001", "UTF-8")));
    }

    @Test
    public void aTicketThatCannotBeHadOpensNoPageAndSaysWhy() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        TaskManageActivity.Companion.start(session.current());
        until(() -> texts(R.id.tvContent).size() == 2);
        // Closing the server makes the ticket request fail when the next tile is tapped.
        server.close();

        session.click("taskBoardText");

        // The expected text is read from the app's own string resource, so the check follows
        // whatever the resource holds.
        String why = session.current().getString(R.string.friendly_error_disconnected);
        until(() -> session.screen().contains(why));
        assertEquals(TaskManageActivity.class, session.current().getClass());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskListReloadsOnTheRefreshEvent() throws Exception {
        StandIn.fresh();
        signIn("A001");
        TaskManageActivity.Companion.start(session.current());
        until(() -> texts(R.id.tvContent).size() == 2);
        ((BaseQuickAdapter<Object, BaseViewHolder>) list().getAdapter()).setNewData(List.of());
        // Lets the emptied adapter redraw before the list is read.
        session.idle();
        assertEquals(List.of(), texts(R.id.tvContent));

        // Posts on the same LiveEventBus key that MainActivity.keys defines, which the task list
        // listens to.
        LiveEventBus.get(MainActivity.keys.getRefreshMessageKey(), Boolean.class).post(true);

        until(() -> texts(R.id.tvContent).size() == 2);
        assertEquals(List.of("【待审批】华东区5月运营预算", "【待处理】上海网点设备报修"), texts(R.id.tvContent));
    }

    @Test
    public void noticeListPagesTenAtATimeStopsAtTheTotalAndRefreshesFromPageOne() throws Exception {
        // The fresh start is still wanted, but its server is closed at once so that the default
        // port is free for a server with custom data.
        StandIn.fresh().close();
        // The try-with-resources closes this server when the test ends, even on failure.
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT, dataWithNotices("D001", 23), null)) {
            signIn("D001");
            MessageListActivity.Starter.start(session.current());
            List<String> expected = new ArrayList<>();
            // Newest first: notice i is sent at minute i, so the expected order runs from 23 down
            // to 1.
            for (int i = 23; i >= 1; i--) {
                expected.add("通知" + i);
            }

            // 23 rows can only appear if scrolling has asked for the following pages.
            until(() -> texts(R.id.tvMessageDetail).size() == 23); // read to the end, page by page
            assertEquals(expected, texts(R.id.tvMessageDetail));
            until(() -> calls(server, "notice/list") >= 3);
            // At ten per page, 23 notices take 10 + 10 + 3, which is three requests. A fourth
            // would mean the list asked again after reaching the total.
            assertEquals(3, calls(server, "notice/list"));
            assertTrue(session.screen().contains("没有更多数据了"));

            SwipeRefreshLayout refresh = session.current().findViewById(R.id.refreshLayout);
            // Calls the same listener that a real pull would reach.
            pullToRefresh(refresh);
            until(() -> !refresh.isRefreshing());
            // Waits for at least 23 rows so that the equality check sees the list after the
            // refreshed pages have loaded again.
            until(() -> texts(R.id.tvMessageDetail).size() >= 23);
            assertEquals(expected, texts(R.id.tvMessageDetail));
            until(() -> calls(server, "notice/list") >= 6);
            // The refresh starts again from page one and reads the three pages anew, so the count
            // reaches 3 + 3 = 6.
            assertEquals(6, calls(server, "notice/list"));
        }
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        // D001 has nothing in the seed data for the message centre or the notice list, so both
        // screens should fall back to their empty view.
        StandIn.fresh();
        signIn("D001");
        session.click("llMessage");
        until(() -> session.current() instanceof MessageActivity
                && session.current().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        MessageListActivity.Starter.start(session.current());
        until(() -> session.current() instanceof MessageListActivity
                && session.current().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // The empty view must not hide stale rows: the adapter holds none.
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void aRecycledNoticeRowKeepsNothingOfTheLastOne() {
        // Built on the application context, outside any activity, so only the adapter's binding is
        // exercised.
        MessageListActivity.MessageAdapter adapter =
                new MessageListActivity.MessageAdapter(RuntimeEnvironment.getApplication(), R.layout.item_message);
        // The first message fills every field; the second leaves the title, type, copy text and
        // copy list null.
        adapter.setNewData(List.of(
                new MessageInfo(1L, "周报点评", "很好", MessageInfo.MessageType.GOOD, true, "李娜(B001)",
                        "点赞了你 抄送", "2024-05-01 09:30:00", List.of("上海网点 刘洋(C001)")),
                new MessageInfo(2L, null, "请处理", null, false, "赵敏(D001)", null, "2024-05-02 10:00:00", null)));
        // One holder bound to both positions in turn, the way a RecyclerView reuses a row.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        adapter.onBindViewHolder(holder, 1);

        // Each view filled by the first bind must be reset by the second: icon cleared, title
        // reduced to the sender, copy line and detail hidden.
        assertNull(((ImageView) holder.itemView.findViewById(R.id.ivType)).getDrawable());
        assertEquals("赵敏(D001)", ((TextView) holder.itemView.findViewById(R.id.tvMessageTitle)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvMessageCopyInfo).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvMessageDetail).getVisibility());
    }

    // ---- the user's steps and what the screen shows ----

    private void signIn(String loginName) throws Exception {
        // from a fresh install: an earlier test's login would meet a fresh server as a kick-out
        session = SignInSteps.signIn(loginName, MainActivity.class);
    }

    /** Lets time pass, as a user waits for the screen, until the condition holds (at most 20 s). */
    private void until(BooleanSupplier condition) {
        // await is shared with the sign-in steps; on time-out the message carries the whole screen
        // dump.
        assertTrue("still not so after 20 s:\n" + session.screen(), await(session, condition));
    }

    /**
     * Opens a row's list, waits for that exact activity class, then returns and waits until the
     * message centre is on top again.
     */
    private void openAndReturn(String row, Class<? extends Activity> screen) {
        session.click(row);
        until(() -> session.current().getClass() == screen);
        session.back();
        until(() -> session.current() instanceof MessageActivity);
    }

    private RecyclerView list() {
        // Null on a screen without this id, which texts guards against.
        return session.current().findViewById(R.id.recyclerView);
    }

    /** The row at this position as laid out on screen, scrolled to if need be (null if there is none). */
    private View row(int position) {
        // Only laid-out rows have a holder, so an off-screen position is first scrolled into view.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list().scrollToPosition(position);
            session.waitMs(100); // a frame lays the rows out
            // Can still be null if the position does not exist, and the caller then gets null.
            holder = list().findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the views with this id in the rows of the current screen's list, top first,
     *  scrolling down as a user reads to the end (which asks for the next page). */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        // The item count is read again on each pass, so rows added by loading more pages while
        // scrolling are read as well.
        for (int i = 0; list() != null && i < list().getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Rows without this view, such as the footer, are skipped.
            TextView text = row == null ? null : row.findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** What the refresh layout does when the user pulls the list down far enough. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is private, and setRefreshing(true) only shows the spinner without calling
        // it, so reflection reaches it and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static int iconOf(View row) {
        ImageView icon = row.findViewById(R.id.ivType);
        // 0 stands for no icon, which no resource id equals.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String lastTicket(StandInServer server) {
        String ticket = null;
        // Keeps the last matching line, so the newest ticket wins; the ticket is the text after
        // the line's last space, and the result is null if no ticket was logged.
        for (String line : server.log()) {
            if (line.contains("sso ticket for")) {
                ticket = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return ticket;
    }

    /** Answered calls (the server logs a call once it has answered it). */
    private static long calls(StandInServer server, String path) {
        // The trailing space keeps a longer path that begins with this one from being counted.
        return server.log().stream().filter(line -> line.contains("GET captain/app/" + path + " ")).count();
    }

    /** The shipped seed data with `count` more notices to the user, one a minute. */
    private static Path dataWithNotices(String to, int count) throws Exception {
        JsonObject data;
        // Starts from the seed data shipped with the server, so all other records stay as in the
        // plain fresh start.
        try (InputStreamReader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray notices = data.getAsJsonArray("notices");
        for (int i = 1; i <= count; i++) {
            JsonObject notice = new JsonObject();
            // Ids run from 9001 to 9000 + count, and the send time of notice i is minute i past
            // eight, so 5 gives "08:05".
            notice.addProperty("id", 9000 + i);
            notice.addProperty("to", to);
            notice.addProperty("from", "A001");
            notice.addProperty("type", "GOOD");
            notice.addProperty("title", "通知" + i);
            notice.addProperty("content", "内容" + i);
            notice.addProperty("sendTime", String.format("today-1 08:%02d", i));
            notices.add(notice);
        }
        // Deleted when the JVM exits.
        Path file = Files.createTempFile("standin-data", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, data.toString());
        return file;
    }
}
