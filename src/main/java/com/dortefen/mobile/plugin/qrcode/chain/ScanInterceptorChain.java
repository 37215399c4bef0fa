/*
 * Runs scan interceptors in list order against one request. process advances a shared index, skips
 * those whose match rejects the URL, and hands itself to the first match, which can call process
 * to continue. Call resetIndex before reusing the chain.
 */
package com.dortefen.mobile.plugin.qrcode.chain;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanInterceptorChain implements ScanInterceptor.Chain {
    private List<ScanInterceptor> mInterceptors = new ArrayList<>();
    private int index = 0;
    private ScanRequest mRequest;
    /**
     * Held weakly, so getContext may return null once the activity is collected.
     */
    private WeakReference<Activity> mActivityRef;

    @Override
    public void process() {
        if (index >= mInterceptors.size()){
            return;
        }
        // The index moves before intercept runs, so a re-entrant process call starts at the next
        // interceptor.
        ScanInterceptor interceptor = mInterceptors.get(index++);
        if (interceptor.match(mRequest.url)){
            interceptor.intercept(this);
        }else {
            process();
        }
    }

    public void addInterceptors(List<ScanInterceptor> interceptors){
        mInterceptors.clear();
        mInterceptors.addAll(interceptors);
    }

    public Activity getContext(){
        return mActivityRef.get();
    }

    public ScanRequest getRequest() {
        return mRequest;
    }

    public void resetIndex(){
        index = 0;
    }

    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void setRequest(ScanRequest request) {
        mRequest = request;
    }
}
