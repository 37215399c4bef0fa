// Stand-in for the Getui SDK (not served), GWS extension: an HTTP GET the extension makes; the body goes to onResponse.
package com.igexin.push.extension.distribution.gws.http;

public abstract class GwsHttpRequest {
    public String url;

    public abstract void onResponse(byte[] body);

    public abstract void onError(Exception e);
}
