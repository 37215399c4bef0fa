package com.dortefen.mobile.firmim.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.middle.mis.protocol.router.IRouteMatcher;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

import java.net.URI;

public class MisRouterMatcher implements IRouteMatcher {

    /**
     * Turns "a=1&b=2" into Bundle strings a="1", b="2". Keys and values are trimmed but not
     * URL-decoded. A pair splits at its first '=', so "t=a=b" gives t="a=b"; a pair without '=',
     * e.g. "k", is skipped. A repeated key keeps its last value.
     */
    public static void parse(Bundle bundle, String queryString){
        if (TextUtils.isEmpty(queryString)){
            return;
        }
        String[] paramS = queryString.split("&");
        for (String item:paramS){
            if (TextUtils.isEmpty(item)){
                continue;
            }
            String[] keyValue = item.split("=", 2);
            if (keyValue.length == 2){
                bundle.putString(keyValue[0].trim(),keyValue[1].trim());
            }
        }
    }

    @Override
    public RouteRequest match(String uri) {
        try {
            URI uo = URI.create(uri);
            if (uo.getScheme().equals("mis") || uo.getScheme().equals("meishi")){
                String action = uo.getPath();
                String target = uo.getHost();
                if (action.startsWith("/")){
                    action = action.replaceFirst("/","");
                }
                Bundle bundle = new Bundle();
                parse(bundle,uo.getQuery());
                return new RouteRequest().setUri(uri).setTarget(target).setAction(action).setExtra(bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null means no match: another scheme, or a URI that could not be parsed.
        return null;
    }
}
