package com.dortefen.wchat.lib.command;

import org.json.JSONObject;

/**
 * Hunter upload command
 * 
 */
public class HunterCommand extends Command {

	public String senderId;// sender
	/**
	 * The -1 defaults hold only until parseData, which stores 0 when a source key is absent.
	 */
	public int senderSource = -1;// sender source
	public String toId;// receiver
	public int toSource = -1;// receiver source
	public String wosFileName;// wos file server file name
	public String sendType;// type of message to be transmitted
	public int errorCode;// result code sent from server
	public String errorMessage;// error description sent from server
	public long commitTime;

	/**
	 * Every field is overwritten, with "" or 0 for absent keys; ret feeds errorCode and desc feeds
	 * errorMessage.
	 */
	@Override
	public void parseData(JSONObject object) {
		senderId = object.optString("sender_id");
		senderSource = object.optInt("sender_source");
		toId = object.optString("to_id");
		toSource = object.optInt("to_source");
		wosFileName = object.optString("wos_file_name");
		sendType = object.optString("send_type");
		errorCode = object.optInt("ret");
		errorMessage = object.optString("desc");
		commitTime = object.optLong("commit_time");
	}
}
