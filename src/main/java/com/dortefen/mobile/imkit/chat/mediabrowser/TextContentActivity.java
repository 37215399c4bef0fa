/*
 * Shows a chat message's text full screen and closes on tap. onCreate reads the text and the
 * quoted message id from the intent, linkifies the text, registers a global-layout listener and
 * subscribes to the event bus. A recall event whose message id matches the quoted id shows a toast
 * and finishes, on the main thread. The first layout pass stretches the text view to the scroll
 * view's height and picks the gravity from a measured line count, then removes the listener.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.utils.BetterLinkMovementMethod;
import com.dortefen.mobile.imkit.utils.DispatchWebUrlUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.PhoneUtil;

import io.github.rockerhieu.textview.MisTextView;

import org.greenrobot.eventbus.Subscribe;

public class TextContentActivity extends ChatBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private MisTextView textView;
    private String lookUpText;
    private StaticLayout layout;
    private TextPaint textPaint;
    /**
     * Id of the quoted original message; -1 when the intent does not carry it.
     */
    private long quoteMessageId;

    /**
     * The isFinishing check keeps repeated recall events from showing the toast or calling finish
     * twice.
     */
    private void showRecalledToast() {
        if (!isFinishing()) {
            Toast.makeText(BaseApplication.getAppContext(), "引用原文已撤回", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void registerLayoutListener() {
        ScrollView rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Subscribe
    public void eventBusEvent(MyEventBusEvent event) {
        // Events without data are ignored before the type is checked.
        if (event == null || event.data == null) {
            return;
        }
        String eventType = event.type;
        if ("recall_message".equals(eventType)) {
            IMessage msg = (IMessage) event.data;
            long quoteId = quoteMessageId;
            if (quoteId == msg.getMessageId()) {
                // EventBus delivers on the posting thread by default, so the Toast and finish are
                // posted to the main handler.
                ExecutorUtil.getMainHandler().post(() -> showRecalledToast());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The text view fills the screen, so a tap anywhere on the text closes the page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_text);
        textView = findViewById(R.id.tv_chatcontent);
        Intent intent = getIntent();
        if (intent != null) {
            lookUpText = intent.getStringExtra("look_up_content_text");
            quoteMessageId = intent.getLongExtra("quote_message_id", -1);
        }

        textView.setText(lookUpText);
        textView.setOnClickListener(this);
        // Every Linkify pattern is enabled; tapped links go through the app's URL dispatcher
        // instead of a default handler.
        BetterLinkMovementMethod.linkify(Linkify.ALL, textView)
                .setOnLinkClickListener((textView, url) -> DispatchWebUrlUtil.dispatch(TextContentActivity.this, url));
        registerLayoutListener();
        // Paired with the unregister call in onDestroy so a closed activity stops receiving recall
        // events.
        MyEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        ScrollView rootView = findViewById(R.id.rootView);
        //保证文字高度足够，能够填充屏幕，以便外层布局能够响应点击事件
        int rootHeight = rootView.getMeasuredHeight();
        // Before measurement the height is 0, and the minimum height is then left alone.
        if (rootHeight > 0) {
            textView.setMinimumHeight(rootHeight);
        }
        //动态设置文字段落样式
        if (textPaint == null) {
            // Lines are counted with a separate 24dp paint, not the text view's own paint, so the
            // estimate can differ from what is drawn.
            int testSize = PhoneUtil.dp2px(this, 24);
            textPaint = new TextPaint();
            textPaint.setTextSize(testSize);
        }
        if (!TextUtils.isEmpty(lookUpText)) {
            int width = rootView.getMeasuredWidth();
            // Wraps the text at the scroll view's width with no extra spacing. One line gives
            // centred text; two or more give left-aligned text centred vertically.
            layout = new StaticLayout(lookUpText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0f, 0f, true);
            int lineCount = layout.getLineCount();
            if (lineCount < 2) {
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
        // Removed after the first pass, so later layouts, including those caused by the height and
        // gravity changes above, do not run this again.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
