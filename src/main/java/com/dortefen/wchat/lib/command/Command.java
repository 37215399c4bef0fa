package com.dortefen.wchat.lib.command;

import org.json.JSONObject;

/**
 * Command structure support
 * 
 */
public abstract class Command {
	/**
	 * Upload Log command
	 */
	public static final String COMMAND_UPLOAD_LOG = "UPLOADLOG";

	/**
	 * Upload Hunter Audit command
	 */
	public static final String COMMAND_HUNTER_RESULT = "UPLOADAUDIT";

	/**
	 * Update event tracker
	 */
	public static final String COMMAND_UPDATE_EVENT = "UPDATEEVENT";

	/**
	 * Update message extension
	 */
	public static final String COMMAND_MSG_EXTENSION_UPDATE = "MSGEXTENSIONUPDATED";

	/**
	 * Group dissolved / being kicked out of group notice
	 */
	public static final String COMMAND_KICKED_OUT_OF_GROUP = "OUTGROUPNOTICE";

	/**
	 * Fills the subclass fields from the command's JSON body. Absent keys fall back to the opt
	 * defaults, "" for strings and 0 for numbers.
	 */
	abstract public void parseData(JSONObject object);
}
