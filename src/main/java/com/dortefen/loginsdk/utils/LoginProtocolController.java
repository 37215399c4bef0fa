/*
 * Builds the protocol line of the login and register pages. The lead text comes from the config
 * package's AppConfig2, chosen by source; each protocol from the data package's AppConfig2 follows
 * it in 《》 as a clickable span that opens its link in CommonWebActivity. parseCompact puts that
 * text on a TextView and turns on link movement so the spans receive taps.
 */
package com.dortefen.loginsdk.utils;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.model.ProtocolBean;

/**
 * The protocol line of the login pages: the config's lead text and the app's protocols, each
 * opening its page.
 */
public class LoginProtocolController {

    public static final int LOGIN_TIPS = 1;
    public static final int REGISTER_TIPS = 2;

    public CharSequence build(int source) {
        // Any source other than REGISTER_TIPS, LOGIN_TIPS included, picks the loginProtocol text.
        SpannableStringBuilder text = new SpannableStringBuilder(AppConfig2.getString(source == REGISTER_TIPS ? "regProtocol" : "loginProtocol"));
        for (final ProtocolBean bean : com.dortefen.loginsdk.data.AppConfig2.getProtocolBeans()) {
            // The span covers the brackets too: after a lead of 10 characters, a 4-character name
            // spans 10 to 16.
            int start = text.length();
            text.append("《").append(bean.protocolName).append("》");
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonWebActivity.start(widget.getContext(), bean.protocolLink);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * The bundle is not read here; a null TextView leaves nothing to do.
     */
    public void parseCompact(Bundle bundle, TextView textView, int source) {
        if (textView == null) {
            return;
        }
        textView.setText(build(source));
        // Without LinkMovementMethod the ClickableSpans would show but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
