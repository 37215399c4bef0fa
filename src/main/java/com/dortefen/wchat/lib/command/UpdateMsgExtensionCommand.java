/*
 * Reads a message-extension update from JSON: sender and receiver ids and sources, the message id,
 * the extension kept as raw JSON text, and its last update time.
 */
package com.dortefen.wchat.lib.command;

import com.dortefen.wchat.lib.utils.GLog;

import org.json.JSONObject;

public class UpdateMsgExtensionCommand extends Command {

	private final static String LOG_TAG = "UpdateMsgExtensionCommand";

	public String senderId;
	public int senderSource;
	public String toId;
	public int toSource;
	public long msgId;
	public String extensionWithJsonFormat;
	public long latestUpdateTime;

	@Override
	public void parseData(JSONObject object) {
		senderId = object.optString("sender_id");
		senderSource = object.optInt("sender_source");
		toId = object.optString("to_id");
		toSource = object.optInt("to_source");
		// "msg_id" arrives as a string. An absent or non-numeric value such as "" fails parseLong,
		// is logged, and sets msgId to -1.
		try {
			msgId = Long.parseLong(object.optString("msg_id"));
		} catch (Exception e) {
			GLog.nativeLog(LOG_TAG, "parse msgId with the exception of " + e.getMessage());
			msgId = -1;
		}
		extensionWithJsonFormat = object.optString("extension");
		latestUpdateTime = object.optLong("last_update_time");
	}
}
