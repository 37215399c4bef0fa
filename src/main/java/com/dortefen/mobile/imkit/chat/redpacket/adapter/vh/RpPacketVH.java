/*
 * Binds one grab entry: the amount with a 元 suffix, the open time, the name, an avatar and a best
 * marker.
 */
package com.dortefen.mobile.imkit.chat.redpacket.adapter.vh;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Lucker;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

public class RpPacketVH extends RecyclerView.ViewHolder {

    private ContactCircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView moneyView;
    private TextView bestView;

    public RpPacketVH(View root) {
        super(root);
        avatarView = root.findViewById(R.id.iv_avatar);
        nameView = root.findViewById(R.id.tv_name);
        timeView = root.findViewById(R.id.tv_snapt_time);
        moneyView = root.findViewById(R.id.tv_snapt_money);
        bestView = root.findViewById(R.id.tv_snapt_best);
    }

    public void render(Context context, Lucker p) {
        moneyView.setText(p.money + "元");
        timeView.setText(p.opendAt);
        nameView.setText(p.realName);
        ((RequestBuilder) Glide.with(context).load(p.portrait + "?h=100&w=100&ss=1&cpos=middle").error(R.drawable.icon_favicon_male)).into(avatarView);
        // Only best == 1 shows the marker. Any other value hides it, which also clears it on a
        // recycled row.
        bestView.setVisibility(p.best == 1 ? View.VISIBLE : View.GONE);
    }
}
