/*
 * Parses a passport JSON answer into one bean that also carries the user and the tickets through
 * its TicketAnswerBean base, so a single decoded object serves both the login result and the
 * ticket stores.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.saas.model.CompanyBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A passport answer: {code, msg, data{userid, username, tickets[], companies[], proxyRegister,
 * regToken}}. Code 0 is success; the tickets go to TicketService.
 */
public class PassportCommonBean extends TicketAnswerBean {
    private int code = -1;
    private String msg;
    private boolean proxyRegister;
    private String regToken;
    private ArrayList<CompanyBean> companyBeans = new ArrayList<>();

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public boolean isProxyRegister() { return proxyRegister; }
    public String getRegToken() { return regToken; }
    public ArrayList<CompanyBean> getCompanyBeans() { return companyBeans; }

    public static PassportCommonBean decode(JSONObject json) {
        PassportCommonBean bean = new PassportCommonBean();
        // A missing or non-integer code falls back to -1, the same as the field's default, so an
        // answer without a code is never read as success (0).
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object, userId, userName and regToken stay null, proxyRegister stays
        // false and the company list stays empty; with one, absent string keys become empty
        // strings.
        if (data != null) {
            bean.setUserId(data.optString("userid"));
            bean.setUserName(data.optString("username"));
            bean.proxyRegister = data.optBoolean("proxyRegister");
            bean.regToken = data.optString("regToken");
            // The ticket array is set only when the key exists, so an answer without tickets
            // leaves it null rather than empty.
            if (data.has("tickets")) {
                bean.setTicketArray(BeanUtils.decodeTickets(data.optJSONArray("tickets")));
            }
            JSONArray companies = data.optJSONArray("companies");
            // Entries that are not objects are skipped: companies [{"name":"A","token":"t"}, 5]
            // yields one CompanyBean.
            for (int i = 0; companies != null && i < companies.length(); i++) {
                JSONObject company = companies.optJSONObject(i);
                if (company != null) {
                    bean.companyBeans.add(new CompanyBean(company.optString("name"), company.optString("token")));
                }
            }
        }
        return bean;
    }
}
