/*
 * Builds a notice dialog with a close button and a tappable detail text. The Builder inflates the
 * layout and wires both clicks to itself when constructed. setTopicId stores the topic to open,
 * and create wraps the inflated view in a new dialog sized to 85% of the screen width. The click
 * handler dismisses the dialog create built most recently.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imkit.plugin.JumpManager;

public class NewEmployeeDialog extends Dialog{
    public NewEmployeeDialog(@NonNull Context context) {
        super(context);
    }

    public NewEmployeeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected NewEmployeeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The Builder itself is the click listener for both views, so it must outlive the dialog's
     * clicks.
     */
    public static class Builder implements View.OnClickListener{

        private Context context;
        private View contentView;
        private ImageButton closeButton;
        private TextView detailText;
        /**
         * Set only by create; null until then, so clicks before create dismiss nothing.
         */
        private NewEmployeeDialog dialog;
        private String topicId;

        public Builder(Context context){
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_newemployee,null);
            closeButton = (ImageButton) contentView.findViewById(R.id.btn_newemployee_dialog);
            detailText = (TextView) contentView.findViewById(R.id.text_dialog_newemployee);
            detailText.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        public NewEmployeeDialog create(){
            dialog = new NewEmployeeDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            // The back key still cancels it, but a touch outside does not.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽度
            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.85);
            params.width = width;
            window.setAttributes(params);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_newemployee_dialog:
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    break;
                // 打开话题详情
                case R.id.text_dialog_newemployee:
                    // Opens the topic detail with topicId as last set, which is null if setTopicId
                    // was never called, then closes the dialog.
                    JumpManager.getInstance().getMagicHomeApi().startMagicHomeDetail(context, topicId,0);
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    break;
            }
        }

        public NewEmployeeDialog.Builder setTopicId(String topiId){
            this.topicId = topiId;
            return this;
        }


    }
}
