/*
 * Holds one ticket and converts it to and from JSON with the same six keys, so a ticket written by
 * toJson can be read back by decode.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ticket (a cookie) the passport server handed out: name=value for a domain and path.
 */
public class TicketBean {
    private String name;
    private String domain;
    private String value;
    private long expire;
    private String path;
    private int domainId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public long getExpire() { return expire; }
    public void setExpire(long expire) { this.expire = expire; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getDomainId() { return domainId; }
    public void setDomainId(int domainId) { this.domainId = domainId; }

    /**
     * org.json drops a key whose value is null, so a ticket with a null name or path is written
     * without that key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("domain", domain);
        json.put("value", value);
        json.put("expire", expire);
        json.put("path", path);
        json.put("domainId", domainId);
        return json;
    }

    public static TicketBean decode(JSONObject json) {
        TicketBean bean = new TicketBean();
        bean.name = json.optString("name");
        bean.domain = json.optString("domain");
        bean.value = json.optString("value");
        bean.expire = json.optLong("expire");
        // A missing path becomes "/" while missing strings become empty and missing numbers zero;
        // a ticket saved with a null path therefore reads back with path "/".
        bean.path = json.optString("path", "/");
        bean.domainId = json.optInt("domainId");
        return bean;
    }
}
