/*
 * Shows a dialog with two text options, one forwarding to clearConversation and the other to
 * clearConversationAndMessage of a ClearListener; each closes the dialog after its callback. The
 * layout is built once in the constructor, and the window is sized to 80 percent of the screen
 * width. Tapping outside or pressing back dismisses it without any callback.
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

public class ConversationClearDialog extends Dialog{

    private ClearListener listener;

    /**
     * No listener is set here, so either option only closes the dialog.
     */
    public ConversationClearDialog(Context context,int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public ConversationClearDialog(Context context, ClearListener listener){
        super(context, R.style.myDialogTheme);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context){
        View dialogView = View.inflate(context, R.layout.imkit_dialog_conversation_clear,null);
        final TextView clearText = (TextView)dialogView.findViewById(R.id.text_clear_conversation);
        TextView clearAllText = (TextView)dialogView.findViewById(R.id.text_clear_conversation_and_message);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a null listener is tolerated and the
                // dialog still closes.
                if(listener != null){
                    listener.clearConversation();
                }
                dismiss();
            }
        });
        clearAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.clearConversationAndMessage();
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
            // The width is truncated to int: on a 1080-pixel screen this gives 864 pixels.
            layoutParams.width = (int)(ScreenUtils.getScreenWidth(context) * 0.8);
            window.setAttributes(layoutParams);
        }
    }

    public interface ClearListener{
        void clearConversation();

        void clearConversationAndMessage();
    }
}
