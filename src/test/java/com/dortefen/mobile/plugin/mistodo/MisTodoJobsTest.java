package com.dortefen.mobile.plugin.mistodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoCommentList;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser;
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoListBean;
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoScreenStyleBean;
import com.dortefen.mobile.plugin.mistodo.internal.bean.TodoSearchBean;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoPresenter;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoView;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.adapter.TodoAdapter;
import com.dortefen.mobile.plugin.mistodo.internal.todosearch.TodoSearchAdapter;
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoMainListView;
import com.dortefen.mobile.plugin.mistodo.internal.utils.CommentReq;
import com.dortefen.mobile.plugin.mistodo.internal.utils.LabelReq;
import com.dortefen.mobile.plugin.mistodo.internal.utils.MisTodoRequest;
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoSearch;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The to-do jobs through the part's requests and the list presenter, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisTodoJobsTest {

    /**
     * A new server is started before each test, and its store holds every to-do, label and comment
     * the requests touch.
     */
    private StubServer server;

    @Before
    public void pointAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Stores the server's URL under the network host key so that requests go to it, and does
        // this before AppEnvironmentSetting.init runs.
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // Null for to-dos and labels clears the store; the current user "u1" is the same id that
        // create puts in as the executor.
        server.store().put(MisTodoHandler.KEY_TODOS, null);
        server.store().put(MisTodoHandler.KEY_LABELS, null);
        server.store().put(MisTodoHandler.KEY_ME, new JsonPrimitive("u1"));
    }

    /** Runs a request and waits for what it delivers: its result, or "fail:code:msg". */
    private static Object run(java.util.function.BiConsumer<Function1<Object, Unit>, Function2<Object, Object, Unit>> call) {
        // The answer stays null until a callback fires, so a success whose result is null is kept
        // as the string "null" and is not taken for no answer.
        AtomicReference<Object> answer = new AtomicReference<>();
        // A failure with code 0 and a message m is kept as "fail:0:m", which is the form the
        // refusal tests compare against.
        call.accept(result -> { answer.set(result == null ? "null" : result); return Unit.INSTANCE; },
                (code, msg) -> { answer.set("fail:" + code + ":" + msg); return Unit.INSTANCE; });
        // Polls for at most 30 seconds: each round idles the main looper so callbacks posted there
        // run, then sleeps 10 ms to let background work go on.
        long end = System.currentTimeMillis() + 30000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        if (answer.get() == null) fail("no answer");
        return answer.get();
    }

    /**
     * Recasts the Object callback to the type the request expects; through a wildcard cast this is
     * unchecked, and it works because the generic types are erased at runtime.
     */
    @SuppressWarnings("unchecked")
    private static <T> Function1<T, Unit> ok(Function1<Object, Unit> f) { return (Function1<T, Unit>) (Function1<?, ?>) f; }

    @SuppressWarnings("unchecked")
    private static <A, B> Function2<A, B, Unit> no(Function2<Object, Object, Unit> f) { return (Function2<A, B, Unit>) (Function2<?, ?, ?>) f; }

    /**
     * Builds a to-do with remind "1", the one executor "u1" and the given labels, creates it on
     * the server, and returns the server's copy.
     */
    private TodoInfo create(String topic, String deadline, TodoLabel... labels) {
        TodoInfo todo = new TodoInfo();
        todo.setTopic(topic);
        todo.setDeadlineTimeStamp(deadline);
        todo.setRemind("1");
        ArrayList<TodoUser> executors = new ArrayList<>();
        executors.add(new TodoUser("u1", "zhang", "", "张三", 1, 0));
        todo.setExecutorList(executors);
        ArrayList<TodoLabel> list = new ArrayList<>();
        for (TodoLabel label : labels) list.add(label);
        todo.setLabelList(list);
        Object made = run((s, f) -> MisTodoRequest.INSTANCE.createTodo(todo, ok(s), no(f)));
        // On failure the answer string, such as "fail:0:…", becomes the assertion message.
        assertTrue(String.valueOf(made), made instanceof TodoInfo);
        return (TodoInfo) made;
    }

    /**
     * The tab is zero-based here and the presenter gets tab + 1, so list(0) asks for tab 1 and
     * list(4) for tab 5, with a page size of 20; only the first bean refreshView records is
     * returned.
     */
    private TodoListBean list(int tab) {
        List<TodoListBean> shown = new ArrayList<>();
        TodoPresenter presenter = new TodoPresenter(new ListView(shown));
        presenter.getTodoList("", tab + 1, "", null, "", null, 20, false);
        long end = System.currentTimeMillis() + 30000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertFalse("list not shown", shown.isEmpty());
        return shown.get(0);
    }

    private static List<String> topics(TodoListBean bean) {
        List<String> topics = new ArrayList<>();
        // Each to-do gives one entry: the group name, a slash, then the topic, for example
        // "今天/写周报".
        bean.getTodos().forEach(c -> c.getTodoList().forEach(t -> topics.add(c.getName() + "/" + t.getTopic())));
        return topics;
    }

    /** A deadline still ahead that falls today whatever the hour (an hour ahead is tomorrow after 23:00). */
    private static String laterToday() {
        // The time is taken in the system zone, so the deadline falls on today's date; it is only
        // in the past when the test runs during the last 30 seconds of the day.
        return String.valueOf(LocalDate.now().atTime(23, 59, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    @Test
    public void createdTodoShowsInItsTabsGroupedByDeadline() {
        TodoInfo made = create("写周报", laterToday());
        create("无期限的事", "");
        assertEquals("写周报", made.getTopic());
        assertEquals(1, made.getExecutorList().size());

        TodoListBean open = list(0);
        // Both to-dos are unfinished, so the count is 2: the dated one lands in group "今天" and the
        // undated one in "无截止时间", while tab 4 holds nothing because none is completed.
        assertEquals(2, open.getUnfinishNum());
        assertTrue(topics(open).toString(), topics(open).contains("今天/写周报"));
        assertTrue(topics(open).contains("无截止时间/无期限的事"));
        assertTrue(topics(list(4)).isEmpty());
    }

    /** The list view shows a tab's groups with their to-dos; a tap on a header folds its group. */
    @Test
    public void listViewShowsTheTabsGroupsAndFoldsThem() {
        create("写周报", laterToday());
        create("无期限的事", "");
        // The adapter gets tab 0's groups, and setShowGroup(true) adds a header row before each
        // group.
        TodoAdapter adapter = new TodoAdapter(list(0).getTodos(), false);
        adapter.setShowGroup(true);
        TodoMainListView view = new TodoMainListView(RuntimeEnvironment.getApplication());
        view.initView();
        view.changeAdapter(true, adapter, 20, false);
        // An exact 1080×4000 size lays out every row, so findViewHolderForAdapterPosition returns
        // a holder for each position that is checked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);

        RecyclerView rows = view.findViewById(R.id.recycler_todo_home);
        // Four rows: header 0, to-do 1, header 2, to-do 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("今天", text(rows, 0, R.id.text_parent_title));
        assertEquals("写周报", text(rows, 1, R.id.tv_todo_title));
        assertEquals("无期限的事", text(rows, 3, R.id.tv_todo_title));

        // A click on the first header folds its group and hides its one to-do, which leaves 3
        // rows.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertFalse(adapter.isAllGroupExpand());
    }

    private static String text(RecyclerView rows, int position, int id) {
        // Needs a laid-out holder at that position; if there is none, the call throws a
        // NullPointerException.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyTopicIsRefusedAndNothingIsKept() {
        TodoInfo todo = new TodoInfo();
        todo.setTopic("");
        Object answer = run((s, f) -> MisTodoRequest.INSTANCE.createTodo(todo, ok(s), no(f)));
        assertEquals("fail:0:待办内容不能为空", answer);
        // The tab stays empty after the refusal, which shows the server kept nothing.
        assertTrue(topics(list(0)).isEmpty());
    }

    @Test
    public void detailCompleteReopenDelete() {
        TodoInfo made = create("订会议室", "");
        ParamsArrayList params = new ParamsArrayList();
        params.addObject("todoId", made.getTodoId());
        // finishStatus 2 is the value that marks the to-do complete, as the isAllComplete check on
        // the detail below confirms.
        params.addObject("finishStatus", 2);
        assertEquals(Boolean.TRUE, run((s, f) -> MisTodoRequest.INSTANCE.finishTodo(params, ok(s), no(f))));
        TodoInfo detail = (TodoInfo) run((s, f) -> MisTodoRequest.INSTANCE.getTodoInfo(made, ok(s), no(f)));
        assertTrue(detail.isAllComplete());
        // A completed to-do moves to tab 4, under the group "已完成".
        assertEquals("[已完成/订会议室]", topics(list(4)).toString());

        assertEquals(Boolean.TRUE, run((s, f) -> MisTodoRequest.INSTANCE.recoverTodo(made.getTodoId(), ok(s), no(f))));
        detail = (TodoInfo) run((s, f) -> MisTodoRequest.INSTANCE.getTodoInfo(made, ok(s), no(f)));
        // After recoverTodo the detail reports status 1 again, the same status as an open to-do.
        assertEquals(1, detail.getStatus());

        assertEquals(Boolean.TRUE, run((s, f) -> MisTodoRequest.INSTANCE.deleteTodo(made.getTodoId(), ok(s), no(f))));
        // Once the to-do is deleted, asking for its detail fails with code 0.
        assertEquals("fail:0:待办不存在", run((s, f) -> MisTodoRequest.INSTANCE.getTodoInfo(made, ok(s), no(f))));
    }

    @Test
    public void commentsAreAddedAndListed() {
        TodoInfo made = create("评审方案", "");
        TodoComment comment = new TodoComment();
        comment.setTodoId(made.getTodoId());
        comment.setContent("已看过");
        // The result of addComment is the stored comment, whose content is read back.
        Object added = run((s, f) -> CommentReq.INSTANCE.addComment(comment, "", ok(s), no(f)));
        assertEquals("已看过", ((TodoComment) added).getContent());
        TodoCommentList list = (TodoCommentList) run((s, f) -> CommentReq.INSTANCE.getCommentList(made, "", ok(s), no(f)));
        assertEquals(1, list.getComments().size());
        assertEquals("已看过", list.getComments().get(0).getContent());
    }

    @Test
    public void labelsAreMadeEditedAndPutOnTodos() {
        TodoLabel label = new TodoLabel();
        label.setName("紧急");
        label.setThemeColor("#FED7D7");
        TodoLabel made = (TodoLabel) run((s, f) -> LabelReq.INSTANCE.createLabel(label, ok(s), no(f)));
        assertEquals("紧急", made.getName());
        made.setName("很急");
        // changeLabel answers TRUE, and the label list read next holds the new name; it is the
        // first entry because the store was emptied before the test.
        assertEquals(Boolean.TRUE, run((s, f) -> LabelReq.INSTANCE.changeLabel(made, ok(s), no(f))));
        List<?> labels = (List<?>) run((s, f) -> LabelReq.INSTANCE.getUserLabelList(ok(s), no(f)));
        assertEquals("很急", ((TodoLabel) labels.get(0)).getName());

        // The created to-do carries the label it was given, with the name as renamed.
        TodoInfo todo = create("修复线上问题", "", made);
        assertEquals("很急", todo.getLabelList().get(0).getName());
    }

    @Test
    public void searchFindsByKeywordAndLabel() {
        TodoLabel label = new TodoLabel();
        label.setName("客户");
        label.setThemeColor("#FED7D7");
        TodoLabel made = (TodoLabel) run((s, f) -> LabelReq.INSTANCE.createLabel(label, ok(s), no(f)));
        create("回访客户甲", "", made);
        create("回访供应商", "");
        ParamsArrayList byWord = new ParamsArrayList();
        byWord.addObject("keywords", "回访");
        // The keyword "回访" matches both topics, so 2 results come back.
        List<?> found = (List<?>) run((s, f) -> TodoSearch.INSTANCE.searchAndFilter(byWord, ok(s), no(f)));
        assertEquals(2, found.size());
        ParamsArrayList byLabel = new ParamsArrayList();
        // The filters value is a JSON array of label names held in a string; only the to-do
        // carrying "客户" matches.
        byLabel.addObject("filters", "[\"客户\"]");
        found = (List<?>) run((s, f) -> TodoSearch.INSTANCE.searchAndFilter(byLabel, ok(s), no(f)));
        assertEquals(1, found.size());
        assertEquals("回访客户甲", ((TodoSearchBean) found.get(0)).getTitle());

        // The found to-do as the search screen's list shows it.
        TodoSearchAdapter adapter = new TodoSearchAdapter(RuntimeEnvironment.getApplication());
        // The found hit is wrapped in a new ArrayList before it is handed to setData.
        adapter.setData(new ArrayList<>(Collections.singletonList((TodoSearchBean) found.get(0))));
        RecyclerView rows = new RecyclerView(RuntimeEnvironment.getApplication());
        rows.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rows.setAdapter(adapter);
        // Lays out the list at 1080×2000 so the holder at position 0 exists for the checks.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        assertEquals("回访客户甲", text(rows, 0, R.id.todo_search_item_title_tv));
        // The first content line of this hit is not shown.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.todo_search_item_content1_tv).getVisibility());
    }

    /** The list screen's view contract, keeping what the presenter shows. */
    private static class ListView implements TodoView {
        /**
         * Collects every bean the presenter shows, in order.
         */
        private final List<TodoListBean> shown;
        ListView(List<TodoListBean> shown) { this.shown = shown; }
        /**
         * The tab argument is ignored; list() reads only the first bean.
         */
        public void refreshView(TodoListBean bean, int tab) { shown.add(bean); }
        /**
         * The other calls of the contract do nothing, and isSwipeRefresh reports false.
         */
        public void transferTodo() { }
        public void shareTodo(String data, String title, long id) { }
        public void hideNoDataView() { }
        public void setFilters(ArrayList<TodoScreenStyleBean> list) { }
        public void showNoDataView() { }
        public boolean isSwipeRefresh() { return false; }
        public void stopSwipeRefresh() { }
        public void setError() { }
        public void showFresh() { }
        public void showLoading() { }
        public void stopLoading() { }
    }
}
