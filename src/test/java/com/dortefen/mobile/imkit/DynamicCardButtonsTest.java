/*
 * Sends Bob's cards with one, two and then three buttons into Alice's chat with him. The chat is
 * opened once, after the first card, so later cards arrive while it is open. For each button the
 * test waits for its text, clicks it, and checks that the page started has that button's own URL.
 * The card helper builds each card from JSON in which every button's URL ends in the button's
 * text, so a click that reaches the wrong button fails the check.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imlib.model.message.customize.MessageDynamicContent;
import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Bob's chat cards with one, two and three buttons come into the open chat, and
 * each button opens its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCardButtonsTest {

    @Test
    public void eachButtonOfCardsWithOneTwoAndThreeButtonsOpensItsPage() throws Exception {
        ImKitAppSupport.signInAlice();
        // Starts as null so the chat is opened only once, after the first card has been sent.
        ActivityController<ChatActivity2> chat = null;
        for (String[] buttons : new String[][]{{"同意"}, {"批准", "驳回"}, {"下单", "稍后再办", "作废"}}) {
            says(BOB, card(buttons));
            if (chat == null) chat = openChat(conversationWith(BOB));
            ChatActivity2 page = chat.get();
            View root = page.findViewById(android.R.id.content);
            for (String button : buttons) {
                // Each button may render after its card arrives, so the test waits for its text
                // before clicking.
                await(() -> hasText(root, button), "the button " + button);
                Thread.sleep(510); // the card's buttons drop a click within 500 ms of the last
                findText(root, button).performClick();
                // Taking the next started intent consumes it, so each click is checked against its
                // own intent and not an earlier one.
                Intent opened = shadowOf(page).getNextStartedActivity();
                assertEquals("https://oa.example/" + button, ((DefaultConfig) opened.getParcelableExtra("webConfig")).url);
            }
        }
        chat.destroy();
    }

    /** A card whose buttons each open https://oa.example/ and the button's text. */
    private static MessageDynamicContent card(String... buttons) throws Exception {
        StringBuilder elems = new StringBuilder();
        for (String b : buttons) {
            // A comma goes before every element except the first; for example, two buttons produce
            // two objects joined by one comma.
            elems.append(elems.length() > 0 ? "," : "").append("{actionType:'open',text:'").append(b)
                    .append("',openUrl:{mobileUrl:'https://oa.example/").append(b).append("'}}");
        }
        MessageDynamicContent content = new MessageDynamicContent();
        content.appId = "oa";
        content.card = new Card();
        // topicId is the first button's text, which differs across the three cards. The title is
        // itself a JSON string, and the buttons sit under state "s", which defaultState selects.
        content.card.parseCard(new JSONObject("{topicId:'" + buttons[0] + "',title:\"{text:'审批单'}\",actionSect:{defaultState:'s',mutableElems:{s:[" + elems + "]}}}"));
        return content;
    }
}
