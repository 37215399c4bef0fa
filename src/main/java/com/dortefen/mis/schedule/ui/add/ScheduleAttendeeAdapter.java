/*
 * Lists schedule attendees, each row with an avatar, a name, an owner badge and a delete button.
 * The owner given at construction is the sort key that puts the owner first, and binding also uses
 * it to hide the owner's delete button and show the badge. A delete click only reports the row's
 * position to OnItemClickListener, leaving the caller to act on it. When groupId is set, the row
 * matching it gets a down arrow, a capped name width, and a click that goes to
 * OnGroupItemListener.
 */
package com.dortefen.mis.schedule.ui.add;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.router_base.addressbook.IContact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleAttendeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Id of the contact row treated as the group row; while it is null, no row gets the group
     * click handler.
     */
    private String groupId;
    private List<IContact> items = new ArrayList<>();
    private IContact currentUser;
    private OnItemClickListener itemListener;
    private OnGroupItemListener groupListener;
    private Context context;

    /**
     * Sorts participants, the owner first, then copies them into items, so that the caller's list
     * and the rows keep the same positions. owner becomes currentUser, which refresh sorts by and
     * binding reads (currentUser.getOaName()), so an owner is needed whenever rows exist. context
     * must be an Activity for the group row, which reads its window size.
     */
    public ScheduleAttendeeAdapter(List<IContact> participants, IContact owner, OnItemClickListener listener, Context context) {
        items.clear();
        this.context = context;
        this.currentUser = owner;
        if (participants != null && participants.size() > 0) {
            Collections.sort(participants, (in, in1) -> {
                if (TextUtils.equals(owner.getOaName(),in.getOaName()))
                    return -1;
                if (TextUtils.equals(owner.getOaName(),in1.getOaName()))
                    return 1;

                return 0;
            });
            items.addAll(participants);
        }
        this.itemListener = listener;
    }

    /**
     * Same rule as the constructor's comparator, but it uses the current value of currentUser. A
     * contact whose OA name matches sorts before the other, and all other pairs tie.
     * Collections.sort is stable, so tied contacts keep their incoming order, e.g. [B, Owner, C]
     * becomes [Owner, B, C].
     */
    private int compareContacts(IContact in, IContact in1) {
        if (TextUtils.equals(currentUser.getOaName(),in.getOaName()))
            return -1;
        if (TextUtils.equals(currentUser.getOaName(),in1.getOaName()))
            return 1;

        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, so a caller's change to it alters the rows without any notify.
     */
    public List<IContact> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AttendeeItemViewHolder viewHolder = (AttendeeItemViewHolder) holder;
        IContact item = items.get(position);
        // Built only to read userId for the group-row check below.
        AttendeeModel model = new AttendeeModel(item);
        viewHolder.userView.setText(item.getName());

        if (TextUtils.equals(model.userId, groupId)) {
            Drawable userDrawable = holder.itemView.getContext().getResources().getDrawable(R.mipmap.schedule_arrow_down);
            userDrawable.setBounds(0, 0, userDrawable.getMinimumWidth(), userDrawable.getMinimumHeight());
            viewHolder.userView.setCompoundDrawables(null, null, userDrawable, null);

            // The value is in pixels, since setCompoundDrawablePadding takes pixels.
            viewHolder.userView.setCompoundDrawablePadding(20);
            viewHolder.userView.setEllipsize(TextUtils.TruncateAt.END);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.userView.getLayoutParams();
            Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int width = point.x;
            viewHolder.userView.setLayoutParams(layoutParams);
            // Caps the name at three fifths of the window width. The integer division runs first,
            // e.g. a width of 1082 gives 1082 / 5 = 216, then 216 * 3 = 648.
            int measureWidth = width / 5 * 3;
            viewHolder.userView.setMaxWidth(measureWidth);
        } else {
            // Rows are recycled, so this branch must clear an arrow that a reused group row may
            // have left.
            viewHolder.userView.setCompoundDrawables(null, null, null, null);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.userView.getLayoutParams();
            viewHolder.userView.setLayoutParams(layoutParams);
        }
        // The owner row, matched by OA name, gets no delete button; the badge below matches by id
        // instead.
        viewHolder.deleteButton.setVisibility(item.getOaName().equals(currentUser.getOaName()) ? View.GONE : View.VISIBLE);
        if (currentUser != null && item.getId().equals(currentUser.getId())) {
            viewHolder.ownerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ownerView.setVisibility(View.GONE);
        }
        Glide.with(BaseApplication.getAppContext()).load(item.getHeadUrl()).into(viewHolder.headerView);
        // Stores the adapter position at bind time. onDeleteItem and refresh call
        // notifyDataSetChanged, which rebinds the rows and updates this value.
        viewHolder.setPosition(holder.getAbsoluteAdapterPosition());
        // Cleared first so that a holder recycled from the group row does not keep its click
        // handler; only the group row sets it again.
        viewHolder.rootView.setOnClickListener(null);
        if (groupId != null) {
            if (TextUtils.equals(groupId, items.get(position).getId())) {
                viewHolder.setRootListener();
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.schedule_attendee_add_manage_item, parent, false);
        return new ScheduleAttendeeAdapter.AttendeeItemViewHolder(view);
    }

    /**
     * Out-of-range positions, including -1 from an unbound holder, are ignored. This changes only
     * the adapter's own copy, so a caller keeping its own list must remove the same position
     * there.
     */
    public void onDeleteItem(int position) {
        if (this.items == null || this.items.size() <= 0 || position < 0 || position >= this.items.size())
            return;
        this.items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, so refresh never empties the adapter. The caller's list is
     * sorted in place before being copied.
     */
    public void refresh(List<IContact> participants) {
        if (participants == null || participants.size() <= 0)
            return;
        Collections.sort(participants, (in, in1) -> {
            return compareContacts(in,in1);
        });
        items.clear();
        items.addAll(participants);
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, so rows already shown change only after a notify.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupListener(OnGroupItemListener listener) {
        this.groupListener = listener;
    }

    public interface OnItemClickListener {
        void onDelete(int position);
    }

    public interface OnGroupItemListener {
        void OnGroupListener();
    }

    class AttendeeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position = -1;
        CircleImageView headerView;
        TextView userView;
        TextView ownerView;
        ImageButton deleteButton;

        View rootView;


        public AttendeeItemViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.attendee_header);
            userView = itemView.findViewById(R.id.tv_user);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            rootView = itemView.findViewById(R.id.root);
            ownerView = itemView.findViewById(R.id.schedule_owner);
            // Only the delete button is wired here; the root gets its listener per bind through
            // setRootListener.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null item listener also blocks the group click, since this check runs before both
            // branches.
            if (itemListener == null)
                return;
            if (v.getId() == R.id.ib_delete) {
                // position is the value stored at the last bind.
                itemListener.onDelete(position);
            }
            if (v.getId() == R.id.root) {
                groupListener.OnGroupListener();
            }

        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRootListener() {
            rootView.setOnClickListener(this);
        }
    }
}
