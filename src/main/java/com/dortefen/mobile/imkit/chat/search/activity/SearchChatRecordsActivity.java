/*
 * Shows a tabbed chat-history screen with two pages, a message search page and a file page, in a
 * ViewPager2 whose tab labels come from the same PageItem array as the pages. Callers launch it
 * through start, which puts the target id, conversation, mode flags and the initial tab into the
 * intent extras. onCreate reads only the sub page here and selects that tab once the adapter holds
 * the pages. The embedded SearchChatRecordsFragment reads the isSearchMessagesTrun extra from this
 * activity's intent to pick its search mode.
 */
package com.dortefen.mobile.imkit.chat.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.file.ChatFileFragment;
import com.dortefen.mobile.imkit.chat.search.fragment.SearchChatRecordsFragment;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.ArrayList;
import java.util.List;

public class SearchChatRecordsActivity extends ChatBaseActivity {

    private String targetId;
    private boolean forwardMode;
    private boolean searchMessages;
    private IConversation conversation;

    ViewPager2 viewPager;

    DemoCollectionAdapter adapter;

    /**
     * Array order fixes both the page position and its tab title, so position 0 is the message
     * search page and position 1 is the file page; each fragment instance is created once,
     * together with the activity.
     */
    private PageItem[] pageItems = {new PageItem(0, "消息", new SearchChatRecordsFragment()),
            new PageItem(1, "文件", new ChatFileFragment())};

    private int subPage;

    /**
     * Pairs a page fragment with its tab title; index repeats the array position and is not read
     * by the adapter.
     */
    class PageItem { 
        private int index;
        private String title;
        private Fragment fragment;

        public PageItem(int index, String title, Fragment fragment) {
            this.index = index;
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * The mediator passes adapter positions, which index pageItems directly, so the adapter's page
     * list and this array must keep the same order and length.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(pageItems[position].title);
    }

    /**
     * subPage stays 0, the first tab, when there is no intent, no extras or no extra_sub_page key.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            subPage = bundle.getInt("extra_sub_page", 0);
        }
    }

    private void initView() {
        adapter = new DemoCollectionAdapter(this);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Pages are added before setCurrentItem because ViewPager2 ignores a selection while its
        // adapter has no items; for example subPage 1 only reaches the file page once both pages
        // exist.
        adapter.addPages(pageItems);
        viewPager.setCurrentItem(subPage);

        TabLayout layout = findViewById(R.id.tab_layout);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(layout, viewPager, (tab, position) -> {
            configureTab(tab, position);
        });

        // attach creates one tab per adapter page and keeps tab taps and page swipes in step from
        // then on.
        tabLayoutMediator.attach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting_records);
        ActivityUtils.initToolbar(this);
        // The support action bar can be null if the toolbar setup installed none, so the title is
        // set only when it exists.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(R.string.chat_records_main);
        }
        // initData must run first because initView reads subPage when choosing the starting page.
        initData();
        initView();
    }

    public class DemoCollectionAdapter extends FragmentStateAdapter {
        private List<PageItem> pages = new ArrayList<>();

        public DemoCollectionAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }
        /**
         * Replaces the whole page list rather than appending; a null array leaves zero pages, and
         * notifyDataSetChanged makes the pager re-read the count.
         */
        public void addPages(PageItem[] pages) {
            this.pages.clear();
            if (pages != null) {
                for (PageItem pageItem : pages) {
                    this.pages.add(pageItem);
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the fragment already held by the PageItem instead of building a new one for
            // the position.
            return pages.get(position).fragment;
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    /**
     * The search-messages and forward-mode flags are always true from this entry point; subPage
     * picks the first tab shown, 0 for messages and 1 for files.
     */
    public static void start(Context context, IConversation conversation, String targetId, int subPage) {
        Intent intent = new Intent(context, SearchChatRecordsActivity.class);
        intent.putExtra("messageTargetId", targetId);
        intent.putExtra("isSearchMessagesTrun", true);//标记搜索消息状态
        intent.putExtra("extra_conversation", conversation);
        intent.putExtra("extra_is_forward_mode", true);
        intent.putExtra("extra_sub_page", subPage);
        context.startActivity(intent);
    }

    /**
     * Hides the soft keyboard from the decor view's window while an input method is active, and
     * finishes the activity in both branches.
     */
    public void noteFinish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            finish();
        }else {
            finish();
        }
    }


}
