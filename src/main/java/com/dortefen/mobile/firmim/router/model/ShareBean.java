/*
 * ShareNode's Gson parse fills these four strings by matching JSON keys to field names.
 */
package com.dortefen.mobile.firmim.router.model;

public class ShareBean {

    public String title;

    public String summary;

    public String webUrl;

    public String imgUrl;
}
