/*
 * Shows the header string from Luckers as-is in the total row's single text view.
 */
package com.dortefen.mobile.imkit.chat.redpacket.adapter.vh;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;

public class RpTotalVH extends RecyclerView.ViewHolder {
    private TextView totalView;

    public RpTotalVH(View root) {
        super(root);
        totalView = root.findViewById(R.id.tv_rp_total);
    }


    public void render(String header) {
        totalView.setText(header);
    }
}
