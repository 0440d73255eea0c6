/*
 * Tests the questions feature as its starter and its recipients see it: the list, the detail,
 * replying, finishing and starting a question. Each test signs in through SignInSteps into the
 * session field and opens screens through their launchers. Waiting depends on the list's view
 * model. shownList captures the answer the list shows before an action, and awaitList waits for a
 * different answer object, so the capture must come before the click or event that reloads.
 * awaitDetail waits until the detail has drawn its content and rows, and it and until are public
 * static so other tests can use them. One test serves seed data changed in a temporary file to
 * reach the no-replies-left and finished cases.
 */
package com.ixvoro.android.commonlib.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.android.commonlib.R;
import com.ixvoro.android.commonlib.ui.image.PhotosTest;
import com.ixvoro.android.commonlib.ui.login.SignInSteps;
import com.ixvoro.android.commonlib.ui.main.MainActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Questions as their starter and their recipients use them: the list, the detail, replying, finishing, starting one. */
@RunWith(AppTestRunner.class)
public class QuestionsTest {

    /**
     * Replaced by each signIn, even in the middle of a test, and read by every helper.
     */
    private Session session;

    @Test
    public void listShowsEachQuestionWithRepliesFirstReloadsOnItsEventAndOpensTheDetail() throws Exception {
        StandInServer server = StandIn.fresh();
        session = SignInSteps.signIn("A001", MainActivity.class);
        openList();

        // titles strips each row's leading time, so only the starter and topic are compared.
        assertEquals(List.of("李娜发起的【华东区-系统使用】询问", "我发起的【上海网点-运营问题】询问",
                "我发起的【杭州网点-运营问题】询问"), titles());
        assertEquals("“新版扫描枪如何绑定到账号？”", texts(R.id.tvQuestionContent).get(0));
        List<String> firstRow = replyLines(row(0));
        // The reply time sits in the middle of the line, so only its start and end are checked;
        // the line itself is the failure message.
        assertTrue(firstRow.get(0), firstRow.get(0).startsWith("刘洋 ") && firstRow.get(0).endsWith("已回复：“在设置里选择设备绑定即可”"));
        assertEquals("我 未回复", firstRow.get(1));
        assertEquals(List.of("开启中", "开启中", "已完结"), texts(R.id.tvStatus));
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.startQuestion).getVisibility());

        // Taken before the event, so exactly one more list request must follow it.
        long before = calls(server, "advice/getPageList");
        // Captured before posting, so awaitList waits for the answer the event brings.
        Object shown = shownList();
        LiveEventBus.get(MainActivity.keys.getRefreshMessageKey(), Boolean.class).post(true);
        awaitList(shown);
        assertEquals(before + 1, calls(server, "advice/getPageList"));

        session.click("“新版扫描枪如何绑定到账号？”");
        awaitDetail(session);
        // The detail gets the question's id as the QUESTION_ID extra; -1 would mean no extra was
        // passed.
        assertEquals(4001L, session.current().getIntent().getLongExtra("QUESTION_ID", -1));
        assertTrue(text(R.id.tvTitle), text(R.id.tvTitle).startsWith("李娜 于 ") && text(R.id.tvTitle).endsWith("发起的【华东区-系统使用】询问："));
        assertEquals("新版扫描枪如何绑定到账号？", text(R.id.tvContent));
    }

    @Test
    public void recipientRepliesFromTheirOwnEntryWithTextAndAPhoto() throws Exception {
        StandInServer server = StandIn.fresh();
        session = SignInSteps.signIn("C001", MainActivity.class);
        openList();
        // Only the starter side sees the start button; this recipient does not.
        assertEquals(View.GONE, session.current().findViewById(R.id.startQuestion).getVisibility());
        Object shown = shownList();
        session.click("“新版扫描枪如何绑定到账号？”");
        awaitDetail(session);

        // C001's entry is the second one (A001's, first, has 3 left)
        assertEquals("(剩余2次回复机会)", text(R.id.tvTimes));
        assertEquals(View.GONE, session.current().findViewById(R.id.btnComplete).getVisibility());
        session.click("llCommit");
        // Committing with empty content is refused with a toast and leaves the detail open.
        assertTrue(session.newToasts().contains("请输入要回复的内容"));
        session.type("etContent", "已在设置里绑定");
        // Adds one photo through the shared photo-test step.
        PhotosTest.addPhoto(session, "PICK");
        session.click("llCommit");
        // A successful reply returns to the list, which must show a new answer object.
        awaitList(shown);

        assertTrue(session.newToasts().contains("回复成功"));
        session.click("“新版扫描枪如何绑定到账号？”");
        awaitDetail(session);
        // The reply used one chance, so the count goes from 2 to 1.
        assertEquals("(剩余1次回复机会)", text(R.id.tvTimes));
        View mine = row(1);
        assertTrue(((TextView) mine.findViewById(R.id.tvTitle)).getText().toString().startsWith("我 于 "));
        assertEquals("已在设置里绑定", ((TextView) mine.findViewById(R.id.tvContent)).getText().toString());
        BGANinePhotoLayout images = mine.findViewById(R.id.images);
        assertEquals(1, images.getItemCount());
        // The photo now comes from the server's attachment path instead of the local file.
        assertTrue(images.getData().get(0), images.getData().get(0).startsWith(server.baseUrl() + "captain/app/attachment/file/"));
        images.getChildAt(0).performClick();
        // The preview counter reads "1/1" for the single image.
        until(session, () -> session.screen().contains("1/1"));
        assertEquals(BGAPhotoPreviewActivity.class, session.current().getClass());
    }

    @Test
    public void starterFinishesAnOpenQuestion() throws Exception {
        StandInServer server = StandIn.fresh();
        session = SignInSteps.signIn("A001", MainActivity.class);
        openList();
        Object shown = shownList();
        session.click("“上海网点周末加班人手是否充足？”");
        awaitDetail(session);

        assertEquals(View.VISIBLE, session.current().findViewById(R.id.btnComplete).getVisibility());
        // The starter of an open question gets the finish button but no reply box.
        assertEquals(View.GONE, session.current().findViewById(R.id.vReplay).getVisibility());
        assertEquals("刘洋 未回复", ((TextView) row(0).findViewById(R.id.tvTitle)).getText().toString());
        session.click("btnComplete");
        awaitList(shown);

        assertTrue(session.newToasts().contains("完结成功"));
        // Only the second question changes; the third was already finished.
        assertEquals(List.of("开启中", "已完结", "已完结"), texts(R.id.tvStatus));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("question 4002 finished by A001")));
    }

    @Test
    public void finishIsOnlyForTheStarterOfAnOpenQuestionAndReplyOnlyForAnOpenOneWithRepliesLeft() throws Exception {
        StandIn.fresh().close();
        // Served with the changed seed data, and closed by the try-with-resources.
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT, dataWithC001NoRepliesLeft(), null)) {
            session = SignInSteps.signIn("A001", MainActivity.class);
            // In 4001, A001 is a recipient with replies left, not the starter, so it can reply but
            // not finish.
            openDetail(4001);
            assertEquals(View.GONE, session.current().findViewById(R.id.btnComplete).getVisibility());
            assertEquals(View.VISIBLE, session.current().findViewById(R.id.vReplay).getVisibility());
            // 4003 is finished, so neither the finish button nor the reply box is shown.
            openDetail(4003);
            assertEquals(View.GONE, session.current().findViewById(R.id.btnComplete).getVisibility());
            assertEquals(View.GONE, session.current().findViewById(R.id.vReplay).getVisibility());

            // A second sign-in in the same test replaces the session.
            session = SignInSteps.signIn("C001", MainActivity.class);
            openDetail(4001);
            // The changed data leaves C001 no replies on 4001, so the reply box is hidden.
            assertEquals(View.GONE, session.current().findViewById(R.id.vReplay).getVisibility());
            // with the reply box hidden, the recipients who have not replied are listed last
            assertEquals("张伟 未回复", ((TextView) row(1).findViewById(R.id.tvTitle)).getText().toString());
            // Drains earlier toasts so that the next check sees only what opening 4003 shows.
            session.newToasts();
            openDetail(4003);
            assertTrue(session.newToasts().contains("该询问已完结"));
            assertEquals(View.GONE, session.current().findViewById(R.id.vReplay).getVisibility());
        }
    }

    @Test
    public void startingAQuestionSendsTheCheckedRecipientsAndReturnsToTheReloadedList() throws Exception {
        StandIn.fresh();
        session = SignInSteps.signIn("A001-2", MainActivity.class);
        openList();
        Object shown = shownList();
        session.click("startQuestion");
        // The recipient list loads after the screen opens; its preselected row marks the point
        // when it has loaded.
        until(session, () -> session.find("李娜-B001") != null);

        assertEquals(StartQuestionActivity.class, session.current().getClass());
        assertEquals(View.GONE, session.current().findViewById(R.id.tvTopic).getVisibility());
        // the org's default owner comes preselected
        assertEquals(List.of("李娜-B001 ✓"), recipients());
        session.click("btnSend");
        assertTrue(session.newToasts().contains("请输入要询问的内容"));
        session.type("etContent", "周末排班怎么安排？");
        session.type("etSearch", "陈");
        session.click("ivSearch");
        until(session, () -> session.find("陈静-C002") != null);
        // A search shows its results in the card, and picking one adds that user checked and
        // closes the card.
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.cardView).getVisibility());
        session.click("陈静-C002");
        assertEquals(View.GONE, session.current().findViewById(R.id.cardView).getVisibility());
        session.click("李娜-B001");
        session.click("陈静-C002");
        // Tapping a row toggles its check: the preselected user is unchecked and the picked user
        // is checked and then unchecked again.
        assertEquals(List.of("李娜-B001", "陈静-C002"), recipients());
        session.click("btnSend");
        // Sending with no checked recipient is refused.
        assertTrue(session.newToasts().contains("请选择要发送的用户"));
        session.click("陈静-C002");
        session.click("btnSend");
        awaitList(shown);

        assertTrue(session.newToasts().contains("创建成功，请到消息列表查看"));
        assertEquals("我发起的询问", titles().get(0));
        // Only the checked recipient is sent; the unchecked one does not appear under the new
        // question.
        assertEquals(List.of("陈静 未回复"), replyLines(row(0)));
    }

    // ---- the user's steps and what the screen shows ----

    /** Lets time pass until the condition holds (a slower machine only waits longer, at most 20 s). */
    public static void until(Session session, BooleanSupplier condition) {
        // await is shared with the sign-in steps; on time-out the message carries the screen dump.
        assertTrue("waited 20 s in vain; on screen:\n" + session.screen(), SignInSteps.await(session, condition));
    }

    /** Waits until a question's detail is on top with its answer drawn. */
    public static void awaitDetail(Session session) {
        // Needs the detail on top, its content filled and no adapter updates pending, so that rows
        // read afterwards are the drawn ones.
        until(session, () -> session.current() instanceof QuestionDetailActivity
                && ((TextView) session.current().findViewById(R.id.tvContent)).length() > 0
                && !((RecyclerView) session.current().findViewById(R.id.recyclerView)).hasPendingAdapterUpdates());
    }

    private void openList() {
        QuestionListActivity.Launcher.start(session.current());
        // With null as the old answer, any answer counts.
        awaitList(null);
    }

    private void openDetail(long id) {
        QuestionDetailActivity.Launcher.start(session.current(), id);
        session.idle(); // the new detail comes on top
        awaitDetail(session);
    }

    /** The answer the list on top shows (the view model's last), or null. */
    private Object shownList() {
        // A ViewModelProvider on the activity returns the same view model instance the activity
        // uses, so this reads what the screen shows.
        return session.current() instanceof QuestionListActivity
                ? new ViewModelProvider((QuestionListActivity) session.current()).get(QuestionListViewModel.class).getQuestionList().getValue() : null;
    }

    /** Waits until the list is on top showing an answer other than `old`, for the known user, every row drawn. */
    private void awaitList(Object old) {
        until(session, () -> {
            Object shown = shownList();
            // Compared by identity: a reload counts even when it carries equal content.
            return shown != null && shown != old
                    && new ViewModelProvider((QuestionListActivity) session.current()).get(QuestionListViewModel.class).getUserInfo().getValue() != null
                    && !((RecyclerView) session.current().findViewById(R.id.recyclerView)).hasPendingAdapterUpdates();
        });
    }

    private String text(int id) {
        return ((TextView) session.current().findViewById(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView list = session.current().findViewById(R.id.recyclerView);
        // Off-screen rows have no holder until scrolled to; unlike a silent null, waiting here
        // fails the test after 20 s if the row never appears.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            until(session, () -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row titles without their leading time. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (String title : texts(R.id.tvQuestionTitle)) {
            // Keeps what follows the first double space, e.g. "09:30  X" gives "X".
            titles.add(title.substring(title.indexOf("  ") + 2));
        }
        return titles;
    }

    /** The text of this view in every row, read as a user scrolls down the list and back to the top. */
    private List<String> texts(int id) {
        RecyclerView list = session.current().findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // The item count is read again on each pass, so the loop follows the adapter as it is
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(i).findViewById(id);
            if (text != null) { // not the load-more row
                texts.add(text.getText().toString());
            }
        }
        // Scrolling back to the top leaves the first rows laid out for the checks that follow.
        row(0);
        return texts;
    }

    private static List<String> replyLines(View row) {
        // Each child of the reply container is one reply line read as a TextView.
        ViewGroup lines = row.findViewById(R.id.llReplay);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The chosen recipients, " ✓" after the checked ones. */
    private List<String> recipients() {
        RecyclerView list = session.current().findViewById(R.id.rvSend);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The state icon is identified by the resource its background was created from; the
            // checked icon adds the mark.
            int state = org.robolectric.Shadows.shadowOf(row.findViewById(R.id.ivState).getBackground()).getCreatedFromResId();
            names.add(((TextView) row.findViewById(R.id.tv)).getText() + (state == R.drawable.ic_xuanzhong ? " ✓" : ""));
        }
        return names;
    }

    private static long calls(StandInServer server, String path) {
        // The trailing space keeps a longer path that starts with this one from being counted.
        return server.log().stream().filter(line -> line.contains("GET captain/app/" + path + " ")).count();
    }

    /** The shipped seed data with no replies left for C001 on 4001 and C001 also asked in the finished 4003. */
    private static Path dataWithC001NoRepliesLeft() throws Exception {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Changes only two questions: in 4001 the second entry, which is C001's, gets no replies
        // left, and in the finished 4003 C001 is added with three.
        for (var element : data.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            JsonArray users = question.getAsJsonArray("adviceUsers");
            if (question.get("id").getAsLong() == 4001) {
                users.get(1).getAsJsonObject().addProperty("remain", 0);
            } else if (question.get("id").getAsLong() == 4003) {
                JsonObject c001 = new JsonObject();
                c001.addProperty("loginName", "C001");
                c001.addProperty("remain", 3);
                users.add(c001);
            }
        }
        // The server reads the changed data from this temporary file.
        Path file = Files.createTempFile("standin-data", ".json");
        Files.writeString(file, data.toString());
        return file;
    }
}
