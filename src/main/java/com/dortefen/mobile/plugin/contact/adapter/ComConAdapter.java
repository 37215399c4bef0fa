/*
 * Binds a list of IMUser entries to contact rows in a RecyclerView. Each row shows a name, an
 * optional mobile number, a portrait loaded with Glide, and chat and phone buttons. On each bind,
 * the user is looked up in the IMUserHelper cache. The cache result refreshes the portrait and
 * status and decides whether the buttons appear. A letter header is shown only on the first row of
 * each initial-letter group, which getSectionForPosition and getPositionForSection find together,
 * so the list needs to arrive grouped by initial. Clicks are passed on by row position to two
 * optional listener interfaces.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService;
import com.dortefen.mobile.router_base.im.IIMUserService;

import java.util.List;

public class ComConAdapter extends RecyclerView.Adapter<ComConAdapter.ContactHolder> {
    private Context mCtx;
    /**
     * This is the caller's list, held by reference and never copied. It may be null, and then
     * getItemCount reports 0 rows, but the section methods and onBindViewHolder read it without a
     * null check.
     */
    private List<IMUser> mList;
    private OnRecyclerViewListener mListener;
    private IconClickListener mIconListener;
    private IDoubleIMSdkConfigService iDoubleIMSdkConfigService;
    private IIMUserService userInterface;
    /**
     * Gates the letter header in onBindViewHolder. It starts true and has no setter in this class.
     */
    private boolean isShowLetter = true;

    public ComConAdapter(Context ctx, List<IMUser> list) {
        mCtx = ctx;
        mList = list;

        // Both services are looked up from the router by path and may be null. onBindViewHolder
        // treats a missing service's check as false.
        userInterface = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());
        iDoubleIMSdkConfigService = (IDoubleIMSdkConfigService) Router.build("/im/dualsdk/config")
                .navigation(BaseApplication.getAppContext());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Scans the list in order and returns the index of the first user whose upper-cased initial
     * equals section, or -1 if none matches. Every user needs a non-empty initial letter, or
     * charAt(0) throws. Example: initials A, A, B with section 'B' (66) return 2.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            String sortStr = mList.get(i).getInitialLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first character of the user's initial letter as an int, without upper-casing it.
     * This is the key that onBindViewHolder passes back to getPositionForSection.
     */
    public int getSectionForPosition(int position) {
        return mList.get(position).getInitialLetter().charAt(0);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setIconListener(IconClickListener listener) {
        this.mIconListener = listener;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int poisition);

        void onItemLongClick(int poisition);
    }

    public interface IconClickListener {
        void onChatClick(int position);

        void onPhoneClick(int position);
    }


    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        IMUser contact = mList.get(position);
        // Stored so the holder's click handlers report the row bound here.
        holder.setPosition(position);
        holder.userNameTxt.setText(contact.username);

        if (contact.hidePhone) {
            holder.phoneTxt.setVisibility(View.GONE);
        } else {
            holder.phoneTxt.setVisibility(View.VISIBLE);
            holder.phoneTxt.setText(contact.mobile);
        }

        // When a cached entry exists, it supplies a newer portrait, the status badge and the
        // contact check below. Its portrait is written back into the list's own IMUser object.
        IMUser tempUser = IMUserHelper.getInstance().getIMUser(contact.id);

        if (tempUser != null) {
            if (tempUser.portraituri != null) {
                contact.portraituri = tempUser.portraituri;
            }
        }

        // A fixed resize query is appended to the portrait address. The same male icon stands in
        // while loading and when loading fails.
        Glide.with(mCtx)
                .load(contact.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .centerCrop()
                .dontAnimate()
                .into(holder.headerImg);

        int section = getSectionForPosition(position);

        // The header appears only on a group's first row. Example: with initials A, A, B, row 1
        // has section 'A', whose first row is 0, so its header is hidden. Row 2 maps to 'B', whose
        // first row is 2, so its header shows.
        if (position == getPositionForSection(section)) {
            if (isShowLetter) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(contact.getInitialLetter());
            } else {
                holder.tvCatalog.setVisibility(View.GONE);
            }
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }

        if (tempUser != null) {
            holder.headerImg.setUserStatus(tempUser.userStatus);
        }

        // A missing service counts as false, so without services only the cache checks below can
        // hide the buttons.
        boolean isRegUser = userInterface == null ? false : userInterface.isSelf(contact.id);
        boolean isMainSelectMain = iDoubleIMSdkConfigService == null ? false : iDoubleIMSdkConfigService.isWchatMain();

        // Both buttons are hidden when the user is not cached, is not a contact, or when isSelf
        // and isWchatMain both report true.
        if (tempUser == null || !tempUser.isContact() || (isRegUser && isMainSelectMain)) {
            holder.chatBtn.setVisibility(View.GONE);
            holder.phoneBtn.setVisibility(View.GONE);
        } else {
            holder.chatBtn.setVisibility(View.VISIBLE);
            holder.phoneBtn.setVisibility(View.VISIBLE);
        }

        // This runs last and overrides phoneBtn visibility from the block above. Service accounts
        // get INVISIBLE, which keeps the button's space; all other rows follow chatBtn.
        if (OfficialAccountHelper.isServiceAccount(contact.id)) {
            holder.phoneBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.phoneBtn.setVisibility(holder.chatBtn.getVisibility());
        }
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.imkit_main_contact_list_contact_item, viewGroup, false);
        return new ContactHolder(view);
    }

    /**
     * 视图持有者，内部类
     */
    final class ContactHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private View rootView;
        private TextView tvCatalog;
        private ContactCircleImageView headerImg;
        private TextView userNameTxt;
        private TextView phoneTxt;
        private ImageButton chatBtn;
        private ImageButton phoneBtn;
        /**
         * The adapter row last bound through setPosition. Every listener call receives this value.
         */
        public int position;

        /**
         * 构造方法中初始化所有的控件
         *
         * @param itemView
         */
        ContactHolder(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.main_contact_list_contact_layout);
            this.tvCatalog = itemView.findViewById(R.id.main_contact_list_catalog);
            this.headerImg = itemView.findViewById(R.id.main_contact_list_contact_header_img);
            this.userNameTxt = itemView.findViewById(R.id.main_contact_list_contact_name_txt);
            this.phoneTxt = itemView.findViewById(R.id.main_contact_list_contact_mobile_txt);
            this.chatBtn = itemView.findViewById(R.id.main_contact_list_send_msg_btn);
            this.phoneBtn = itemView.findViewById(R.id.main_contact_list_call_phone_btn);

            // The root row, the chat button and the phone button share this holder's onClick,
            // which tells them apart by view id. Only the root row takes long presses.
            rootView.setOnClickListener(this);
            chatBtn.setOnClickListener(this);
            phoneBtn.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        /**
         * 单击事件处理
         *
         * @param v 被点击的视图
         */
        @Override
        public void onClick(View v) {

            int id = v.getId();

            // The button branches need mIconListener and the row branch needs mListener. Each call
            // is skipped silently when its listener is unset.
            if (id == R.id.main_contact_list_send_msg_btn) {
                if (mIconListener != null) {
                    mIconListener.onChatClick(position);
                }

            } else if (id == R.id.main_contact_list_call_phone_btn) {
                if (mIconListener != null) {
                    mIconListener.onPhoneClick(position);
                }

            } else {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        }

        /**
         * 长按事件处理
         *
         * @param v 被点击的视图
         * @return 是否消耗事件
         */
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();

            if (id == R.id.main_contact_list_contact_layout) {
                if (mListener != null) {
                    mListener.onItemLongClick(position);
                }
            }

            // The long press is reported as consumed.
            return true;
        }

        /**
         * 设置视图的位置
         *
         * @param position 当前视图
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
}
