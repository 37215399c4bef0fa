/*
 * Builds a ClientConfig from a JSON reply by reading the fields under its "data" object, including
 * the optional "hunter" and "wos" sub-objects. parse returns null when the text is not valid JSON
 * or has no "data" object. Malformed JSON only prints a stack trace and does not throw.
 */
package com.dortefen.wchat.lib.clientconfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK meta info config
 */
public class ClientConfig {

	public long hunterExpireTime;// *milliseconds*
	public long configExpireTime;// ClientConfig expiration time

	public String hiddenEntrance;// whether the input extension button is hidden

	public long fileStoreExpireTime;// file server storage expiration time for files
	public long videoStoreExpireTime;// file server storage expiration time for videos
	
	public static ClientConfig parse(String json){
		JSONObject data = null;
		try {
			JSONObject obj = new JSONObject(json);
			data = obj.optJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ClientConfig config = null;
		// Missing keys fall back to the library defaults: optString gives "" and optLong gives 0,
		// so an absent "config_expire_time" reads as 0.
		if(data != null){
			config = new ClientConfig();
			
			config.hiddenEntrance = data.optString("input_extension_button_hidden");
			config.configExpireTime = data.optLong("config_expire_time");
			
			JSONObject hunter = data.optJSONObject("hunter");
			// Without a "hunter" object, hunterExpireTime stays 0. Both store times likewise stay
			// 0 when "wos" is absent.
			if(hunter!=null){
				config.hunterExpireTime = hunter.optLong("expire_time_ms");
			}

			JSONObject wos = data.optJSONObject("wos");
			if(wos!=null){
				config.fileStoreExpireTime = wos.optLong("file_store_expire_time");
				config.videoStoreExpireTime = wos.optLong("video_store_expire_time");
			}
		}
		
		return config;
	}
	
	@Override
	public String toString() {
		return "ClientConfig{" +
				"hunterExpireTime=" + hunterExpireTime +
				", configExpireTime=" + configExpireTime +
				", hiddenEntrance='" + hiddenEntrance + '\'' +
				", fileStoreExpireTime=" + fileStoreExpireTime +
				", videoStoreExpireTime=" + videoStoreExpireTime +
				'}';
	}
}
