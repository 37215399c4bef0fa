package com.dortefen.wchat.lib.command;

import org.json.JSONObject;

/**
 * Upload log command
 * 
 */
public class UploadLogCommand extends Command {
	public long	start_time;		// Earliest time of log
	public long	end_time;		// Latest time of log
	
	/**
	 * Absent keys give 0 for either bound.
	 */
	@Override
	public void parseData(JSONObject data) {
		start_time = data.optLong("start_time");
		end_time = data.optLong("end_time");
	}	
}
