/*
 * Drives a sectioned contact directory in a RecyclerView built from one ContactBean: a fixed head
 * row at position 0, then one row per department, then one row per person. mDivider caches the
 * department count, and all index math depends on it, so it is refreshed whenever the constructor
 * or setContactBean supplies a bean. Person rows set their action buttons, mobile number and
 * portrait. Department rows pick a divider line. The head row shows an optional title, and shows
 * the official entry only for headquarters users. Clicks are turned back into department or person
 * indexes for OnRecyclerViewListener, while head clicks pass the raw view to OnClickHeadListener.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;
import com.dortefen.mobile.router_base.im.IIMUserService;

/**
 * 通讯录适配器
 *
 */

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * May be null, and then only the head row exists. When it is set, getItemCount reads its
     * department and person lists without null checks.
     */
    private ContactBean mContactBean;
    /**
     * 部门数量分隔
     */
    private int mDivider;
    private OnRecyclerViewListener mListener;
    private OnClickHeadListener headListener;

    private IIMUserService iIMUserService;

    /**
     * Read once from the user service at construction. It stays false when the service is missing.
     */
    private boolean isHeadquarters;

    /**
     * 构造函数
     *
     * @param contactBean
     */
    public ContactAdapter(Context context, ContactBean contactBean) {
        this.mContactBean = contactBean;

        iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(context);
        if (iIMUserService != null) {
            isHeadquarters = iIMUserService.isHeadQuarters();
        }

        if (mContactBean != null)
            this.mDivider = mContactBean.departmentList.size();
    }

    /**
     * Rebinds every row, so a changed dual-SDK state is shown. No adapter field changes here.
     */
    public void bindDualSdkState() {
        notifyDataSetChanged();
    }

    /**
     * item类型
     */
    public enum ItemType {
        HEAD, CONTACT, DEPT
    }

    /**
     * 点击类型
     */
    public enum ClickType {
        SEND_MESSAGE, CALL_PHONE
    }

    /**
     * 获取item数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Counts one head row plus every person and department. Example: 2 departments and 3
        // persons give 6 rows. A null bean gives 1, so getItemViewType never reads a missing bean
        // past position 0.
        int count = 1 + (mContactBean == null ? 0 : (mContactBean.personList.size() + mContactBean.departmentList.size()));
        return count;
    }

    /**
     * 获取item类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.HEAD.ordinal();
        }

        // Shifts past the head row. Indexes below the department count are DEPT rows, and every
        // later index is a CONTACT row.
        int finalPosition = position - 1;

        if (finalPosition < mContactBean.departmentList.size()) {
            return ItemType.DEPT.ordinal();
        } else if (finalPosition < mContactBean.departmentList.size() + mContactBean.departmentList.size()) {
            return ItemType.CONTACT.ordinal();
        }

        return ItemType.CONTACT.ordinal();
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder && mContactBean != null && mContactBean.personList != null) {
            // Person rows follow the head and mDivider departments, so with 2 departments row 3
            // maps to person 0. The holder keeps position - 1 (here 2), and its click handlers
            // subtract mDivider to report the same person index 0. Both action buttons are hidden
            // when the chat field equals "2".
            IMUser contact = mContactBean.personList.get(position - mDivider - 1);

            ((ContactHolder) holder).setPosition(position - 1);

            ((ContactHolder) holder).contactNameTxt.setText(contact.username);

            // 人员
            if ("2".equals(contact.chat)) {
                ((ContactHolder) holder).sendMsgBtn.setVisibility(View.GONE);
                ((ContactHolder) holder).callPhoneBtn.setVisibility(View.GONE);
            } else {
                ((ContactHolder) holder).sendMsgBtn.setVisibility(View.VISIBLE);
                ((ContactHolder) holder).callPhoneBtn.setVisibility(View.VISIBLE);
            }

            if (contact.hidePhone) {
                ((ContactHolder) holder).contactMobileText.setVisibility(View.GONE);
            } else {
                ((ContactHolder) holder).contactMobileText.setVisibility(View.VISIBLE);
                ((ContactHolder) holder).contactMobileText.setText(contact.mobile);
            }

            // Portrait loading is handed to ImageLoader with the whole user. The status badge
            // comes straight from the bean's own user object.
            ImageLoader.loadImUserImage(contact, ((ContactHolder) holder).headerImg);
            ((ContactHolder) holder).headerImg.setUserStatus(contact.userStatus);
        } else if (holder instanceof DepeHolder) {
            // Department rows store position - 1, which is already the department index that
            // onItemClick receives.
            Department department = mContactBean.departmentList.get(position - 1);

            ((DepeHolder) holder).setPosition(position - 1);

            // Only the last department row, at position mDivider, varies. With no persons below
            // it, line1 shows; otherwise line2 shows. Every other department row shows line1.
            if (mDivider == position) {
                if (mContactBean.personList == null || mContactBean.personList.size() == 0) {
                    ((DepeHolder) holder).line2.setVisibility(View.GONE);
                    ((DepeHolder) holder).line1.setVisibility(View.VISIBLE);
                } else {
                    ((DepeHolder) holder).line2.setVisibility(View.VISIBLE);
                    ((DepeHolder) holder).line1.setVisibility(View.GONE);
                }
            } else {
                ((DepeHolder) holder).line1.setVisibility(View.VISIBLE);
                ((DepeHolder) holder).line2.setVisibility(View.GONE);
            }
            ((DepeHolder) holder).deptNameTxt.setText(department.deptName);
        } else if (holder instanceof HeadHolder) {
            // A null title leaves the title text as it was. The official entry's visibility is
            // reapplied from isHeadquarters on every bind.
            if (title != null)
                ((HeadHolder) holder).titleTxt.setText(title);

            ((HeadHolder) holder).fileHelperTxt.setVisibility(View.VISIBLE);
            ((HeadHolder) holder).officialTxt.setVisibility(isHeadquarters ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 创建对应的视图持有者
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ItemType.CONTACT.ordinal()) {
            return new ContactHolder(inflater.inflate(R.layout.imkit_show_contact_list_contact_item, parent, false));
        } else if (viewType == ItemType.DEPT.ordinal()) {
            return new DepeHolder(inflater.inflate(R.layout.imkit_show_contact_list_dept_item, parent, false));
        } else if (viewType == ItemType.HEAD.ordinal()) {
            return new HeadHolder(inflater.inflate(R.layout.item_contact_home_head, parent, false));
        }

        // Not reached for types from getItemViewType, which yields only the three ordinals handled
        // above.
        return null;
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    public void setContactBean(ContactBean bean) {
        // Recomputes mDivider from the new bean but does not call notifyDataSetChanged itself. A
        // null bean keeps the old mDivider.
        this.mContactBean = bean;

        if (mContactBean != null)
            this.mDivider = mContactBean.departmentList.size();
    }

    /**
     * 设置监听
     *
     * @param listener listener
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Optional head title, applied the next time the head row is bound.
     */
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    private class ContactHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout layout;
        private ContactCircleImageView headerImg;
        private TextView contactNameTxt;
        private TextView contactMobileText;
        private ImageButton sendMsgBtn;
        private ImageButton callPhoneBtn;
        /**
         * The row index minus the head row, set on bind. Subtracting mDivider from it gives the
         * person index.
         */
        public int position;

        ContactHolder(final View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.show_contact_list_contact_layout);
            this.headerImg = itemView.findViewById(R.id.show_contact_list_contact_header_img);
            this.contactNameTxt = itemView.findViewById(R.id.show_contact_list_contact_name_txt);
            this.contactMobileText = itemView.findViewById(R.id.show_contact_list_contact_mobile_txt);
            this.sendMsgBtn = itemView.findViewById(R.id.show_contact_list_send_msg_btn);
            this.callPhoneBtn = itemView.findViewById(R.id.show_contact_list_call_phone_btn);

            sendMsgBtn.setOnClickListener(this);
            callPhoneBtn.setOnClickListener(this);
            layout.setOnClickListener(this);
            // The message button, the call button and the whole row share onClick, which picks the
            // callback by view id. Only the whole row takes long presses.
            layout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (mListener != null) {
                if (id == R.id.show_contact_list_contact_layout) {
                    mListener.onItemClick(position - mDivider, ItemType.CONTACT);
                } else if (id == R.id.show_contact_list_send_msg_btn) {
                    mListener.onClick(position - mDivider, ClickType.SEND_MESSAGE);
                } else if (id == R.id.show_contact_list_call_phone_btn) {
                    mListener.onClick(position - mDivider, ClickType.CALL_PHONE);
                } else {
                    mListener.onItemClick(position - mDivider, ItemType.CONTACT);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongClick(position - mDivider, v);
            }
            // Returns false, so the long press is not reported as consumed, and the platform may
            // still deliver a click when the press ends.
            return false;
        }

        /**
         * 设置位置
         *
         * @param position position
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }

    private class DepeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout itemLayout;
        private ImageView headerImg;
        private TextView deptNameTxt;
        public View line1;
        private View line2;
        public int position;

        public DepeHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.show_contact_list_dept_item_layout);
            this.headerImg = itemView.findViewById(R.id.show_contact_list_dept_header_img);
            this.deptNameTxt = itemView.findViewById(R.id.show_contact_list_dept_name_txt);
            this.line1 = itemView.findViewById(R.id.show_contact_list_dept_divider_line1);
            this.line2 = itemView.findViewById(R.id.show_contact_list_dept_divider_line2);

            // Only the item layout is clickable. It reports the stored department index as a DEPT
            // item.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(position, ItemType.DEPT);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView groupTxt;
        private TextView commonTxt;
        private TextView officialTxt;
        private TextView fileHelperTxt;
        private TextView titleTxt;

        public HeadHolder(View itemView) {
            super(itemView);

            this.groupTxt = itemView.findViewById(R.id.txt_contact_group);
            this.commonTxt = itemView.findViewById(R.id.txt_contact_favorite);
            this.officialTxt = itemView.findViewById(R.id.txt_contact_official);
            this.fileHelperTxt = itemView.findViewById(R.id.txt_contact_file_helper);
            this.titleTxt = itemView.findViewById(R.id.text_contact_title);

            // Non-headquarters users never see the official entry. onBindViewHolder also applies
            // this on every bind.
            if (!isHeadquarters) {
                this.officialTxt.setVisibility(View.GONE);
            }

            groupTxt.setOnClickListener(this);
            commonTxt.setOnClickListener(this);
            officialTxt.setOnClickListener(this);
            fileHelperTxt.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (headListener != null) {
                // The clicked view itself is passed on, so the listener must tell the four head
                // entries apart by that view.
                headListener.onClickHead(v);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onClick(int position, ClickType type);

        void onLongClick(int position, View view);

        void onItemClick(int position, ItemType itemType);
    }

    public interface OnClickHeadListener {
        void onClickHead(View view);
    }

    /**
     * The listener is read when a click happens, so it can be set after the head row is created.
     */
    public void setHeadListener(OnClickHeadListener headListener) {
        this.headListener = headListener;
    }
}
