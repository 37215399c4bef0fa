/*
 * Shows one level of an organization tree in a RecyclerView, with all departments first and then
 * all people, both taken from a single ContactBean. mDivider holds the department count and is the
 * offset that maps a row position to an index in personList, both when binding and when reporting
 * clicks. Each holder stores the row position it was bound to, and its click handlers pass that
 * position (minus mDivider for people) to the OnRecyclerViewListener set by the caller. The two IM
 * services are looked up once through the router and only decide whether a person's message and
 * call buttons appear.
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

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService;
import com.dortefen.mobile.router_base.im.IIMUserService;

/**
 * @notes 组织架构的adapter
 */
public class ShowContactListAdapter extends RecyclerView.Adapter {
    /**
     * Source of both lists; a null bean gives an empty list because getItemCount then returns 0.
     */
    private ContactBean mContactBean;
    private OnRecyclerViewListener mListener;
    /**
     * Number of departments when the bean was set; rows at or past this index are people, e.g.
     * with 3 departments personList.get(0) sits at position 3.
     */
    private int mDivider;
    private Context mCtx;
    private IIMUserService userInterface;
    private IDoubleIMSdkConfigService iDoubleIMSdkConfigService;

    public ShowContactListAdapter(Context context, ContactBean dep) {
        this.mCtx = context;
        this.mContactBean = dep;
        if (mContactBean != null) {
            mDivider = mContactBean.departmentList.size();
        }
        // onBindViewHolder checks both services for null and treats a missing service as answering
        // false.
        userInterface = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());
        iDoubleIMSdkConfigService = (IDoubleIMSdkConfigService) Router.build("/im/dualsdk/config").navigation(BaseApplication.getAppContext());

    }

    @Override
    public int getItemCount() {
        // Departments plus people, e.g. 3 departments and 2 people give 5 rows.
        return mContactBean == null ? 0 : mContactBean.personList.size() + mContactBean.departmentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the department count are department rows and any other position yields
        // CONTACT, so with 3 departments positions 0 to 2 are DEPT and 3 onward are CONTACT.
        if (position < mContactBean.departmentList.size()) {
            return ItemType.DEPT.ordinal();
        } else if (position >= mContactBean.departmentList.size() && position < mContactBean.departmentList.size() + mContactBean.departmentList.size()) {
            return ItemType.CONTACT.ordinal();
        }
        return ItemType.CONTACT.ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ContactHolder) {
            // Shifts by the department count to index personList; a null entry returns early and
            // leaves the recycled row showing whatever it showed before.
            IMUser person = mContactBean.personList.get(position - mDivider);
            if (person == null) {
                return;
            }
            ContactHolder holder = (ContactHolder) viewHolder;
            holder.setPosition(position);
            holder.contactNameTxt.setText(person.username);

            boolean isSelf = userInterface == null ? false : userInterface.isSelf(person.id);
            boolean isWchatMain = iDoubleIMSdkConfigService == null ? false : iDoubleIMSdkConfigService.isWchatMain();

            // The buttons show only for entries that are contacts, and are hidden for the current
            // user when isWchatMain is true; the current user with isWchatMain false still gets
            // both buttons.
            if (person.isContact() && !(isSelf && isWchatMain)) {
                holder.sendMsgBtn.setVisibility(View.VISIBLE);
                holder.callPhoneBtn.setVisibility(View.VISIBLE);
            } else {
                holder.sendMsgBtn.setVisibility(View.GONE);
                holder.callPhoneBtn.setVisibility(View.GONE);
            }

            // Visibility is set in both branches because holders are recycled, so a number hidden
            // on one row would otherwise stay hidden on its reuse.
            if (person.hidePhone) {
                holder.contactMobileText.setVisibility(View.GONE);
            } else {
                holder.contactMobileText.setVisibility(View.VISIBLE);
                holder.contactMobileText.setText(person.mobile);
            }
            ImageLoader.loadImUserImage(person, holder.headerImg);
            holder.headerImg.setUserStatus(person.userStatus);
        } else if (viewHolder instanceof DepeHolder) {
            // Departments come first, so the position is used directly as the department index.
            Department dept = mContactBean.departmentList.get(position);
            DepeHolder holder = (DepeHolder) viewHolder;
            holder.setPosition(position);
            // Only the last department row (position equal to count minus one) picks its divider
            // by whether people follow: line2 when they do, line1 when the person list is null or
            // empty; every other department row shows line1.
            if (mDivider == position + 1) {
                if (mContactBean.personList == null || mContactBean.personList.size() == 0) {
                    holder.line2.setVisibility(View.GONE);
                    holder.line1.setVisibility(View.VISIBLE);
                } else {
                    holder.line2.setVisibility(View.VISIBLE);
                    holder.line1.setVisibility(View.GONE);
                }
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            holder.deptNameTxt.setText(dept.deptName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.CONTACT.ordinal()) {
            holder = new ContactHolder(inflater.inflate(R.layout.imkit_show_contact_list_contact_item, parent, false));
        } else if (viewType == ItemType.DEPT.ordinal()) {
            holder = new DepeHolder(inflater.inflate(R.layout.imkit_show_contact_list_dept_item, parent, false));
        }
        return holder;
    }

    /**
     * Replaces the data and recomputes the offset; with a null bean mDivider keeps its old value,
     * while getItemCount returns 0. It does not notify the adapter itself.
     */
    public void setContactBean(ContactBean person) {
        this.mContactBean = person;
        if (mContactBean != null) {
            mDivider = mContactBean.departmentList.size();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mListener = listener;
    }

    /**
     * @notes 联系人Holder
     */
    private class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout layout;
        public ContactCircleImageView headerImg;
        public TextView contactNameTxt, contactMobileText;
        public ImageButton sendMsgBtn, callPhoneBtn;
        /**
         * Row position from the last bind; callbacks subtract mDivider from it to report the index
         * in personList.
         */
        public int position;

        public ContactHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.show_contact_list_contact_layout);
            headerImg = (ContactCircleImageView) view.findViewById(R.id.show_contact_list_contact_header_img);
            contactNameTxt = (TextView) view.findViewById(R.id.show_contact_list_contact_name_txt);
            contactMobileText = view.findViewById(R.id.show_contact_list_contact_mobile_txt);
            sendMsgBtn = (ImageButton) view.findViewById(R.id.show_contact_list_send_msg_btn);
            callPhoneBtn = (ImageButton) view.findViewById(R.id.show_contact_list_call_phone_btn);

            // Avatar, name and row layout all lead to onItemClick; only the two buttons report a
            // ClickType.
            headerImg.setOnClickListener(this);
            contactNameTxt.setOnClickListener(this);
            sendMsgBtn.setOnClickListener(this);
            callPhoneBtn.setOnClickListener(this);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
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

        /**
         * Reports the person index for long presses on the row layout; returning false tells the
         * framework the long click was not consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onLongClick(position - mDivider, v);
            }
            return false;
        }

        public void setPosition(int p) {
            position = p;
        }
    }

    /**
     * @notes 组织架构部门层级
     */
    private class DepeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout itemLayout;
        public ImageView headerImg;
        public TextView deptNameTxt;
        public View line1, line2;
        /**
         * Row position from the last bind, which is also the index in departmentList because
         * departments come first.
         */
        public int position;

        public DepeHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.show_contact_list_dept_item_layout);
            headerImg = (ImageView) view.findViewById(R.id.show_contact_list_dept_header_img);
            deptNameTxt = (TextView) view.findViewById(R.id.show_contact_list_dept_name_txt);
            line1 = view.findViewById(R.id.show_contact_list_dept_divider_line1);
            line2 = view.findViewById(R.id.show_contact_list_dept_divider_line2);

            // Only the row layout is clickable; the header image and name have no listener of
            // their own.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(position, ItemType.DEPT);
            }
        }

        public void setPosition(int p) {
            position = p;
        }
    }

    /**
     * @notes 子项布局
     */
    public enum ItemType {
        /**
         * The ordinals serve as RecyclerView view types, shared by getItemViewType and
         * onCreateViewHolder.
         */
        CONTACT, DEPT
    }

    /**
     * @notes 子项中按钮的点击类型
     */
    public enum ClickType {
        SEND_MESSAGE, //发送消息
        CALL_PHONE //打电话
    }

    /**
     * @notes 回调接口
     */
    public interface OnRecyclerViewListener {
        /**
         * Button taps on a person row, with the index in personList.
         */
        void onClick(int position, ClickType clickType);

        /**
         * Row taps; the position is a personList index for CONTACT and a departmentList index for
         * DEPT.
         */
        void onItemClick(int position, ItemType itemType);

        /**
         * Long press on a person row, with the index in personList and the pressed view.
         */
        void onLongClick(int position, View view);
    }
}
