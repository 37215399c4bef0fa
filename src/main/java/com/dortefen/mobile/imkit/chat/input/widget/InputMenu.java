package com.dortefen.mobile.imkit.chat.input.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.bingoogolapple.badgeview.BGABadgeMisCheckBox;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.input.listener.OnDrawerListener;
import com.dortefen.mobile.imkit.chat.input.listener.OnInputListener;
import com.dortefen.mobile.imkit.chat.input.widget.keyboard.EmotionKeyboard;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.translator.MessageTranslator;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 聊天界面输入区域
 */

public class InputMenu extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = InputMenu.class.getSimpleName();
    public final static int MODE_NORMAL = 0; // 正常模式
    public final static int MODE_SIMPLE = 1; // 简单模式
    public final static int MODE_DISABLED = 2; // 禁用模式
    public final static int MODE_HIDDEN = 3;  // 隐藏模式，隐藏整个输入区域
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputMode {}

    public final static int MAX_INPUT_LENGTH = 5000;//消息最大长度

    private AppCompatCheckBox voiceKeyboardCheckBox; // 音频输入
    private AppCompatCheckBox emojiconKeyboardCheckBox; // 表情输入
    private Button voiceButton; // 音频输入按钮
    private EmojiconEditText messageEdit; // 输入框
    private BGABadgeMisCheckBox addExtraCheckBox; // 输入更多内容
    private Button sendButton; // 发送按钮
    private RelativeLayout quoteContainer; // 引用消息容器
    private TextView quoteContentView; // 引用内容
    private ImageView quoteImageView; // 引用图片
    private ImageView quoteExitButton; // 退出引用

    private OnInputListener inputListener;
    private OnDrawerListener drawerListener;
    private MisQuoteContent quote;
    private Context context;
    private EmotionKeyboard emotionKeyboard;
    private boolean inputFlag = false;
    private boolean redDotShown = false; //红点是否显示过
    private @InputMode  int inputMode = MODE_NORMAL; // 当前输入模式
    private @InputMode  int modeBeforeDisabled = MODE_NORMAL; // 禁用前的输入模式
    int previousLength = 0;//输入框上一次文字长度
    String previousText;

    private ObjectAnimator hideSendAnimator;
    private ObjectAnimator showSendAnimator;

    public InputMenu(Context context) {
        super(context);
        initView(context);
    }

    public InputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_input_menu, this);
        findViews();
    }

    private void bindListeners() {
        voiceKeyboardCheckBox.setOnClickListener(this);
        emojiconKeyboardCheckBox.setOnClickListener(this);
        addExtraCheckBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setOnTouchListener(this);
        messageEdit.setOnTouchListener(this);
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean textExist = !TextUtils.isEmpty(s.toString().trim());
                if (s.length() > MAX_INPUT_LENGTH && inputListener != null) {
                    CharSequence sequence = s.subSequence(0, MAX_INPUT_LENGTH);
                    messageEdit.setText(sequence);
                    messageEdit.setSelection(sequence.length());
                    inputListener.onOverMaxLength();
                    return;
                }
                if (textExist) {
                    setSendMode(true);
                    if (before < count && count == 1) {
                        String curChar = String.valueOf(s.charAt(start));
                        if (curChar.equals("@") && inputListener != null) {
                            inputListener.onAtInput();
                        }
                    }
                } else {
                    setSendMode(false);
                    if (inputListener != null) {
                        inputListener.onEmptyContent();
                    }
                }
                if (inputListener != null && textExist) {
                    inputListener.onIsTyping();
                }
                // 满足删除条件
                if (before >= 1 && count == 0 && inputListener != null) {
                    inputListener.onDeleteText(previousText, start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputListener.setTextSpan(s, previousLength);
            }
        });
        quoteExitButton.setOnClickListener(this);
    }

    private void findViews() {
        voiceKeyboardCheckBox = (AppCompatCheckBox)findViewById(R.id.input_voice_keyboard_check_box);
        emojiconKeyboardCheckBox = (AppCompatCheckBox)findViewById(R.id.input_emojicon_keyboard_check_box);
        voiceButton = (Button) findViewById(R.id.input_voice_btn);
        messageEdit = (EmojiconEditText) findViewById(R.id.input_message_edit);
        messageEdit.setSpecialChar('\u0004');
        addExtraCheckBox = (BGABadgeMisCheckBox)findViewById(R.id.input_add_extra_btn);
        sendButton = (Button) findViewById(R.id.input_send_btn);
        sendButton.setEnabled(false);
        quoteContainer = (RelativeLayout) findViewById(R.id.input_quote_container);
        quoteExitButton = (ImageView) findViewById(R.id.input_quote_exit);
        quoteContentView = (TextView) findViewById(R.id.input_quote_content);
        quoteImageView = (ImageView) findViewById(R.id.input_quote_img);
        bindListeners();
    }

    /**
     * 用户把软键盘切换到输入法键盘
     */
    private void resetToNormalInput() {
        if (drawerListener != null) {
            drawerListener.showSoftKeyboard();
        }
        if (inputMode != MODE_SIMPLE && inputMode != MODE_DISABLED) {
            setNormalMode();
        }
        messageEdit.requestFocus();
        emojiconKeyboardCheckBox.setChecked(false);
        addExtraCheckBox.setChecked(false);
    }

    public void bindQuoteContent(MisQuoteContent quoteContent, boolean edit) {
        this.quote = quoteContent;
        if (edit) {
            quoteContainer.setVisibility(VISIBLE);
            quoteContentView.setVisibility(View.VISIBLE);
            quoteContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            String content = MessageCardUtils.getQuoteOriginText(context, quoteContent);
            quoteContentView.setText(content);
            MessageCardUtils.setQuoteImage(context, quoteImageView, quoteContent);
            resetToNormalInput();
        } else {
            quoteContainer.setVisibility(GONE);
            if (drawerListener != null) {
                drawerListener.hideDrawer();
                drawerListener.hideSoftKeyboard(context);
            }
        }
    }

    private void clearQuoteState() {
        if (quote != null) {
            quote = null;
            quoteContainer.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return messageEdit;
    }

    public MisQuoteContent getMisQuoteContent() {
        return quote;
    }

    public void exitQuoteInput() {
        quote = null;
        quoteContainer.setVisibility(GONE);
    }

    public boolean isDisabled() {
        return getVisibility() != VISIBLE || inputMode == MODE_DISABLED;
    }

    public void hideInput() {
        if (drawerListener != null && drawerListener.isDrawerShowed()) {
            drawerListener.hideSoftKeyboard(context);
            drawerListener.hideDrawer();
            if (addExtraCheckBox != null) {
                addExtraCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.input_send_btn) {
            // 发送事件
            if (inputListener != null
                    && inputListener.onSendMessage(messageEdit.getText().toString(), quote)) {
                messageEdit.setText("");
                clearQuoteState();
            }
        } else if (viewId == R.id.input_voice_keyboard_check_box) {
            setVoiceMode(((AppCompatCheckBox)view).isChecked());
        } else if (viewId == R.id.input_emojicon_keyboard_check_box) {
            setEmojiconMode(((AppCompatCheckBox)view).isChecked());
            AnalysisCenter.onEvent(context, "im_chat_send_emoji_click");
        } else if (viewId == R.id.input_add_extra_btn) {
            setFeatureMode(((AppCompatCheckBox)view).isChecked());
            hideSendButtonRedDot();
            AnalysisCenter.onEvent(context, "im_chat_send_add_click");
        } else if (viewId == R.id.input_quote_exit) {
            exitQuoteInput();
        }
    }

    public void onListScrolled() {
        exitQuoteInput();
        if (drawerListener != null) {
            drawerListener.hideSoftKeyboard(context);
            drawerListener.hideDrawer();
        }
    }

    // 外部调用 引用消息
    public void onQuoteMessage(IMessage message, boolean edit) {
        MisQuoteContent quoteContent = MessageTranslator.translatorToQuoteContent(message);
        bindQuoteContent(quoteContent, edit);
    }

    // 外部调用 重新编辑状态
    public void onReEdit(String quote, String msg, MisQuoteContent quoteContent) {
        StringBuilder sb = new StringBuilder();
        if (quote != null) {
            sb.append(quote).append(' ');
        }
        sb.append(msg).append(' ');
        messageEdit.setText(sb.toString());
        messageEdit.setSelection(sb.toString().length());
        if (quoteContent != null
                && quoteContent.getQuoteMessageState() == 0
                && quoteContent.getQuoteMessageLoadState() == 2) {
            bindQuoteContent(quoteContent, true);
        } else {
            resetToNormalInput();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int resId = view.getId();
        if (resId == R.id.input_voice_btn) {
            // 音频输入事件
            if (inputListener != null) {
                inputListener.onPressToSpeak(view, motionEvent);
            }
        } else if (resId == R.id.input_message_edit) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (drawerListener != null) {
                    drawerListener.showSoftKeyboard();
                }
                emojiconKeyboardCheckBox.setChecked(false);
                addExtraCheckBox.setChecked(false);
            }
        }
        return false;
    }

    private void setFeatureMode(boolean showFeature) {
        if(voiceKeyboardCheckBox.isChecked())
        {
            voiceKeyboardCheckBox.setChecked(false);
            setVoiceMode(false);
        }
        emojiconKeyboardCheckBox.setChecked(false);
        if (drawerListener != null) {
            if (showFeature) {
                drawerListener.showFeature();
                ExecutorUtil.getMainHandler().postDelayed(() -> {
                    showDrawerItemGuide(); // 展开Feature面板后检查引导
                },600);
            } else {
                drawerListener.showSoftKeyboard();
            }
        }
    }

    private void showDrawerItemGuide() {
        if (drawerListener != null) {
            drawerListener.checkShowDrawerItemGuide();
        }
    }

    private void setEmojiconMode(boolean showEmotion) {
        addExtraCheckBox.setChecked(false);
        if (drawerListener != null) {
            if (showEmotion) {
                drawerListener.showEmojicon();
            } else {
                drawerListener.showSoftKeyboard();
            }
        }
    }

    public void setVoiceMode(boolean isVoiceMode) {
        addExtraCheckBox.setChecked(false);
        if (isVoiceMode) {
            emojiconKeyboardCheckBox.setChecked(false);
            setSendMode(false);
            voiceButton.setVisibility(VISIBLE);
            messageEdit.setVisibility(GONE);
            if (drawerListener != null) {
                drawerListener.hideDrawer();
                drawerListener.hideSoftKeyboard(context);
            }
        } else {
            voiceButton.setVisibility(GONE);
            messageEdit.setVisibility(VISIBLE);
            setSendMode(!TextUtils.isEmpty(messageEdit.getText().toString()));
            if (drawerListener != null) {
                drawerListener.showSoftKeyboard();
            }
        }
    }

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setDrawerListener(OnDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public void setEmotionKeyboard(EmotionKeyboard emotionKeyboard) {
        this.emotionKeyboard = emotionKeyboard;
    }

    public void setMode(@InputMode int mode) {
        switch (mode) {
            case MODE_NORMAL:
                setNormalMode();
                break;
            case MODE_DISABLED:
                setEnabled(false);
                break;
            case MODE_SIMPLE:
                setSimpleMode();
                break;
            case MODE_HIDDEN:
                inputMode = MODE_HIDDEN;
                setVisibility(GONE);
                break;
            default:
                setNormalMode();
                break;
        }
    }

    public void setAddExtraBtnChecked(boolean checked) {
        addExtraCheckBox.setChecked(checked);
    }

    public void setEmojicon() {
        emojiconKeyboardCheckBox.setChecked(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            if (inputMode != MODE_DISABLED) {
                modeBeforeDisabled = inputMode;
            }
            inputMode = MODE_DISABLED;
        } else if (inputMode == MODE_DISABLED) {
            inputMode = modeBeforeDisabled;
        }
        messageEdit.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        emojiconKeyboardCheckBox.setEnabled(enabled);
    }

    public void setSimpleMode() {
        inputMode = MODE_SIMPLE;
        voiceKeyboardCheckBox.setVisibility(GONE);
        addExtraCheckBox.setVisibility(GONE);
        sendButton.setVisibility(VISIBLE);
    }

    public void setNormalMode() {
        if (inputMode == MODE_NORMAL) {
            return;
        }
        inputMode = MODE_NORMAL;
        voiceKeyboardCheckBox.setVisibility(VISIBLE);
        addExtraCheckBox.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(messageEdit.getText().toString())) {
            sendButton.setVisibility(GONE);
        }
    }

    public void hideSoftKeyboard() {
        if (drawerListener != null) {
            drawerListener.hideSoftKeyboard(context);
        }
    }

    private void setSendMode(boolean isSendMode) {
        if (inputMode == MODE_NORMAL) {
            if (isSendMode) {
                showSendButtonAnimated();
            } else {
                hideSendButtonAnimated();
            }
        } else {
            sendButton.setEnabled(isSendMode);
        }
    }

    /**
     * 隐藏发送按钮动画
     */
    private void hideSendButtonAnimated() {
        if(!sendButton.isEnabled())
            return;

        sendButton.setEnabled(false);
        if(hideSendAnimator == null)
        {
            hideSendAnimator = ObjectAnimator.ofFloat(sendButton,"alpha",1f,0f);
            hideSendAnimator.setDuration(300);
            hideSendAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideSendAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sendButton.setVisibility(GONE);
                }
            });
        }
        if(showSendAnimator != null && showSendAnimator.isRunning())
        {
            showSendAnimator.cancel();
        }
        hideSendAnimator.start();
    }

    private void showSendButtonAnimated() {
        if(sendButton.isEnabled()) {
            return;
        }

        sendButton.setEnabled(true);
        if(showSendAnimator == null) {
            showSendAnimator = ObjectAnimator.ofFloat(sendButton,"alpha",0f,1f);
            showSendAnimator.setDuration(300);
            showSendAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showSendAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    sendButton.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    sendButton.setVisibility(VISIBLE);
                }
            });
        }

        if(hideSendAnimator != null && hideSendAnimator.isRunning())
        {
            hideSendAnimator.cancel();
        }
        showSendAnimator.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (emotionKeyboard != null) {
            emotionKeyboard.onWindowFocusChanged(hasWindowFocus);
        }
    }

    // 外部调用 发送消息
    public void sendMessage(String txt) {
        if (inputListener != null && inputListener.onSendMessage(txt, quote)) {
            messageEdit.setText("");
            clearQuoteState();
        }
    }

    /**
     * 设置发送按钮红点
     * @param show true表示展示红点，false表示隐藏红点
     */
    public void showSendButtonShowRedDotGuide(boolean show){
        BGABadgeViewHelper badgeViewHelper = addExtraCheckBox.getBadgeViewHelper();
        if(show){
            badgeViewHelper.setBadgeBgColorInt(Color.RED);
            badgeViewHelper.setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
            badgeViewHelper.setDragable(false);
            badgeViewHelper.setBadgePaddingDp(3);
            badgeViewHelper.setBadgeHorizontalMarginDp(0);
            badgeViewHelper.setBadgeVerticalMarginDp(0);
            badgeViewHelper.setBadgeBorderWidthDp(0);
            badgeViewHelper.showCirclePointBadge();
        }else {
            badgeViewHelper.hiddenBadge();
        }
        this.redDotShown |= show;
    }

    public void hideSendButtonRedDot(){
        if(context != null && context instanceof ChatActivity2) {
            // 如果底部有红点引导才去取消掉
            if(redDotShown) {
                ((ChatActivity2) context).getChatGuideViewManager().dismissRedDotGuide();
                showSendButtonShowRedDotGuide(false);
            }
        }
    }
    public void checkShowSendButtonRedDot(){
        //判断是否需要显示底部发送按钮的引导
        if (context != null && context instanceof ChatActivity2) {
            ChatActivity2 activity = (ChatActivity2) context;
            showSendButtonShowRedDotGuide(activity.getChatGuideViewManager().isBottomSendButtonRedDotNeedShow());
        }
    }
}
