package com.dortefen.wchat.lib.command;

import org.json.JSONObject;

/**
 * Event command
 * 
 */
public class EventCommand extends Command {
	public String	userId;			        // user id
	public int	    userSource;			    // user source
	public String	eventType;			    // event type
	public String	eventInfo;			    // Event description
	public boolean	needOfflinePush;		// Whether offline push needs to be done
	
	/**
	 * Absent keys give "" for the strings and 0 for from_source.
	 */
	@Override
	public void parseData(JSONObject data) {
		userId = data.optString("from_id");
		userSource = data.optInt("from_source");
		eventType = data.optString("event_type");
		eventInfo = data.optString("event_info");
	}
	
	
}
