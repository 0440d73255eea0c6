package com.ixvoro.android.commonlib.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The message centre, the notice list and the task list, as a signed-in user uses them. */
@RunWith(AppTestRunner.class)
public class MessagesTest {

    private final Session session = new Session(new PrintStream(OutputStream.nullOutputStream()));

    @Test
    public void messageCentreShowsOneRowPerTypeAndOpensItsList() throws Exception {
        StandIn.fresh();
        signIn("A001");
        session.click("llMessage");
        session.settle(1000, 10000);

        assertEquals(MessageActivity.class, session.current().getClass());
        assertEquals(List.of("询问消息", "普通消息", "任务消息"), texts(R.id.tvType));
        assertEquals("异常提醒：华南区昨日有3票超时未处理", texts(R.id.tvContent).get(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ivUnread).getVisibility());
        openAndReturn("询问消息", QuestionListActivity.class);
        openAndReturn("普通消息", MessageListActivity.class);
        openAndReturn("任务消息", TaskManageActivity.class);
    }

    @Test
    public void noticeListShowsTheNoticesAndReadingThemClearsTheUnreadCount() throws Exception {
        StandIn.fresh();
        signIn("A001");
        assertEquals("2", ((TextView) session.find("tvMessageCount")).getText().toString());
        session.click("llMessage");
        session.settle(1000, 10000);
        session.click("普通消息");
        session.settle(1000, 10000);

        assertEquals(MessageListActivity.class, session.current().getClass());
        assertEquals(List.of("赵敏(D001) 提醒了你", "李娜(B001) 点赞了你"), texts(R.id.tvMessageTitle));
        assertEquals(R.drawable.ic_cai, iconOf(row(0)));
        assertEquals(R.drawable.ic_zan, iconOf(row(1)));
        assertEquals(View.GONE, row(0).findViewById(R.id.tvMessageCopyInfo).getVisibility());
        assertEquals("上海网点刘洋(C001)，杭州网点陈静(C002)",
                ((TextView) row(1).findViewById(R.id.tvMessageCopyInfo)).getText().toString());
        assertTrue(session.screen().contains("没有更多数据了"));

        session.back();
        session.settle(1000, 10000);
        assertEquals(View.GONE, row(1).findViewById(R.id.ivUnread).getVisibility());
        session.back();
        session.settle(1000, 10000);
        assertEquals(MainActivity.class, session.current().getClass());
        assertEquals(View.GONE, session.current().findViewById(R.id.tvMessageCount).getVisibility());
    }

    @Test
    public void taskListOpensItsPagesWithAnSsoTicket() throws Exception {
        StandInServer server = StandIn.fresh();
        signIn("A001");
        session.click("llMessage");
        session.settle(1000, 10000);
        session.click("任务消息");
        session.settle(1000, 10000);
        assertEquals(List.of("【待审批】华东区5月运营预算", "【待处理】上海网点设备报修"), texts(R.id.tvContent));

        session.click("myTaskText");
        session.settle(1000, 10000);
        Intent page = opened();
        assertEquals("我的任务", page.getStringExtra(WebFragment.titleKey));
        assertEquals("#262D33", page.getStringExtra(WebFragment.navTextColorKey));
        assertTrue(page.getStringExtra(WebFragment.urlKey).contains(URLEncoder.encode("/resources/task/myTasks.html", "UTF-8")));
        assertTrue(page.getStringExtra(WebFragment.urlKey).endsWith("&TGC=" + lastTicket(server)));

        session.back();
        session.settle(1000, 10000);
        session.click("【待审批】华东区5月运营预算");
        session.settle(1000, 10000);
        assertEquals("任务明细", opened().getStringExtra(WebFragment.titleKey));
        assertTrue(opened().getStringExtra(WebFragment.urlKey).contains(URLEncoder.encode("taskDetail.html?id=3001", "UTF-8")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskListReloadsOnTheRefreshEvent() throws Exception {
        StandIn.fresh();
        signIn("A001");
        TaskManageActivity.Companion.start(session.current());
        session.settle(1000, 10000);
        RecyclerView list = session.current().findViewById(R.id.recyclerView);
        ((BaseQuickAdapter<Object, BaseViewHolder>) list.getAdapter()).setNewData(List.of());
        session.idle();
        assertEquals(List.of(), texts(R.id.tvContent));

        LiveEventBus.get(MainActivity.keys.getRefreshMessageKey(), Boolean.class).post(true);
        session.waitMs(1500);

        assertEquals(List.of("【待审批】华东区5月运营预算", "【待处理】上海网点设备报修"), texts(R.id.tvContent));
    }

    @Test
    public void noticeListPagesTenAtATimeAndStopsAtTheTotal() throws Exception {
        StandIn.fresh().close();
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT, dataWithNotices("D001", 23), null)) {
            signIn("D001");
            MessageListActivity.Starter.start(session.current());
            session.settle(1000, 10000);

            List<String> expected = new ArrayList<>();
            for (int i = 23; i >= 1; i--) {
                expected.add("通知" + i);
            }
            assertEquals(expected, texts(R.id.tvMessageDetail));
            assertEquals(3, calls(server, "notice/list"));
            assertTrue(session.screen().contains("没有更多数据了"));

            pullToRefresh(session.current().findViewById(R.id.refreshLayout));
            assertEquals(4, calls(server, "notice/list"));
            assertEquals(expected, texts(R.id.tvMessageDetail));
            assertEquals(6, calls(server, "notice/list"));
        }
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        StandIn.fresh();
        signIn("D001");
        session.click("llMessage");
        session.settle(1000, 10000);
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.emptyView).getVisibility());

