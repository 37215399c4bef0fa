/*
 * Gets the device's current position for a web page. onCreate asks for fine location permission,
 * and only the granted callback starts the location service. The listener then reports coordinates
 * through callbackSuccess or a failure through callbackFail. Both callbacks are overridden, so
 * each answer also tries to log an analytics event whose difftime is measured from startTime. The
 * service and listener are created lazily and reused, and stopLoc ends updates once a usable fix
 * arrives or a null report arrives as the fifth or later report.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.mapapi.utils.LocationService;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.LocationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 功能详述: 获取定位的资质<br>
 */
@Route(path = "meishi://location/locationDegrees")
public class LocationPlugin extends AbsWebPlugin{

    /**
     * Created on the first startLoc and kept for later calls; stopLoc stops it and unregisters the
     * listener but keeps the instance.
     */
    private LocationService mapService;
    private LocationCallback mapCallback;
    private static int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Set at each startLoc so difftime measures the time from starting location to the answer.
     * Before any start it is 0, so a permission failure on the first request reports the current
     * epoch milliseconds as difftime.
     */
    private long startTime;


    public LocationPlugin(){}

    /**
     * Skips logging when the activity is gone. On failure it adds an environment string, for
     * example locopen:true-locperm:false-netopen:true, which records whether location is enabled,
     * whether permission is granted and whether the network is up, and also writes it to the debug
     * log.
     */
    private void eventAnalytics(boolean result){
        if(activity == null || activity.isDestroyed()) return;

        // 统计事件
        Properties properties = new Properties();
        properties.put("difftime", "" + (System.currentTimeMillis() - startTime));
        if(!result){
            String environmentInfoMap = "locopen:" + LocationUtils.isLocationEnabled() + "-locperm:" + LocationUtils.getMapAuthorityState(activity)
                    + "-netopen:" + NetworkUtils.isConnected(activity);
            properties.put("environment", environmentInfoMap);

            MisLog.d("LocationPlugin", "locfail:" + properties.toString());
        }
        AnalysisCenter.onEvent(activity, "android_js_api_location", properties);
    }


    /**
     * The base failure callback runs first and the event is logged after it, so the page is
     * answered even when analytics is skipped.
     */
    @Override
    protected void callbackFail(int code, String errorMsg) {
        super.callbackFail(code, errorMsg);
        eventAnalytics(false);
    }

    /**
     * Same order as the failure path: answer the page, then record a successful event.
     */
    @Override
    protected void callbackSuccess(HashMap hashMap) {
        super.callbackSuccess(hashMap);
        eventAnalytics(true);
    }

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {

        // A missing or destroyed activity ends the request without any callback, so the page gets
        // no answer.
        if(activity == null || activity.isDestroyed()){
            return;
        }

        // Location starts only from the granted callback. When the user refuses or cancels, the page gets -101.
        DynamicPermissionManager.from(activity)
                .request(Permission.LOCATION_FINE.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权定位权限，才能获取您的当前位置")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted){
                        // The granted flag is not inspected; reaching this callback is enough to
                        // start location.
                        startLoc();
                        return null;
                    }
                }).denied(new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> deniedList) {
                        callbackFail(-101, "没有定位权限");
                        return null;
                    }
                }).cancel(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        callbackFail(-101, "没有定位权限");
                        return null;
                    }
                }).checkPermission();
    }

    /**
     * Handles a system permission result that arrives under request code 1001. Only the first
     * grant entry is checked, and an empty array counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST_CODE == requestCode) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoc();
            }else{
                callbackFail(-101, "没有定位权限");
            }
        }
    }

    /**
     * Counts listener reports over the plugin's life; it is never reset, so the count carries over
     * between starts.
     */
    private  int locationCount=0;
    /**
     * The listener is registered before the service starts, so the first report already has a
     * receiver. A repeated call registers the same listener instance again.
     */
    private void startLoc(){
        startTime = System.currentTimeMillis();
        if(mapService == null){
            mapService = new LocationService(BaseApplication.getAppContext());
        }
        if(mapCallback == null){
            mapCallback = new LocationCallback();
        }
        mapService.registerLocationListener(mapCallback);
        mapService.start();
    }
    /**
     * Does nothing if location was never started.
     */
    private void stopLoc(){
        if(mapService != null){
            mapService.stop();
            mapService.unregisterLocationListener();
        }

    }
    /**
     * An inner class, so it can reach the plugin's counter and callbacks. A report is accepted
     * only when both coordinates are non-zero and not Double.MIN_VALUE.
     */
    class LocationCallback extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationCount++;
            // From the fifth report on, a null report fails the request. For example, null reports
            // 1 to 4 are only counted, and a null fifth report sends -101. A non-null fifth report
            // skips this branch and is checked below.
            if(locationCount>=5 && bdLocation==null){
                callbackFail(-101, "定位失败");
                finish();
                stopLoc();
            }
            // Null reports short of the fifth just wait for the next one.
            if(bdLocation == null) return;
            //定位成功
            if(bdLocation.getLatitude() != 0d && bdLocation.getLongitude() != 0d
                    && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE){
                // Updates stop before the page is answered, so later reports do not reach it.
                stopLoc();
                HashMap<String , String> hashMap = new HashMap<String, String>();
                hashMap.put("longitude",String.valueOf(bdLocation.getLongitude()));
                hashMap.put("latitude",String.valueOf(bdLocation.getLatitude()));
                // name carries the fix's address string, next to the coordinates converted to
                // strings.
                hashMap.put("name",bdLocation.getAddrStr());

                callbackSuccess(hashMap);
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            // Diagnostics are only logged; they neither fail nor finish the request.
            MisLog.d("LocationPlugin", "locType:" + i + "--diagnosticType:" + i1 + "--diagnosticMessage:" + s);
        }
    }
}
