/*
 * Decode-only body for a group operation notice. encode writes nothing. decode puts the operator
 * and every target into one users list as id, source and text-range spans, then sorts them so they
 * follow their positions in text. The cached Editable lets the formatted display text be reused.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.Editable;

import com.dortefen.wchat.lib.msg.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotificationMsgContent extends MessageContent {
	public static final String DEFAULT_TEXT = "default_text";
	public static final String OPERATOR = "operator";
	public static final String TARGETS = "targets";
	public static final String EXTRA = "extra";
	
	public String text;
	public List<UserSpan> users = new ArrayList<UserSpan>();
	public String op_type;
    
	public Editable showTextCache;
	
	/**
	 * A user mentioned in the notice and the character range it covers in text.
	 */
	public class UserSpan {
		public String id;
		public int source;
		/**
		 * -1 means the span has no position in the text.
		 */
		public int posStart = -1;
		public int posEnd = -1;
	}

	@Override
	public void encode(final JSONObject obj) {
		// DO NOTHING
	}

	@Override
	public void decode(final JSONObject obj) {
		if (obj != null) {
			text = obj.optString(DEFAULT_TEXT);
			final JSONObject operatorObj = obj.optJSONObject(OPERATOR);
			if(operatorObj != null){
				final UserSpan us = new UserSpan();
				us.id = operatorObj.optString("id");
				us.source = operatorObj.optInt("source");
				us.posStart = operatorObj.optInt("pos_start", -1);
				us.posEnd = operatorObj.optInt("pos_end", -1);
				users.add(us);
			}
			
			final JSONArray targetsArray = obj.optJSONArray(TARGETS);
			// An empty or missing targets array adds nothing; entries are appended to users
			// without clearing it.
			if(targetsArray != null && targetsArray.length() > 0){
				try {
					for (int i = 0; i < targetsArray.length(); i++) {
						final JSONObject obj1 = (JSONObject) targetsArray.get(i);
						final UserSpan us = new UserSpan();
						us.id = obj1.optString("id");
						us.source = obj1.optInt("source");
						us.posStart = obj1.optInt("pos_start", -1);
						us.posEnd = obj1.optInt("pos_end", -1);
						users.add(us);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			extra = obj.optString(EXTRA);
			// Sorts by ascending posStart, so spans without a position (-1) come first; for
			// example starts 10, -1, 3 become -1, 3, 10.
			Collections.sort(users, new Comparator<UserSpan>() {
				@Override
				public int compare(UserSpan op1, UserSpan op2) {
					return op1.posStart - op2.posStart;
				}
			});
			
			// The operation kind is stored as a raw string.
			op_type = obj.optString("op_type");
			
		}
	}
	
	public GroupNotificationMsgContent() {
		super("operation_tip");
		setNotice(false);
	}

	@Override
	public void encodeForSending(JSONObject object) {
		encode(object);
	}

	@Override
	public String getPlainText() {
		return text;
	}
}
