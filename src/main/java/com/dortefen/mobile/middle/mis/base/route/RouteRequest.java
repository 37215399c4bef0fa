/*
 * Serializable, mutable description of one navigation: target Uri, host, path, action, extras,
 * type, intent flags, animations, request code, data, options bundle and a result callback.
 * setHost, setExtra, setAction, setRequestID, setFlags, setUri, setTarget, setRequestCode and
 * greenChannel return this so they can be chained. setData, setType, the animation setters,
 * callback and setActivityOptionsBundle return void.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class RouteRequest implements Serializable {

    /**
     * Sentinel meaning unset, used for requestID and both animations.
     */
    private static final int NO_VALUE = -1;

    //实际的跳转路由
    protected Uri uri;
    //跳转目标
    protected String host;

    protected int requestID = NO_VALUE;
    //path
    protected String target;
    //action
    protected String action;
    //参数值列表
    protected Bundle extra;
    //跳转类型
    protected String type;
    //启动类型
    protected int flags = 0;
    //进入动画
    private int enterAnim = NO_VALUE;
    //退出动画
    private int exitAnim = NO_VALUE;

    /**
     * Defaults to 0, unlike requestID, which starts at NO_VALUE.
     */
    protected int requestCode;

    protected Uri data;

    /**
     * Only greenChannel() sets this, and nothing in this class sets it back to false.
     */
    protected boolean greenChannel = false;

    @Nullable
    private Bundle activityOptionsBundle;
    //路由回调
    protected RouterCallback mCallBack;

    public Uri getUri() {
        return uri;
    }

    /**
     * Stores the callback that getCallBack returns, and does not return this for chaining.
     */
    public void callback(RouterCallback callback) {
        mCallBack = callback;
    }

    public String getHost() {
        return host;
    }

    public int getRequestID() {
        return requestID;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtra() {
        return extra;
    }

    public RouterCallback getCallBack() {
        return mCallBack;
    }

    public int getFlags() {
        return flags;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Uri getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    @Nullable
    public Bundle getActivityOptionsBundle() {
        return activityOptionsBundle;
    }

    public void setData(Uri data) {
        this.data = data;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RouteRequest setHost(String host) {
        this.host = host;
        return this;
    }

    public RouteRequest setExtra(Bundle extra) {
        this.extra = extra;
        return this;
    }

    public RouteRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public RouteRequest setRequestID(int requestID) {
        this.requestID = requestID;
        return this;
    }

    public RouteRequest setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public RouteRequest setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public RouteRequest setTarget(String target) {
        this.target = target;
        return this;
    }

    public RouteRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouteRequest greenChannel() {
        this.greenChannel = true;
        return this;
    }

    public void setActivityOptionsBundle(@Nullable Bundle activityOptionsBundle) {
        this.activityOptionsBundle = activityOptionsBundle;
    }

    @Override
    public String toString() {
        // Leaves out type, flags, animations, data, greenChannel and the options bundle. It quotes
        // requestID even though it is an int, for example requestID='-1' while unset.
        return "RouteRequest{" +
                "uri='" + uri + '\'' +
                ", host='" + host + '\'' +
                ", requestID='" + requestID + '\'' +
                ", target='" + target + '\'' +
                ", action='" + action + '\'' +
                ", extra=" + extra +
                ", requestCode=" + requestCode +
                ", mCallBack=" + mCallBack +
                '}';
    }

}
