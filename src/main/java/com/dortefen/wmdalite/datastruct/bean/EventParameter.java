package com.dortefen.wmdalite.datastruct.bean;

import java.util.ArrayList;

/**
 * One recorded event: its id, kind (1 custom event, 2 page view, 3 crash), time and key-values.
 */
public class EventParameter extends FullHeader.Event {

	public String time;

	public EventParameter(String id, int flag, String time, ArrayList<FullHeader.KeyValue> keyValues) {
		this.id = id;
		this.flag = flag;
		this.time = time;
		this.keyValues = keyValues;
	}
}
