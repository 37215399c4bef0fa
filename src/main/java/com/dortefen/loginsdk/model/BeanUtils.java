/*
 * Turns stored JSON arrays into lists of AccountBean or TicketBean, skipping any entry that isn't
 * a JSON object; a null array gives an empty list.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Decodes the stored ticket JSON.
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    public static ArrayList<AccountBean> decodeCloudTickets(JSONArray array) {
        ArrayList<AccountBean> accounts = new ArrayList<>();
        // The null check sits in the loop condition, so a null array ends the loop at once. For
        // example, [{...}, 5, {...}] yields two accounts.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                accounts.add(AccountBean.decode(array.optJSONObject(i)));
            }
        }
        return accounts;
    }

    public static ArrayList<TicketBean> decodeTickets(JSONArray array) {
        ArrayList<TicketBean> tickets = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                tickets.add(TicketBean.decode(array.optJSONObject(i)));
            }
        }
        return tickets;
    }

    /** An unreadable string gives an empty list. */
    public static ArrayList<TicketBean> decodeTicketArray(String json) {
        // Only JSONException is caught here; it turns into an empty list.
        try {
            return decodeTickets(new JSONArray(json));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }
}
