package com.dortefen.mobile.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.list.SearchAdapterEx;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The search home (route mis://search/mainV2) finds the app's own data, grouped by
 * kind, "more" opens one kind's page, and a result opens its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityV2Test extends AppCenterTestSupport {

    @Before
    public void seed() {
        // the company's directory, with a travel desk account
        JsonObject company = new JsonObject();
        company.addProperty("name", "Acme");
        company.add("departments", new JsonArray());
        JsonArray persons = new JsonArray();
        persons.add(person("u1", "差旅专员", "travel"));
        persons.add(person("u2", "张三", "zhangsan"));
        company.add("persons", persons);
        JsonObject group = new JsonObject();
        group.addProperty("id", "g7");
        group.addProperty("groupName", "出差小组");
        group.addProperty("showContent", "出差小组");
        group.addProperty("currentCnt", 3);
        JsonArray groups = new JsonArray();
        groups.add(group);
        company.add("groups", groups);
        server.store().put(ContactHandler.KEY_COMPANY, company);
        // the searcher, one of its people, signed in through the login screen (the chat kind
        // searches the IM client's conversations), then the home page's apps and the to-dos
        SignInBackend.signedIn("searcher", "Searcher", "13700000001");
        serverHolds(app("11", "expense", "差旅申请", "办公", 1, 2), app("12", "audit", "差旅报销", "办公", 1, 2),
                app("13", "query", "差旅标准", "办公", 1, 2), app("14", "trip", "差旅查询", "办公", 1, 2),
                app("15", "leave", "请假", "办公", 1, 2));
        homeFetchesApps(5);
        JsonArray todos = new JsonArray();
        todos.add(todo("t1", "提交差旅单"));
        todos.add(todo("t2", "周报"));
        server.store().put(MisTodoHandler.KEY_TODOS, todos);
    }

    private static JsonObject todo(String id, String topic) {
        JsonObject todo = new JsonObject();
        todo.addProperty("todoId", id);
        todo.addProperty("topic", topic);
        todo.addProperty("status", 1);
        todo.add("labelList", new JsonArray());
        return todo;
    }

    private static JsonObject person(String id, String realName, String oaName) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("realName", realName);
        person.addProperty("oaName", oaName);
        person.addProperty("departid", "");
        person.addProperty("portrait", "https://img.example/" + id + ".png");
        return person;
    }

    private SearchActivityV2 open(String keyword) {
        return start(keyword).get();
    }

    private ActivityController<SearchActivityV2> start(String keyword) {
        SearchApi.startPageByParams(SearchParams.create().pageType(SearchParams.TYPE_MAIN).keyword(keyword).from("main").build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivityV2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivityV2.class, intent).setup();
    }

    /** The tab page of this kind that the (possibly recreated) search page shows. */
    private static SearchBaseFragment page(SearchActivityV2 activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchItemFragment && type.equals(((SearchItemFragment) f).getType())
                    || f instanceof SearchItemFragmentOneType && type.equals(((SearchItemFragmentOneType) f).getType())) {
                return (SearchBaseFragment) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String tip(SearchBaseFragment page) {
        return ((TextView) page.getView().findViewById(R.id.search_tv_moren_tips)).getText().toString();
    }

    private static SearchListViewEx section(Fragment page, String type) {
        return page.getView().findViewWithTag(type);
    }

    private static List<ISearchBean> rows(SearchListViewEx section) {
        return ((SearchAdapterEx) section.getRecyclerView().getAdapter()).getData();
    }

    @Test
    public void keywordFindsContactsAppsAndTodosGroupedByKind() {
        SearchActivityV2 activity = open("差旅");
        ViewPager pager = activity.findViewById(R.id.view_pager2);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        Fragment all = pages.getItem(0);
        waitFor(() -> section(all, "app").isShow() && section(all, "todo").isShow() && section(all, "contact").isShow());

        // three rows a kind on the "all" page, the rest behind "more"
        assertEquals(3, rows(section(all, "app")).size());
        assertEquals("差旅申请", rows(section(all, "app")).get(0).getSearchBean().name);
        assertEquals("提交差旅单", rows(section(all, "todo")).get(0).getSearchBean().name);
        assertEquals(1, rows(section(all, "todo")).size());
        assertEquals("差旅专员", rows(section(all, "contact")).get(0).getSearchBean().name);
        assertEquals(1, rows(section(all, "contact")).size());

        section(all, "app").findViewById(R.id.text_search_list_more).performClick();
        Fragment apps = pages.getItem(pager.getCurrentItem());
        assertTrue(apps instanceof SearchItemFragmentOneType);
        waitFor(() -> section(apps, "app").isShow());
        assertEquals(4, rows(section(apps, "app")).size());
    }

    private static void clickFirstRow(Fragment page, String type) {
        RecyclerView list = section(page, type).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).findViewById(R.id.search_result_item).performClick();
    }

    /**
     * A contact result opens the person's card; an app result opens the app through the
     * app router (mis://appcenters/router), a web app in the web page.
     */
    @Test
    public void contactAndAppResultsOpenTheirPages() {
        SearchActivityV2 activity = open("差旅");
        ViewPager pager = activity.findViewById(R.id.view_pager2);
        Fragment all = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> section(all, "contact").isShow() && section(all, "app").isShow());
        clickFirstRow(all, "contact");

        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1", card.getStringExtra("extra_im_user_id"));

        clickFirstRow(all, "app");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        DefaultConfig config = web.getParcelableExtra("webConfig");
        assertEquals("https://apps.example/expense", config.url);
        assertEquals("差旅申请", config.appInfoConfig.appName);
    }

    /** The page a result opened: started by the search page itself, or through the router (from the application). */
    private static Intent started(SearchActivityV2 activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A group result (from the contacts server) opens that group's chat; a chat-record
     * result (a colleague's message on the IM stand-in) opens the chat at that message.
     */
    @Test
    public void groupAndChatResultsOpenTheChat() {
        ImServer.get().addUser("colleague", 10031597, "Colleague", "token-colleague");
        Message said = new Message();
        said.mSender = new Pair("colleague", 10031597);
        said.mReceiver = new Pair("searcher", 10031597);
        said.mTalkType = ImServer.TALK_SINGLE;
        said.setMsgContent(new TextMsgContent("明天出差"));
        ImServer.get().send(Message.buildMsg(said, true));
        // a word of its own, so the other tests (searching "差旅") meet no chat record
        SearchActivityV2 activity = open("出差");
        Fragment all = ((FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager2)).getAdapter()).getItem(0);
        waitFor(() -> section(all, "group").isShow() && section(all, "chat").isShow());

        clickFirstRow(all, "group");
        Intent groupChat = started(activity);
        assertEquals(ChatActivity2.class.getName(), groupChat.getComponent().getClassName());
        IConversation group = ConManager.getInstance().getCurrentConversation();
        assertEquals("g7", group.getTargetId());
        assertEquals(3, group.getConversationType());

        RecyclerView records = section(all, "chat").getRecyclerView();
        records.getChildAt(0).performClick(); // a record row is clicked as a whole
        Intent chat = started(activity);
        assertEquals(ChatActivity2.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("extra_is_search_mode", false));
        long localId = ImServerPeek.history("searcher@10031597", "colleague@10031597").get(0).local_id;
        assertEquals(localId, chat.getLongExtra("extra_local_id", -1));
    }

    /** Closing the search page while its search is still out drops the late answer instead of crashing. */
    @Test
    public void closingWhileSearchingDropsTheLateAnswer() {
        ActivityController<SearchActivityV2> controller = start("差旅");
        controller.get().finish();
        controller.pause().stop().destroy();
        // the answer is kept in the cache just before the page is handed it
        waitFor(() -> SearchDataCache.getSearchData("差旅", "all") != null);
    }

    /** Turning the phone rebuilds the search page on the same search instead of closing it. */
    @Test
    public void recreatedPageStaysOpenWithItsTabs() {
        ActivityController<SearchActivityV2> controller = start("");
        controller.recreate();
        SearchActivityV2 activity = controller.get();
        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.view_pager2);
        assertTrue(pager.getAdapter().getCount() > 0);
    }

    /** The "all" page rebuilt after a turn keeps its tab's name in the empty page's tip. */
    @Test
    public void recreatedAllPageKeepsItsTip() {
        ActivityController<SearchActivityV2> controller = start("");
        controller.recreate();
        assertEquals("搜索美事全部", tip(page(controller.get(), "all")));
    }

    /** The to-dos' page rebuilt after a turn keeps its filter bar and its tip. */
    @Test
    public void recreatedTodoPageKeepsItsFilters() {
        ActivityController<SearchActivityV2> controller = start("");
        controller.recreate();
        SearchBaseFragment todo = page(controller.get(), "todo");
        assertEquals(View.VISIBLE, todo.getView().findViewById(R.id.view_search_screen).getVisibility());
        assertEquals("搜索美事待办", tip(todo));
    }
}
