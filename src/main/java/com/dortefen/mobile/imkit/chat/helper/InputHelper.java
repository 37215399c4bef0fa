package com.dortefen.mobile.imkit.chat.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Range;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.dynamic.permission.dialog.DefaultDialog;
import com.dortefen.dynamic.permission.listener.DeniedCallBack;
import com.dortefen.dynamic.permission.view.CustomDeniedView;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.ChatMessageProcessor;
import com.dortefen.mobile.imkit.chat.detail.group.atmember.AtGroupMemberActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardDialog;
import com.dortefen.mobile.imkit.chat.input.listener.FeatureItemClickListener;
import com.dortefen.mobile.imkit.chat.input.listener.OnInputListener;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.input.widget.VoiceRecorderView;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureActionCallback;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;
import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureManager;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.MisDraft;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.sticker.OnStickerClickListener;
import com.dortefen.mobile.sticker.model.StickerModel;

import io.github.rockerhieu.emojicon.span.MentionEditSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;

public class InputHelper implements OnInputListener, FeatureItemClickListener, VoiceRecorderView.VoiceRecorderCallback, OnStickerClickListener, FeatureActionCallback {
    private static final String TAG = InputHelper.class.getName();
    /**
     * 授权返回Code
     */
    private static final int REQUEST_CODE_PERMISSION = 1001;
    private static final int REQUEST_CODE_AT = 101;
    private final static String ORIGIN_MESSAGE_TAG = "get_origin_message";

    private SendMessageHelper sendMessageHelper;

    private Activity activity;
    private InputMenu inputMenu;
    private BottomDrawerView bottomDrawerView;
    private VoiceRecorderView voiceRecorderView;
    private View anchorView;
    private EditText editText;
    private ChatMessageProcessor chatMessageProcessor;

    private int conversationType;
    private String targetId;
    private int targetSource;
    private IConversation conversation;

    private boolean quoteAllowed;
    private Object[] extraData;

    private boolean draftRestored;
    private boolean isSettingDraft;

    boolean permissionRequesting;
    boolean textOverridden = false;
    List<Range> mentionRanges = new ArrayList<>();
    private String pendingText;
    public InputHelper(Activity activity, InputMenu inputMenu, BottomDrawerView bottomDrawerView, VoiceRecorderView voiceRecorderView, View anchorView) {
        this.activity = activity;
        this.inputMenu = inputMenu;
        this.bottomDrawerView = bottomDrawerView;
        this.voiceRecorderView = voiceRecorderView;
        this.anchorView = anchorView;
        bindListeners();
    }

    private void clearDraft() {
        IMClient.conversationAdapter.setDraft(conversation, "", "clearDraft", null);
    }

    private void bindListeners() {
        editText = inputMenu.getEditText();
        inputMenu.setInputListener(this);
        bottomDrawerView.setFeatureItemListener(this);
        bottomDrawerView.setOnEmojiconClickedListener(this);
        bottomDrawerView.setOnEmojiconDeleteListener(this);
    }

