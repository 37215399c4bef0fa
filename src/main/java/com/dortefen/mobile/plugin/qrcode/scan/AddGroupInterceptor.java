package com.dortefen.mobile.plugin.qrcode.scan;

import android.net.Uri;
import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;
import com.dortefen.mobile.router_base.im.IGroupService;

public class AddGroupInterceptor implements ScanInterceptor {
    @Override
    public void intercept(Chain chain) {
        ScanInterceptorChain scanInterceptorChain = (ScanInterceptorChain) chain;
        Uri uri = Uri.parse(scanInterceptorChain.getRequest().url);
        Bundle bundle = new Bundle();
        // A query parameter that is absent from the url is stored as null in the Bundle.
        bundle.putString("groupId", uri.getQueryParameter("groupId"));
        bundle.putString("userTag", uri.getQueryParameter("userTag"));
        IGroupService groupService = (IGroupService) Router.build("/im/addGroup").navigation(scanInterceptorChain.getContext());
        groupService.addGroupMemb(scanInterceptorChain.getContext(), bundle);
    }

    @Override
    public boolean match(String url) {
        // The prefix test is case-sensitive, and an https link to the same host does not match.
        return url.startsWith("http://group.example");
    }
}
