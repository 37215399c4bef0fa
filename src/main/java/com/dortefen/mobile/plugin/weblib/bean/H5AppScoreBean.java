/*
 * Holds a web app's id, name, score and comment, with a getter and setter per field. The setters
 * run no checks, so setScore accepts any int.
 */
package com.dortefen.mobile.plugin.weblib.bean;

/**
 * A user's score (1..5) and comment for a web app, sent by ScoreRequestCenter.
 */
public class H5AppScoreBean {
    private String appId;
    private String appName;
    private int score;
    private String comment;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
