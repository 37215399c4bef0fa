/*
 * Binds the header row of the grab list from one Luckers object. The amount gets a styled number,
 * followed by the greeting, a sender line and the sender's avatar.
 */
package com.dortefen.mobile.imkit.chat.redpacket.adapter.vh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Luckers;

public class RpHeaderVH extends RecyclerView.ViewHolder {

    private TextView moneyView;
    private TextView senderView;
    private TextView greetingsView;
    private ImageView avatarView;

    /**
     * The four views are looked up once here and reused on every render call.
     */
    public RpHeaderVH(View root) {
        super(root);

        moneyView = root.findViewById(R.id.tv_money);
        senderView = root.findViewById(R.id.tv_redpacket_sender);
        greetingsView = root.findViewById(R.id.tv_redpacket_greetings);
        avatarView = root.findViewById(R.id.iv_avatar);
    }

    public void render(Context context, Luckers luckers) {
        // An empty randomMoney hides the amount view instead of showing a bare suffix.
        if (!TextUtils.equals(luckers.randomMoney, "")) {
            SpannableString sp = new SpannableString(luckers.randomMoney + " 元");
            TextAppearanceSpan textAppearanceSpan1 = new TextAppearanceSpan(context, R.style.rpMoney);
            // The span covers only the number and not the " 元" suffix. For "8.88" it spans
            // characters 0 to 4 with the rpMoney style, and the suffix keeps the view's default
            // look.
            sp.setSpan(textAppearanceSpan1, 0, luckers.randomMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyView.setText(sp);
        } else {
            moneyView.setVisibility(View.GONE);
        }
        greetingsView.setText(luckers.redpacketDesc);
        // The sender's real name is filled into the redpacket_sender format string.
        senderView.setText(String.format(context.getString(R.string.redpacket_sender), luckers.senderRealName));
        // Both listener callbacks return false, so Glide goes on with its default handling: it
        // sets the drawable on success and applies its failure handling on error.
        Glide.with(context).load(luckers.senderPortrait).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(avatarView);
    }
}
