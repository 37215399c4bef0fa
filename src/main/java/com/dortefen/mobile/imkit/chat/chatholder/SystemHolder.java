/*
 * Shows a system notice in the chat list and turns taps on highlighted text into a two-step user
 * lookup. onTextClick passes the tapped text as a user id to checkPermission, which asks the
 * contact service for visit permission. A true result leads to openUserInfo, which fetches the
 * profile, stores it in IMUserHelper and opens the user page through ChatManager. Each step
 * reports failures with a toast, and text taps are ignored while the list adapter is in select
 * mode.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.view.ChatListBaseAdapter;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import io.github.rockerhieu.textview.MisTextClickListener;
import io.github.rockerhieu.textview.MisTextView;

import java.util.HashMap;

public class SystemHolder extends ItemHolder<IMessageSystemBody> implements View.OnTouchListener, MisTextClickListener {
    private MisTextView contentView;
    private IRequestUICallBack personInfoCallback;
    private IRequestUICallBack permissionCallback;
    private String userId;
    /**
     * Null when the single-argument constructor is used; onTextClick then skips the select-mode
     * check.
     */
    private ChatListBaseAdapter adapter;

    public SystemHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_chat_system_content);
        // The holder listens both for plain clicks on the content view, which go to the inherited
        // onClick, and for taps on highlighted text, which go to onTextClick.
        this.contentView.setOnClickListener(this);
        this.contentView.setTextClickListener(this);
    }

    public SystemHolder(View itemView, ChatListBaseAdapter adapter) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_chat_system_content);
        this.contentView.setOnClickListener(this);
        this.contentView.setTextClickListener(this);
        this.adapter = adapter;
    }

    @Override
    protected boolean isCanShowTime() {
        return false;
    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    @Override
    public void setData(@NonNull IMessageSystemBody body) {
        // The unknown-type string is shown both when the bound message is not the system body type
        // and when the content is null or empty.
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_SYSTEM_TYPE && !TextUtils.isEmpty(body.getContent())) {
            contentView.setText(body.getContent());
        } else {
            contentView.setText(mContext.getString(R.string.unknow_type));
        }
    }

    /**
     * {@link MisTextClickListener} 实现，名片点击时触发
     */
    @Override
    public void onTextClick(String text, String contacts, int phones) {
        // A lookup starts only for non-empty text with phones equal to 1; any other input does
        // nothing, and contacts is never read.
        if (!TextUtils.isEmpty(text)) {
            if (adapter != null) {
                if (adapter.isSelectMode()) {
                    return;
                }
            }
            if (phones == 1) {
                checkPermission(text);
            }
        }
    }

    private void checkPermission(final String userId) {
        // The success callback reads its parameter, not this field, so it opens the id that this
        // request checked. A second click before the reply arrives overwrites only the field.
        this.userId = userId;
        // Only the checkVisitPermission action with a non-null result is handled; the result is
        // read as a boolean, and a null result shows nothing.
        permissionCallback = new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap extras) {
                Toast.makeText(mContext, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIThreadSuccess(String action, Object result, HashMap extras) {

                if ("checkVisitPermission".equals(action)) {
                    if (result != null) {
                        boolean hasPermission = (boolean) result;
                        if (hasPermission) {
                            openUserInfo(userId);
                        } else {
                            Toast.makeText(mContext, "您没有权限与该用户通信", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        // callUserId carries the tapped text, and listType is sent as the fixed string "2".
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("callUserId", userId);
        paramsArrayList.addString("listType", "2");

        // The same string is passed as the first two arguments; the success callback matches on it
        // as the action.
        SDKManager.getInstance().getContactRequest().checkCallUserPermission("checkVisitPermission",
                "checkVisitPermission",
                null, paramsArrayList,
                permissionCallback);
    }

    private void openUserInfo(String userId) {
        personInfoCallback = new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap extras) {
                // Error code -06007 on the personInfo action gets its own toast and returns early;
                // every other failure falls through to the generic retry toast.
                if ("personInfo".equals(action)) {
                    if ("-06007".equals(errorCode)) {
                        Toast.makeText(mContext, "该用户已离职", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(mContext, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIThreadSuccess(String action, Object result, HashMap extras) {

                if ("personInfo".equals(action)) {
                    if (result != null) {
                        // The fetched user is cached in IMUserHelper before navigating, and the
                        // page is opened with user.id from the result rather than the requested
                        // id.
                        IMUser user = (IMUser) result;
                        IMUserHelper.getInstance().put(user);
                        ChatManager.getInstance().goToUserInfo(mContext, user.id);
                    }
                }
            }
        };
        SDKManager.getInstance().getContactRequest()
                .personInfo("personInfo",
                        "personInfo", userId, true,
                        personInfoCallback);
    }
}
