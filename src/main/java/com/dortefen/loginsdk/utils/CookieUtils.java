/*
 * Writes tickets into the WebView CookieManager and formats them for a Cookie header. setCookies
 * sets each named ticket that has a domain on that domain and on every domain of AppConfig2's
 * list, then flushes once so the cookies reach storage. clearCookies removes all cookies, not only
 * the tickets.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.model.TicketBean;

import java.util.HashSet;
import java.util.List;

/**
 * Puts tickets into the web views' cookies.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    /** Sets each ticket on its own domain and on every domain of the config's domain list. */
    public static void setCookies(List<TicketBean> tickets) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        HashSet<String> extraDomains = AppConfig2.getDomainList();
        for (TicketBean ticket : tickets) {
            // Tickets without a name or a domain are skipped rather than written as a nameless
            // cookie or a cookie with no host.
            if (TextUtils.isEmpty(ticket.getName()) || TextUtils.isEmpty(ticket.getDomain())) {
                continue;
            }
            setCookie(manager, ticket, ticket.getDomain());
            for (String domain : extraDomains) {
                setCookie(manager, ticket, domain);
            }
        }
        manager.flush();
    }

    private static void setCookie(CookieManager manager, TicketBean ticket, String domain) {
        String host = domain.startsWith(".") ? domain.substring(1) : domain;
        String path = TextUtils.isEmpty(ticket.getPath()) ? "/" : ticket.getPath();
        StringBuilder cookie = new StringBuilder(ticket.getName()).append('=').append(ticket.getValue())
                .append("; domain=").append(domain).append("; path=").append(path);
        // An expire of zero or less adds no max-age, so the cookie lasts only for the session.
        if (ticket.getExpire() > 0) {
            cookie.append("; max-age=").append(ticket.getExpire());
        }
        manager.setCookie("https://" + host + path, cookie.toString());
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /** "name1=value1; name2=value2" for a Cookie header. */
    public static String toCookieString(List<TicketBean> tickets) {
        StringBuilder builder = new StringBuilder();
        for (TicketBean ticket : tickets) {
            // The separator goes before every entry but the first; an empty list gives an empty
            // string.
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(ticket.getName()).append('=').append(ticket.getValue());
        }
        return builder.toString();
    }
}
