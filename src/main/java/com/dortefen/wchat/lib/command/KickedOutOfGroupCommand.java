/*
 * Holds a group removal or dissolution notice that parseData fills from a JSON command. Because
 * every field is private, callers read it only through the getters. isGroupDissolved tells
 * dissolution apart from other removals by the "type" value.
 */
package com.dortefen.wchat.lib.command;

import org.json.JSONObject;

public class KickedOutOfGroupCommand extends Command {
	private String operatorName;
	private String operatorId;
	private int operatorSource;
	private String operatedGroupId;
	private int operatedGroupSource;
	private String text;
	private int dissolveType;// 1 means the group was dissolved
	private long msgId;
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getOperatedGroupId() {
		return operatedGroupId;
	}

	public int getOperatedGroupSource() {
		return operatedGroupSource;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public int getOperatorSource() {
		return operatorSource;
	}

	public String getText() {
		return text;
	}

	/**
	 * Only a "type" of exactly 1 counts as dissolved. Any other value returns false, including the
	 * 0 that optInt gives for a missing key.
	 */
	public boolean isGroupDissolved() {
		return 1 == dissolveType;
	}

	@Override
	public void parseData(JSONObject object) {
		// A null object leaves every field at its default.
		if (object != null) {
			operatorName = object.optString("op_name");
			operatorId = object.optString("op_id");
			operatorSource = object.optInt("op_source");
			operatedGroupId = object.optString("g_id");
			operatedGroupSource = object.optInt("g_source");
			dissolveType = object.optInt("type");
			text = object.optString("text");
			msgId = object.optLong("cmd_id");
			createTime = object.optLong("create_time");
		}
	}

}
