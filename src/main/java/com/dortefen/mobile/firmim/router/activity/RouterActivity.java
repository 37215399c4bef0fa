/*
 * Activity with no layout that serves one queued route request. On creation, or when a new intent
 * reaches it, it pops the next request from RouterPresent and dispatches on its action. Scan
 * actions start the QR scanner for a result. onActivityResult then reports the scanned text or a
 * failure through the request's callback, clears the callback and the request, and finishes.
 */
package com.dortefen.mobile.firmim.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.firmim.router.RouterActions;
import com.dortefen.mobile.firmim.router.RouterPresent;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.router_base.login.ILogoutService;

import java.util.HashMap;

public class RouterActivity extends Activity {

    /**
     * Request being served; each onCreate or onNewIntent replaces it with the next queued one,
     * which may be null.
     */
    private RouteRequest request;
    /**
     * Shared by startScan and onActivityResult, so only the scanner's result is handled here.
     */
    private static int requestCode = 1001;

    private void scanFail(){
        request.getCallBack().onFail(request.getRequestID(),"ERROR","扫码失败",null);
        // Clearing the callback and the request after reporting keeps one request from being
        // answered twice.
        request.setCallback(null);
        request = null;
        finish();
    }

    private void scanSuccess(HashMap map){
        request.getCallBack().onSuccess(request.getRequestID(),null,map);
        request.setCallback(null);
        request = null;
        finish();
    }

    private void startScan(boolean resultCallBack){
        Intent intent = new Intent("mis.intent.action.QRCode");
        // The flag reaches the scanner as "ResultCallback"; either way the result returns through
        // onActivityResult with requestCode.
        intent.putExtra("ResultCallback",resultCallBack);
        startActivityForResult(intent,requestCode);
    }

    private void logout(){
        // The logout service is looked up by path and cast; the activity stays open afterwards.
        ILogoutService logout = (ILogoutService) Router.build("/mis/logoutService").navigation(this);
        logout.logout(this);
    }

    /**
     * An empty queue finishes the activity at once. "logout" signs out; "scanPage" and "scanResult"
     * open the scanner, the latter asking it to hand the scanned text back. Other actions leave it
     * open.
     */
    public void judgmentMethod() {
        if (request == null){
            finish();
            return;
        }
        String action = request.getAction();
        if (TextUtils.equals(action, "logout")){
            logout();
        } else if (TextUtils.equals(action, RouterActions.SCAN_PAGE)){
            startScan(false);
        } else if (TextUtils.equals(action, RouterActions.SCAN_RESULT)){
            startScan(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RouterActivity.requestCode == requestCode){
            if (resultCode == Activity.RESULT_OK){
                // The scanned text arrives as the "QrResult" extra and is passed on under
                // "codeResult", for example {codeResult=ABC}.
                String result = data.getStringExtra("QrResult");
                HashMap map = new HashMap();
                map.put("codeResult",result);
                scanSuccess(map);
            }else {
                scanFail();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = RouterPresent.popRequest();
        judgmentMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        request = RouterPresent.popRequest();
        judgmentMethod();
    }
}
