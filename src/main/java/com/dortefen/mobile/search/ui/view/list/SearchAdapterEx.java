/*
 * Binds search results to RecyclerView rows, choosing one of five holder classes from the single
 * current searchType rather than per item. Creating and binding must see the same searchType,
 * because binding casts each holder to the class that creation picked for that type. Data comes in
 * through setData or addData. Clicks go out through the item listener with the type, adapter
 * position and bean. For contact, group and chat rows missing a name or avatar, the adapter
 * requests the profile from the IM user service once per row object and refreshes the row through
 * the owning list view.
 */
package com.dortefen.mobile.search.ui.view.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.screen.bean.TodoSearchLabelBean;
import com.dortefen.mobile.search.ui.main.MainTypeManager;
import com.dortefen.mobile.search.ui.main.OnClickContactListener;
import com.dortefen.mobile.search.ui.view.CircleImageView;
import com.dortefen.mobile.search.ui.view.SearchTodoLabelView;
import com.dortefen.mobile.search.utils.SetResultColorUtil;

import io.github.rockerhieu.textview.MisTextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchAdapterEx extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. setData replaces its contents and addData appends to it, both in
     * place, so getData hands out the live backing list.
     */
    private ArrayList<ISearchBean> dataList = new ArrayList<>();
    private OnClickItemListener itemClickListener;
    private OnClickContactListener searchClickListener;
    private Context context;
    /**
     * Looked up once in the constructor by route path, against the application context; used for
     * the self check and for profile sync.
     */
    private IIMUserService imUserService;
    private SearchListViewEx listView;
    /**
     * The rows whose profile was asked for, each once, with the bean that takes the answer (a row's
     * getSearchBean may make a new bean each call).
     */
    private final Map<ISearchBean, SearchBean> asked = new IdentityHashMap<>();

    /**
     * Defaults to contact. Every create, bind and click path reads this one value for all rows.
     */
    @SearchParams.SearchType
    private String searchType = "contact";

    public SearchAdapterEx(Context context, SearchListViewEx listView) {
        this.context = context;
        this.listView = listView;
        imUserService = (IIMUserService) Router
                .build("/mis/im/userinfo")
                .navigation(BaseApplication.getAppContext());
    }

    /**
     * These are the six types that share the common VH row; chat is not among them and gets
     * RecordHolder instead.
     */
    private boolean isContactType() {
        return "contact".equals(searchType) || "recommended_contact".equals(searchType) || "group".equals(searchType) || "function".equals(searchType) || "service".equals(searchType) || "app".equals(searchType);
    }

    private boolean isRecommendedContactAllType() {
        return "recommended_contact_all".equals(searchType);
    }

    private boolean isTodoType() {
        return "todo".equals(searchType);
    }

    private boolean isTopicType() {
        return "tac".equals(searchType);
    }

    private boolean checkPermission(SearchBean searchBean) {
        return !searchBean.isPermission()
                || OfficialAccountHelper.isFunctionAccount(searchBean.searchId)
                || "function".equals(searchType)
                || "service".equals(searchType)
                || "app".equals(searchType)
                || "recommended_contact".equals(searchType)
                || "todo".equals(searchType)
                || (!TextUtils.isEmpty(searchBean.getName()) && searchBean.getName().contains("文件小助手"))
                || (imUserService != null && imUserService.isSelf(searchBean.getSearchId()));
    }

    /**
     * Under the app type every row counts, whatever its id; otherwise only ids that
     * OfficialAccountHelper reports as function accounts count.
     */
    private boolean isFunctionAccountOrApp(String searchId) {
        return OfficialAccountHelper.isFunctionAccount(searchId) || "app".equals(searchType);
    }


    /**
     * Appends and then refreshes the whole list, so every visible row is bound again.
     */
    public void addData(@NonNull ArrayList<ISearchBean> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public ArrayList<ISearchBean> getData() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return null == dataList ? 0 : dataList.size();
    }

    /**
     * Every position gets the same view type, derived from searchType through MainTypeManager, so
     * all rows share one holder kind at a time.
     */
    @Override
    public int getItemViewType(int position) {
        return MainTypeManager.getViewType(searchType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch order matches onCreateViewHolder, so each cast meets the holder class that
        // was created for the same searchType. A type matching no branch binds nothing.
        if (isContactType()) {
            ((VH) holder).render(dataList.get(position));
        } else if (isTopicType()) {
            ((SimpleVH) holder).render(dataList.get(position));
        } else if (isTodoType()) {
            ((TodoVH) holder).render(dataList.get(position));
        } else if (isRecommendedContactAllType()) {
            ((HintVH) holder).render(dataList.get(position));
        } else if ("chat".equals(searchType)) {
            ((RecordHolder)holder).render(dataList.get(position));
        }
    }

    /**
     * The viewType argument is not consulted; the layout and holder class come from searchType.
     * For example, "tac" inflates the topic layout into a SimpleVH, and "chat" inflates the record
     * layout into a RecordHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (isContactType()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_item_common, parent, false);
            holder = new VH(view);
        } else if (isTopicType()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_item_topic, parent, false);
            holder = new SimpleVH(view);
        } else if (isTodoType()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_item_todo, parent, false);
            holder = new TodoVH(view);
        } else if (isRecommendedContactAllType()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_contact_item_view, parent, false);
            holder = new HintVH(view);
        }else if ("chat".equals(searchType)) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_record_search_result_view, parent, false);
            holder = new RecordHolder(view);
        }
        return holder;
    }

    /**
     * Clears and then copies, so the caller's list is not kept, and an empty list empties the
     * adapter. The asked map is left untouched, so a row object passed in again still finds its
     * kept bean.
     */
    public void setData(@NonNull List<ISearchBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    /**
     * Does not refresh anything itself. The caller must set the type before holders are created
     * and bound for it.
     */
    public void setType(@SearchParams.SearchType String type) {
        this.searchType = type;
    }

    /**
     * Holder for chat record rows; the whole item view is clickable.
     */
    protected class RecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView avatarView;
        private MisTextView nameView;
        private MisTextView contentView;
        private TextView timeView;
        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.image_search_avatar);
            nameView = (MisTextView) itemView.findViewById(R.id.text_search_name);
            contentView = (MisTextView) itemView.findViewById(R.id.text_search_content);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            itemView.setOnClickListener(this);
        }


        /**
         * The position is read at click time, so it indexes the current dataList. The listener
         * receives a fresh getSearchBean result, not the bean kept in asked.
         */
        @Override
        public void onClick(View v) {
            if(itemClickListener!=null) {
                itemClickListener.onClickItem(searchType,getAdapterPosition(), dataList.get(getAdapterPosition()).getSearchBean());
            }
        }

        protected void render(@NotNull ISearchBean searchResult){

            // Reusing the kept bean is what lets a synced name and avatar show on later binds.
            SearchBean searchBean = asked.containsKey(searchResult) ? asked.get(searchResult) : searchResult.getSearchBean();

            // A contact, group or chat row that lacks a name or avatar first shows a placeholder
            // name with an empty avatar. The real profile is then requested, once a row. The row
            // keeps the bean it asked with, so the placeholder stays until a reply arrives.
            if(("contact".equals(searchType) || "group".equals(searchType) || "chat".equals(searchType)) && (TextUtils.isEmpty(searchBean.getName()) || TextUtils.isEmpty(searchBean.getAvatarPath())) && asked.put(searchResult, searchBean) == null){
                // The put is tested last, so it runs only after the type and missing-field tests
                // pass. Trace: the first bind with an empty avatar gets null from put and starts a
                // sync. A rebind before the reply has the placeholder name but still an empty
                // avatar, so put returns the kept bean and no second request is made. After the
                // reply fills both fields, the test stops before put.
                searchBean.setAvatarPath("");
                searchBean.setName("单聊");
                imUserService.syncUser(searchBean.getSearchId() , new IRouterResult<IImUserInterface>() {
                    @Override
                    public void onResultOk(IImUserInterface data) {
                        // Only an IMUser reply updates the kept bean; an error reply or any other
                        // type leaves the placeholder in place.
                        if(data != null && data instanceof IMUser){
                            IMUser imUser = (IMUser)data;
                            searchBean.setAvatarPath(imUser.portraituri);
                            searchBean.setName(imUser.username);
                            // The refresh goes through listView by searchId. With listView null,
                            // the bean still changes, and the row shows it at its next bind.
                            if(listView != null) listView.notifyItemChangedById(searchBean.getSearchId());
                        }
                    }

                    @Override
                    public void onResultError(String msg) {

                    }
                });
            }

            // Function accounts, and every row under the app type, are flagged to the avatar
            // helper.
            SearchHolderHelper.setAvatar(avatarView,searchBean.getAvatarPath(), searchBean.getUserStatus(),
                    isFunctionAccountOrApp(searchBean.searchId));

            SearchHolderHelper.setName(nameView,searchBean.getName());
            SearchHolderHelper.setTime(timeView,searchBean.getTime());
            // Content is highlighted and shown only when non-empty. Otherwise it is hidden, so a
            // reused holder does not keep an earlier row's text.
            if(!TextUtils.isEmpty(searchBean.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                SetResultColorUtil.setResultColor(contentView, searchBean.content);
            }else {
                contentView.setVisibility(View.GONE);
            }

        }

    }
    protected class TodoVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private MisTextView titleView;
        private SearchTodoLabelView labelView;
        private MisTextView content1View;
        private MisTextView content2View;

        public TodoVH(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.todo_search_item_Icon_iv);
            titleView = itemView.findViewById(R.id.todo_search_item_title_tv);
            labelView = itemView.findViewById(R.id.todo_search_item_label_tlv);
            content1View = itemView.findViewById(R.id.todo_search_item_content1_tv);
            content2View = itemView.findViewById(R.id.todo_search_item_content2_tv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClickItem(searchType, getAdapterPosition(), dataList.get(getAdapterPosition()).getSearchBean());
            }
        }

        protected void render(@NotNull ISearchBean searchResult) {
            SearchBean searchBean = searchResult.getSearchBean();

            // The image is center-cropped, then its corners are rounded with a 10 px radius; the
            // placeholder shows while loading.
            Glide.with(context)
                    .load(searchBean.getAvatarPath())
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .placeholder(R.drawable.background_magic_shape)
                    .into(iconView);

            if (searchBean.getName() != null) {
                SetResultColorUtil.setResultColor(titleView, searchBean.getName());
            } else {
                titleView.setText(R.string.search_lost_keyword);
            }

            // Only null hides a content line. An empty string keeps the view visible with no text,
            // and the same rule applies to content1 below.
            if (searchBean.getContent() != null) {
                content1View.setVisibility(View.VISIBLE);
                content1View.setText(searchBean.getContent());
            } else {
                content1View.setVisibility(View.GONE);
            }

            if (searchBean.getContent1() != null) {
                content2View.setVisibility(View.VISIBLE);
                content2View.setText(searchBean.getContent1());
            } else {
                content2View.setVisibility(View.GONE);
            }


            // extra is read as a JSON array of label beans. The TypeToken keeps the generic list
            // type for Gson, so an extra of "[]" yields an empty list.
            if (searchBean.getExtra() != null) {
                labelView.setVisibility(View.VISIBLE);
                String extra = (String) searchBean.getExtra();

                List<TodoSearchLabelBean> list = GSonHelper.getGSon().fromJson(extra, new TypeToken<List<TodoSearchLabelBean>>() {
                }.getType());

                labelView.setPaddingDp();
                labelView.setLabelList(list);

            } else {
                labelView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Holder for recommended-contact rows, showing an avatar and a hint text.
     */
    protected class HintVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView hintView;
        private ImageView avatarView;

        public HintVH(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.tv_search_item_hint);
            avatarView = itemView.findViewById(R.id.image_search_avatar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NotNull View view) {
            if (itemClickListener != null) {
                itemClickListener.onClickItem(searchType, getAdapterPosition(), dataList.get(getAdapterPosition()).getSearchBean());
            }
        }

        public void render(ISearchBean searchBean) {
            SearchBean search = searchBean.getSearchBean();
            // An image load starts only for a non-empty path; a failed load shows the error
            // drawable.
            if (!TextUtils.isEmpty(search.getAvatarPath())) {
                Glide.with(itemView.getContext())
                        .load(search.getAvatarPath())
                        .error(R.drawable.search_icon_user_male)
                        .dontAnimate()
                        .into(avatarView);
            }
            if (search.getName() != null) {
                hintView.setText(search.getName());
            }
        }
    }

    /**
     * Holder for topic rows: an image, a highlighted title, read and comment counts, and a time.
     */
    protected class SimpleVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView titleView;
        private TextView countView;
        private TextView commentView;
        private TextView timeView;

        public SimpleVH(View i) {
            super(i);
            imageView = i.findViewById(R.id.image_search_simple);
            titleView = i.findViewById(R.id.text_search_simple);
            countView = i.findViewById(R.id.search_tv_count);
            commentView = i.findViewById(R.id.search_tv_comment);
            timeView = i.findViewById(R.id.search_tv_time);
            i.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClickItem(searchType, getAdapterPosition(), dataList.get(getAdapterPosition()).getSearchBean());
            }
        }

        protected void render(@NotNull ISearchBean searchResult) {
            SearchBean searchBean = searchResult.getSearchBean();

            Glide.with(context)
                    .load(searchBean.getAvatarPath())
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .placeholder(R.drawable.background_magic_shape)
                    .into(imageView);

            if (searchBean.getName() != null) {
                SetResultColorUtil.setResultColor(titleView, searchBean.getName());
            } else {
                titleView.setText(R.string.search_lost_keyword);
            }

            // Counts are formatted with the default locale behind fixed labels, so a count of 12
            // becomes the label followed by " 12".
            String countStr = String.format(Locale.getDefault(), "阅读 %d", searchBean.getCount());
            String commentStr = String.format(Locale.getDefault(), "评论 %d", searchBean.getComment());
            countView.setText(countStr);
            commentView.setText(commentStr);
            timeView.setText(searchBean.getTime());
        }
    }

    /**
     * Holder for the six contact-like types, with all content bound through one SearchResultView.
     */
    protected class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchResultView resultView;

        VH(View i) {
            super(i);
            resultView = i.findViewById(R.id.search_result_item);

            resultView.setOnClickListener(this);
        }

        private void bindContent(SearchBean searchBean) {
            if (!TextUtils.isEmpty(searchBean.getContent())) {
                resultView.showContent();
                SetResultColorUtil.setResultColor(resultView.getContentTxt(), searchBean.content);
            } else {
                resultView.hideContent();
            }
        }

        @Override
        public void onClick(@NotNull View view) {
            // Clicks are registered on resultView, and the id check limits the callback to that
            // view.
            if (view.getId() == R.id.search_result_item && itemClickListener != null) {
                itemClickListener.onClickItem(searchType, getAdapterPosition(), dataList.get(getAdapterPosition()).getSearchBean());
            }
        }

        protected void render(@NotNull ISearchBean searchResult) {

            SearchBean searchBean = asked.containsKey(searchResult) ? asked.get(searchResult) : searchResult.getSearchBean();

            // Same placeholder-then-sync step as in RecordHolder, once a row. On a successful reply
            // the row's kept bean is updated and the row is refreshed by searchId.
            if(("contact".equals(searchType) || "group".equals(searchType) || "chat".equals(searchType)) && (TextUtils.isEmpty(searchBean.getName()) || TextUtils.isEmpty(searchBean.getAvatarPath())) && asked.put(searchResult, searchBean) == null){
                searchBean.setAvatarPath("");
                searchBean.setName("单聊");
                imUserService.syncUser(searchBean.getSearchId() , new IRouterResult<IImUserInterface>() {
                    @Override
                    public void onResultOk(IImUserInterface data) {
                        if(data != null && data instanceof IMUser){
                            IMUser imUser = (IMUser)data;
                            searchBean.setAvatarPath(imUser.portraituri);
                            searchBean.setName(imUser.username);
                            if(listView != null) listView.notifyItemChangedById(searchBean.getSearchId());
                        }
                    }

                    @Override
                    public void onResultError(String msg) {

                    }
                });
            }

            resultView.setSearchId(searchBean.getSearchId());
            resultView.setAvatar(searchBean.getAvatarPath(),searchBean.getUserStatus(), isFunctionAccountOrApp(searchBean.searchId));
            resultView.setTag(searchBean.getTag());
            // content1 and time are hidden on every bind; the branches below may set them again.
            resultView.hideContent1();
            resultView.hideTime();

            TextView mContentTxt = resultView.getContentTxt();
            // The ellipsize is reset to END on every bind because the contact branch switches it
            // to START. Without the reset, a reused holder would keep START.
            mContentTxt.setEllipsize(TextUtils.TruncateAt.END);

            switch (searchType) {
                case "todo":
                    resultView.setName(searchBean.getName());
                    resultView.setContent(searchBean.getContent());
                    resultView.setContent1(searchBean.getContent1());
                    break;
                // No break here: contact sets START truncation and then falls into the group
                // branch, so it shows name and content like a group row but trims from the front.
                case "contact":
                    mContentTxt.setEllipsize(TextUtils.TruncateAt.START);
                case "group":
                    resultView.setName(searchBean.getName());
                    resultView.setContent(searchBean.getContent());
                    break;
                // Only the name is shown; content is hidden.
                case "recommended_contact":
                    resultView.setName(searchBean.getName());
                    resultView.hideContent();
                    break;
                case "chat":
                    resultView.setName(searchBean.getName());
                    resultView.setTime(searchBean.getTime());
                    bindContent(searchBean);
                    break;
                // function, service and app rows land here; the name is highlighted only when it
                // is non-null, and content goes through bindContent.
                default:
                    if (searchBean.getName() != null) {
                        SetResultColorUtil.setResultColor(resultView.getNameTxt(), searchBean.getName());
                    }
                    bindContent(searchBean);
                    break;
            }

            // The listener is passed on at every bind and may be null if setOnSearchClickListener
            // was never called.
            resultView.setOnSearchClickListener(searchClickListener);
        }
    }


}
