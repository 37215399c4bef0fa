/*
 * Routes each scanned code through one shared interceptor chain. A single lazily created instance
 * owns the chain, which starts with six built-in interceptors. Callers may add one extra list of
 * interceptors. They then call dealResult for each scan, which points the chain at the current
 * activity and request, rewinds it and runs it.
 */
package com.dortefen.mobile.plugin.qrcode.handle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptorChain;
import com.dortefen.mobile.plugin.qrcode.chain.ScanRequest;
import com.dortefen.mobile.plugin.qrcode.scan.AddGroupInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.ConferenceInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.DefaultInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.DunAuthInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.MisPcAuthInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.WebInterceptor;

import java.util.Arrays;
import java.util.List;

public class CodeHandle {

    private static CodeHandle mInstance;
    /**
     * Becomes true after the first call to addInterceptors, so any later call returns without
     * touching the chain.
     */
    private boolean initInterceptors = false;

    /**
     * DefaultInterceptor's match returns true for any input, and it is placed last in this
     * built-in list.
     */
    private List<ScanInterceptor> mDefaultInterceptor = Arrays.asList(new ConferenceInterceptor(),
            new AddGroupInterceptor(),
            new WebInterceptor(),
            new DunAuthInterceptor(),
            new MisPcAuthInterceptor(),
            new DefaultInterceptor());

    private ScanInterceptorChain mScanInterceptorChain;

    private CodeHandle() {
        mScanInterceptorChain = new ScanInterceptorChain();
        mScanInterceptorChain.addInterceptors(mDefaultInterceptor);
    }

    /**
     * Creates the instance on the first call and checks again inside the class lock, so two
     * threads racing here build only one handler.
     */
    public static CodeHandle getInstance() {
        if (mInstance == null) {
            synchronized (CodeHandle.class) {
                if (mInstance == null) {
                    mInstance = new CodeHandle();
                }
            }
        }
        return mInstance;
    }

    public void addInterceptors(@NonNull List<ScanInterceptor> interceptors) {
        if (initInterceptors) {
            return;
        }
        mScanInterceptorChain.addInterceptors(interceptors);
        initInterceptors = true;
    }

    /**
     * The same chain object serves every scan, so the activity and request are replaced and
     * resetIndex is called before each process run.
     */
    public void dealResult(@NonNull ScanRequest scanRequest, @NonNull Activity context) {
        mScanInterceptorChain.setActivity(context);
        mScanInterceptorChain.setRequest(scanRequest);
        mScanInterceptorChain.resetIndex();
        mScanInterceptorChain.process();
    }
}
