/*
 * Holds seven string fields set one at a time through setters and turns them, on demand, into a
 * JSON string with all of them nested under a single "invitation" object. The getters and setters
 * only read and write the fields, and extend() alone builds output, so every wanted field has to
 * be set before extend() is called.
 */
package com.dortefen.mobile.imlib.model.wrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class WRTCExtendWrapper {
    private String id;
    private String title;
    private String url;
    private String rootcateid;
    private String cateid;
    private String role;
    private String scene;

    /**
     * Builds new JSON objects on each call, so later setter calls show up in the next result;
     * org.json's put drops a key whose value is null, so with only id "7" set the result is
     * {"invitation":{"id":"7"}}.
     */
    public String extend() {
        JSONObject extend = new JSONObject();
        JSONObject invitationExtend = new JSONObject();
        try {
            invitationExtend.put("id", id);
            invitationExtend.put("title", title);
            invitationExtend.put("url", url);
            invitationExtend.put("rootcateid", rootcateid);
            invitationExtend.put("cateid", cateid);
            invitationExtend.put("role", role);
            invitationExtend.put("scene", scene);
            extend.put("invitation", invitationExtend);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and whatever was put before the failure is
            // still returned as a string.
            e.printStackTrace();
        }
        return extend.toString();
    }

    public String getCateid() {
        return cateid;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getRootcateid() {
        return rootcateid;
    }

    public String getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRootcateid(String rootcateid) {
        this.rootcateid = rootcateid;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
