/*
 * Holds one account of a business path with its tickets and moves it between three forms. parse
 * builds it from a ticket answer, toJson writes it to JSON, and decode reads it back. The keys
 * toJson writes are the ones decode reads.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An account of one business path (bizpath) with its tickets.
 */
public class AccountBean {
    private String bizpath;
    private String uid;
    private int accountType;
    private int businessType;
    /**
     * Never null: each way of creating the bean sets a list, and getTicket hands out this list
     * itself.
     */
    private ArrayList<TicketBean> ticket = new ArrayList<>();

    public String getBizpath() { return bizpath; }
    public void setBizpath(String bizpath) { this.bizpath = bizpath; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public int getAccountType() { return accountType; }
    public int getBusinessType() { return businessType; }
    public ArrayList<TicketBean> getTicket() { return ticket; }

    /**
     * The account of bizPath holding the tickets of the bean's ticket array, or null when there
     * are none.
     */
    public static AccountBean parse(String bizPath, TicketAnswerBean answerBean) {
        // A null bean, a missing ticket array and an empty array all give null, so callers must
        // check for it.
        if (answerBean == null || answerBean.getTicketArray() == null || answerBean.getTicketArray().isEmpty()) {
            return null;
        }
        AccountBean bean = new AccountBean();
        bean.bizpath = bizPath;
        bean.uid = answerBean.getUserId();
        // The list is copied, so later changes to the answer's list don't reach this account;
        // accountType and businessType stay 0 here.
        bean.ticket = new ArrayList<>(answerBean.getTicketArray());
        return bean;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bizpath", bizpath);
        json.put("uid", uid);
        json.put("accountType", accountType);
        json.put("businessType", businessType);
        JSONArray tickets = new JSONArray();
        for (TicketBean bean : ticket) {
            tickets.put(bean.toJson());
        }
        json.put("ticket", tickets);
        return json;
    }

    public static AccountBean decode(JSONObject json) {
        AccountBean bean = new AccountBean();
        // For missing keys, optString gives an empty string and optInt gives 0, and a missing
        // ticket array gives an empty list. So decode never fails on absent fields.
        bean.bizpath = json.optString("bizpath");
        bean.uid = json.optString("uid");
        bean.accountType = json.optInt("accountType");
        bean.businessType = json.optInt("businessType");
        bean.ticket = BeanUtils.decodeTickets(json.optJSONArray("ticket"));
        return bean;
    }
}