    private void restoreDraft() {
        MisDraft draft = conversation.getMisDraft();
        String content = draft == null ? "" : draft.getDraftContent();
        long quoteId = draft == null ? -1L :draft.getQuoteOriginMessageId();
        String mentionString = draft == null ? "" : draft.getMentionListJsonString();
        loadQuoteMessage(quoteId);
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(mentionString)) {
                List<IMUser> mentionUsers = GSonHelper.getGSon().fromJson(mentionString, new TypeToken<List<IMUser>>() {}.getType());
                if (mentionUsers != null && mentionUsers.size() > 0) {
                    sendMessageHelper.setAtUserList(mentionUsers);
                }
            }
            isSettingDraft = true;
            editText.setText(content);
            editText.setSelection(content.length());
            isSettingDraft = false;
            draftRestored = true;
        } else {
            editText.setText("");
        }
    }

    private void insertText(EditText editText, String text) {
        int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, text);
        } else {
            editable.append(text);
        }
    }

    private void handleQuoteRecalled(Context context) {
        inputMenu.exitQuoteInput();
        Toast.makeText(context, "引用消息已撤回", Toast.LENGTH_LONG).show();
    }

    private Unit onAudioPermissionGranted(Boolean result) {
        List<String> granted = Arrays.asList(Permission.MICAROPHONE.INSTANCE.getPermissions());
        FeatureManager.getInstance().onPermissionsGranted(activity, REQUEST_CODE_PERMISSION, granted);
        permissionRequesting = false;
        return null;
    }

    private Unit onAudioPermissionDenied(List<String> denied) {
        permissionRequesting = false;
        return null;
    }

    /**
     * 检查录音权限
     */
    private boolean checkRecordPermission() {
        if (DynamicPermissionManager.hasAllPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionRequesting) {
            permissionRequesting = true;
            DynamicPermissionManager.from(activity)
                    .request(Permission.MICAROPHONE.INSTANCE)
                    .showDefaultRationaleView(activity.getString(R.string.explain_audio_title),
                                              activity.getString(R.string.explain_audio_message))
                    .showCustomDeniedView(new CustomDeniedView() {
                        private void onSettingsClicked(DeniedCallBack back, DialogInterface dialog, int i) {
                            dialog.dismiss();
                            if ( back != null ) {
                                back.notifyToSettingsActivity();
                            }
                            permissionRequesting = false;
                        }

                        private void onCancelClicked(DeniedCallBack back, DialogInterface dialog, int i) {
                            if ( back != null ) {
                                back.notifyUserToCancel();
                            }
                            dialog.dismiss();
                            permissionRequesting = false;
                        }

                        @Override
                        public void show(DeniedCallBack back, ArrayList<String> jurisdictions) {
                            DefaultDialog dialog = new DefaultDialog();
                            dialog.setPositiveButton("去设置", (DialogInterface dialogInterface, int which) -> onSettingsClicked(back, dialogInterface, which))
                                    .setNegativeButton("取消", (DialogInterface dialogInterface, int which) -> onCancelClicked(back, dialogInterface, which))
                                    .setMessage(activity.getString(R.string.denied_audio_message))
                                    .setTitle("提示")
                                    .show(activity.getFragmentManager(), "");

                        }
                    })
                    .granted(this::onAudioPermissionGranted)
                    .denied(this::onAudioPermissionDenied)
                    .checkPermission();
        }
        return false;
    }

    private void loadQuoteMessage(long id) {
        if (id != -1L) {
            IMClient.chatAdapter.getMessageByMessageId(targetId, targetSource, id, ORIGIN_MESSAGE_TAG, new IMCallback<List<IMessage>>() {

                @Override
                public void onSuccess(String requestTag, List<IMessage> data) {
                    ExecutorUtil.runOnUiThread(() -> {
                        if (data != null && data.size() > 0 && inputMenu != null) {
                            IMessage message = data.get(0);
                            inputMenu.onQuoteMessage(message, !quoteAllowed);
                        }
                    });
                }

                @Override
                public void onError(String requestTag, List<IMessage> data, int statusCode, String errorMsg) {

                }
            });
        }
    }

    public void activityResult(int requestCode, Intent data) {
        FeatureManager.getInstance().actionResult(activity, sendMessageHelper, requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AT:
                ArrayList<IMUser> list = data.getParcelableArrayListExtra("extra_im_user");
                for (int i = 0; i < list.size(); i++) {
                    fillInputTextWithAt(list.get(i), true);
                }
                break;
            case 6:
                ArrayList<IMUser> users = data.getParcelableArrayListExtra("extra_select_contacts_list");
                if (users != null && users.size() > 0) {
                    showForwardDialog(users.get(0));
                }
                break;
            default:
                break;
        }
    }

    private void showForwardDialog(IMUser user) {
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation == null) {
            return;
        }
        IMUser fromUser = ConManager.getInstance().getCurrentConversation().getFromUser();
        new ForwardDialog.Builder(activity)
                .setForwardMessage(IMessage.make(conversationType, targetId, targetSource, IMessageCardBody.make(user), IMConfigManager.getMessageWay()))
                .setConversationInfo(fromUser)
                .setCheckListener(new ForwardDialog.OnCheckedClickListener() {
                    @Override
                    public void onConfirm(String messageMessage) {
                        sendMessageHelper.sendCardMessage(user);
                        if (!TextUtils.isEmpty(messageMessage)) {
                            sendMessageHelper.sendTextMessage(messageMessage);
                        }
                    }
                }).create().show();
    }

    @Override
    public void featureCallback(int featureId) {
        if (featureId == 8) {
            if (null == chatMessageProcessor) {
                chatMessageProcessor = new ChatMessageProcessor();
            }
            chatMessageProcessor.proceedShakeMessage(activity, anchorView);
        }
    }

    public void fillInputTextWithAt(IMUser iMUser, boolean isAtUser) {
        String input = editText.getText().toString();
        int cursorPos = editText.getSelectionStart();
        if (iMUser.username != null) {
            sendMessageHelper.setAtUser(iMUser);
            int start = (cursorPos > 0 && input.charAt(cursorPos - 1) == '@') ? cursorPos - 1 : cursorPos;
            if ("@所有人".equals(iMUser.username)) {
                iMUser.username = "所有人";
                editText.setText(input.substring(0, start) + "\u0004@" + iMUser.username +"\u0003"+ input.substring(cursorPos));
            } else {
                editText.setText(input.substring(0, start) + "\u0004@" + iMUser.username +"\u0003"+ input.substring(cursorPos));
            }
            editText.setSelection(start + iMUser.username.length() + 3);
        }

    }

    /**
     * 获取草稿
     */
    @Nullable
    public String getDraft() {
        return editText.getText().toString();

    }

    public void input(EditText editText, String input) {
        if (editText == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(input);
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), input, 0, input.length());
        }
    }

    @Override
    public void onAtInput() {
        if (isSettingDraft) {
            return;
        }
        ChatActivity2 chatActivity2 = (ChatActivity2)activity;
        if (conversationType == IConversationType.GROUP) {
            chatActivity2.isCanAtAll();
            Intent intent = new Intent(activity, AtGroupMemberActivity.class);
            intent.putExtra("extra_target_id", targetId);
            activity.startActivityForResult(intent, REQUEST_CODE_AT);
            AnalysisCenter.onEvent(activity, "im_chat_detail_at");
        }
    }

    /**
     * 监听到键盘点击删除时执行回调方法
     * @param allText 输入框中所有字符
     * @param deletePosition 删除的位置下标
     **/
    @Override
    public void onDeleteText(String allText, int deletePosition) {
        String backText = allText.substring(0, deletePosition + 1);
        if (backText.contains("@")) {
            if (mentionRanges != null && mentionRanges.size() > 0) {
                String tempText;
                Range selectRange;
                for (int i = 0; i < mentionRanges.size(); i++) {
                    selectRange = mentionRanges.get(i);
                    if (selectRange.contains(deletePosition)) {
                        // 删除位置落在某个@片段内时，整段移除
                        tempText = allText.substring(0, Integer.parseInt(selectRange.getLower().toString()) - 1 )
                                + allText.substring(Integer.parseInt(selectRange.getUpper().toString()) + 1);
                        textOverridden = true;
                        pendingText = tempText;
                        editText.setText(tempText);
                        editText.setSelection(Integer.parseInt(selectRange.getLower().toString()) - 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 当点击键盘表情或文字键盘时，用于设置editText文字
     */
    @Override
    public void onEmojiClick(@NonNull String content) {
        input(editText, content);
    }

    @Override
    public void onEmojiDelete() {
        bottomDrawerView.backspace(editText);
    }

    @Override
    public void onEmptyContent() {
        clearDraft();
    }

    @Override
    public void onIsSpeaking() {
        IMClient.chatAdapter.sendInputStatusMessage(conversation, 2);
    }

    @Override
    public void onIsTyping() {
        IMClient.chatAdapter.sendInputStatusMessage(conversation, 1);
    }

    @Override
    public void onItemClick(@NonNull FeatureItem item) {
        FeatureManager.getInstance().action(activity, sendMessageHelper, item, this, extraData);
        if (inputMenu != null) {
            inputMenu.exitQuoteInput();
        }
    }

    @Override
    public void onOverMaxLength() {
        Toast.makeText(activity, R.string.over_max_message_length, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPressToSpeak(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (checkRecordPermission()) {
                AnalysisCenter.onEvent(activity, "im_chat_send_voice_click");
            } else {
                return false;
            }
        }

        return voiceRecorderView.onPressToSpeakBtnTouch(view, event, this);
    }

    public void onRecallMessage(IMessage imMessage, Context context) {
        MisQuoteContent quoteContent = inputMenu == null ? null : inputMenu.getMisQuoteContent();
        if (imMessage == null || quoteContent == null) {
            return;
        }
        long recallId = imMessage.getMessageId();
        long quoteId = quoteContent.getQuoteMessageId();

        if (recallId == quoteId) {
            ExecutorUtil.runOnUiThread(() -> handleQuoteRecalled(context));
        }
    }

    @Deprecated
    @Override
    public boolean onSendMessage(String content) {
        IMClient.chatAdapter.sendInputStatusMessage(conversation, 0);
        Log4Utils.d("Max", "content.length-->" + content.length());
        if (content.length() <= 5000) {
            sendMessageHelper.sendTextMessage(content);
            clearDraft();
            return true;
        } else {
            Toast.makeText(activity, activity.getString(R.string.warning_message_too_long), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onStickerClick(@NonNull StickerModel stickerModel) {
        sendMessageHelper.sendSticker(stickerModel);

        Properties properties = new Properties();
        if (stickerModel.getStickerGroupName() != null)
            properties.put("packageName", stickerModel.getStickerGroupName());
        if (stickerModel.getFileName() != null)
            properties.put("stickerName", stickerModel.getFileName());
        AnalysisCenter.onEvent(activity, "im_sticker_send", properties);
    }

    @Override
    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        IMClient.chatAdapter.sendInputStatusMessage(conversation, 0);
        sendMessageHelper.sendVoiceMessage(voiceFilePath, voiceTimeLength);
    }

    public void restoreInstance(Bundle savedInstanceState) {
        FeatureManager.getInstance().restoreInstance(savedInstanceState);
    }

    public void saveInstance(Bundle outState) {
        FeatureManager.getInstance().saveInstance(outState);
    }

    /**
     * 保存草稿
     */
    public void saveTextMessageDraft() {

        MisQuoteContent quoteContent = inputMenu.getMisQuoteContent();

        long quoteId = quoteContent == null ? -1L : quoteContent.getQuoteMessageId();
        String input = editText.getText().toString();
        if (editText.getText().toString().length() == 1) {
            input = input.trim();
        }
        sendMessageHelper.checkMention(input);
        String mentionJson = GSonHelper.getGSon().toJson(sendMessageHelper.getAtUser());
        MisDraft draft = new MisDraft(input, quoteId, mentionJson);
        if (!draft.equals(conversation.getMisDraft())) {
            String misDraft = draft.toOriginDraft();
            IMClient.conversationAdapter.setDraft(conversation, misDraft, "saveDraft", null);
        }
    }

    public void setAtName(IMUser iMUser) {
        if (iMUser != null) {
            if (iMUser.username != null) {
                insertText(editText, "\u0004@" + iMUser.username+"\u0003");
            }
        }
    }

    public void setExtraData(Object[] extraData) {
        this.extraData = extraData;
    }

    public void setSendInfo(IConversation conversation, SendMessageHelper sendMessageHelper, boolean quoteAllowed) {
        this.conversation = conversation;
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.targetSource = conversation.getTargetSource();
        this.sendMessageHelper = sendMessageHelper;
        this.quoteAllowed = quoteAllowed;
        restoreDraft();
    }

    // 收集所有紧跟在\u0004标记之后的@用户名起始位置
    private void collectMentionIndices(List<Integer> indices, String text, String mention) {
        int index = text.indexOf(mention);
        while (index > -1) {
            if (index > 0 && '\u0004' == text.charAt(index - 1)) {
                indices.add(index);
            }
            index++;
            index = text.indexOf(mention, index);
        }
    }

    @Override
    public void setTextSpan(Editable s, int deletePosition) {
        String tempText = s.toString();
        if (textOverridden && !TextUtils.equals(pendingText, tempText)) {
            tempText = pendingText;
            textOverridden = false;
        }
        if (deletePosition == tempText.length()) {
            return;
        }
        mentionRanges.clear();
        int selectionEnd = editText.getSelectionStart();
        List<IMUser> selectMentionList = sendMessageHelper.getAtUser();
        if (null == selectMentionList || selectMentionList.isEmpty()) {
            return;
        } else {
            SpannableString styledText = new SpannableString(tempText);
            IMUser user;
            String userId;
            for (int observerCount = 0; observerCount < selectMentionList.size(); observerCount++) {
                user = selectMentionList.get(observerCount);
                if (user != null && tempText.contains("@" + user.username)) {
                    List<Integer> positions = new ArrayList<>();
                    userId = "@" + user.username;
                    collectMentionIndices(positions, tempText, userId);
                    for (int j = 0; j < positions.size(); j++) {
                        styledText.setSpan(new MentionEditSpan(Color.parseColor("#4582ff")), positions.get(j), positions.get(j) + userId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Range<Integer> range = new Range<>(positions.get(j), positions.get(j) + userId.length() - 1);
                        mentionRanges.add(range);
                    }
                }
            }
            editText.setText(styledText);
            editText.setSelection(selectionEnd);
        }
    }
    @Override
    public boolean onSendMessage(String content, MisQuoteContent quoteContent) {
        sendMessageHelper.checkMention(content);
        IMClient.chatAdapter.sendInputStatusMessage(conversation, 0);
        if (content.length() <= 5000) {
            sendMessageHelper.sendTextMessage(content, quoteContent);
            clearDraft();
            if (quoteContent != null) {
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "quote_quote_message", "quote_quote_message_type", quoteContent.getQuotedContentType());
            }
            return true;
        } else {
            Toast.makeText(activity, activity.getString(R.string.warning_message_too_long), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public Unit onAudioPermissionGrantedCallback(Boolean aBoolean) {
        onAudioPermissionGranted(aBoolean);
        return null;
    }

    public Unit onAudioPermissionDeniedCallback(List<String> strings) {
        onAudioPermissionDenied(strings);
        return null;
    }
}