        MessageListActivity.Starter.start(session.current());
        session.settle(1000, 10000);
        assertEquals(MessageListActivity.class, session.current().getClass());
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((RecyclerView) session.current().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledNoticeRowKeepsNothingOfTheLastOne() {
        MessageListActivity.MessageAdapter adapter =
                new MessageListActivity.MessageAdapter(RuntimeEnvironment.getApplication(), R.layout.item_message);
        adapter.setNewData(List.of(
                new MessageInfo(1L, "周报点评", "很好", MessageInfo.MessageType.GOOD, true, "李娜(B001)",
                        "点赞了你 抄送", "2024-05-01 09:30:00", List.of("上海网点 刘洋(C001)")),
                new MessageInfo(2L, null, "请处理", null, false, "赵敏(D001)", null, "2024-05-02 10:00:00", null)));
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        adapter.onBindViewHolder(holder, 1);

        assertNull(((ImageView) holder.itemView.findViewById(R.id.ivType)).getDrawable());
        assertEquals("赵敏(D001)", ((TextView) holder.itemView.findViewById(R.id.tvMessageTitle)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvMessageCopyInfo).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvMessageDetail).getVisibility());
    }

    // ---- the user's steps and what the screen shows ----

    private void signIn(String loginName) throws Exception {
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        session.type("user_code", loginName);
        session.type("etPassword", "secret");
        session.click("cbProtocol");
        session.click("login");
        session.settle(1500, 20000);
        assertEquals(MainActivity.class, session.current().getClass());
    }

    private void openAndReturn(String row, Class<? extends Activity> screen) {
        session.click(row);
        session.settle(1000, 10000);
        assertEquals(screen, session.current().getClass());
        session.back();
        session.settle(1000, 10000);
        assertEquals(MessageActivity.class, session.current().getClass());
    }

    private View row(int position) {
        RecyclerView list = session.current().findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the views with this id in the rows of the current screen's list, top first,
     *  scrolling down as a user reads to the end. */
    private List<String> texts(int id) {
        RecyclerView list = session.current().findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                session.waitMs(100);
                holder = list.findViewHolderForAdapterPosition(i);
            }
            TextView text = holder.itemView.findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
            if (i == list.getAdapter().getItemCount() - 1) {
                session.waitMs(1500); // a page the last row asked for comes in
            }
        }
        return texts;
    }

    /** What the refresh layout does when the user pulls the list down far enough. */
    private void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        session.waitMs(1000);
    }

    private static int iconOf(View row) {
        ImageView icon = row.findViewById(R.id.ivType);
        if (icon.getDrawable() == null) {
            return 0;
        }
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private Intent opened() {
        assertEquals(WebViewActivity.class, session.current().getClass());
        return session.current().getIntent();
    }

    private static String lastTicket(StandInServer server) {
        String ticket = null;
        for (String line : server.log()) {
            if (line.contains("sso ticket for")) {
                ticket = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return ticket;
    }

    private static long calls(StandInServer server, String path) {
        return server.log().stream().filter(line -> line.contains("GET captain/app/" + path + " ")).count();
    }

    /** The shipped seed data with `count` more notices to the user, one a minute. */
    private static Path dataWithNotices(String to, int count) throws Exception {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray notices = data.getAsJsonArray("notices");
        for (int i = 1; i <= count; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", 9000 + i);
            notice.addProperty("to", to);
            notice.addProperty("from", "A001");
            notice.addProperty("type", "GOOD");
            notice.addProperty("title", "通知" + i);
            notice.addProperty("content", "内容" + i);
            notice.addProperty("sendTime", String.format("today-1 08:%02d", i));
            notices.add(notice);
        }
        Path file = Files.createTempFile("standin-data", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, data.toString());
        return file;
    }
}
