/*
 * Builds a non-cancelable order-detail dialog around one content view. The Builder inflates that
 * view once in its constructor and connects a vertical RecyclerView to an
 * OrderDetailDialogAdapter. Its setters write straight into those views, and create() then wraps
 * the view in an OrderDetailDialog styled with R.style.BaseDialog. Because the setters change the
 * same view the dialog shows, they can be called before or after create().
 */
package com.telnetor.sdk.widget.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.widget.dialog.BaseDialog;

import java.util.List;

public class OrderDetailDialog extends BaseDialog {

    public static class Builder {
        private DialogInterface.OnCancelListener cancelListener;
        private OrderDetailDialogAdapter adapter;
        private Context context;
        private View contentView;
        private RecyclerView recyclerView;
        private TextView titleView;
        private ImageView closeView;

        public Builder(Context context) {
            this.context = context;
            // Inflated with no parent so it can be handed to setContentView later. The title, list
            // and close views are looked up once and reused by every setter.
            this.contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_order_detail_dialog, null);
            titleView = (TextView) contentView.findViewById(R.id.pay58sdk_order_detail_dialog_title);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.pay58sdk_order_detail_dialog_content);
            closeView = (ImageView) contentView.findViewById(R.id.pay58sdk_order_detail_dialog_close);

            adapter = new OrderDetailDialogAdapter();
            // The list needs a layout manager before it can show rows. The adapter starts with no
            // data, so it reports zero rows until setContent supplies a list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        public OrderDetailDialog create() {
            OrderDetailDialog orderDetailDialog = new OrderDetailDialog(context, R.style.BaseDialog);
            // A view can have only one parent, so it is detached from any earlier dialog first.
            // This lets create() be called more than once on the same Builder.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            orderDetailDialog.setContentView(contentView);
            // The back key and outside touches do not close the dialog, so closing relies on the
            // listener passed to setOnClickListener for the close icon.
            orderDetailDialog.setCancelable(false);
            return orderDetailDialog;
        }

        /**
         * Keeps the caller's list by reference and redraws every row. A null list shows an empty
         * dialog.
         */
        public Builder setContent(List<OrderDetailModel> model) {
            adapter.setData(model);
            adapter.notifyDataSetChanged();
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener clickListener) {
            closeView.setOnClickListener(clickListener);
            return this;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }
    }

    public OrderDetailDialog(Context context) {
        super(context);
    }

    public OrderDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OrderDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
