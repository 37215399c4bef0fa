/*
 * Presents a per-conversation action dialog with three text views. Clicking any of them reports
 * the stored conversation and an action code of 0, 1 or 2 to a ConversationDialogClickListener,
 * then closes the dialog. setIConversation must be called before showing, so that clicks carry a
 * conversation and the top and disturb labels reflect its isTop and isShield flags. hideTop
 * removes the top option. The dialog is cancelable and sized to 80 percent of the screen width.
 */
package com.dortefen.mobile.imkit.conversation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

public class ConversationItemDialog extends Dialog {

    private TextView topView;
    private TextView disturbView;
    /**
     * Null until setIConversation runs, and it is passed to the listener as is, so a click before
     * that call reports null.
     */
    private IConversation conversation;
    private ConversationDialogClickListener listener;

    /**
     * This constructor sets no listener, so every option only dismisses the dialog.
     */
    public ConversationItemDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public ConversationItemDialog(Context context, ConversationDialogClickListener listener){
        super(context, R.style.conDialogTheme);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context){
        View dialogView = View.inflate(context, R.layout.con_list_fragment_item_dailog,null);
        TextView deleteView = (TextView)dialogView.findViewById(R.id.delete_conversation);
        topView = (TextView)dialogView.findViewById(R.id.top_conversation);
        disturbView = (TextView)dialogView.findViewById(R.id.disturb_conversation);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Code 0 comes from the delete_conversation view, 1 from top_conversation and
                    // 2 from disturb_conversation.
                    listener.onDialogItemClick(conversation, 0);
                }
                dismiss();
            }
        });
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogItemClick(conversation, 1);
                }
                dismiss();
            }
        });
        disturbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogItemClick(conversation, 2);
                }
                dismiss();
            }
        });
        setContentView(dialogView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int)(ScreenUtils.getScreenWidth(context) * 0.8);
            window.setAttributes(layoutParams);
        }
    }

    public void hideTop(){
        // GONE also removes the view's space from the layout, not just its drawing.
        topView.setVisibility(View.GONE);
    }

    public void setIConversation(IConversation conversation){
        this.conversation = conversation;
        // A null conversation is still stored, but the previous labels stay in place.
        if(conversation != null){
            if(conversation.isTop()){
                topView.setText("取消置顶");
            }else{
                topView.setText("置顶");
            }
            if(conversation.isShield()){
                disturbView.setText("取消免打扰");
            }else{
                disturbView.setText("免打扰");
            }
        }
    }
}
