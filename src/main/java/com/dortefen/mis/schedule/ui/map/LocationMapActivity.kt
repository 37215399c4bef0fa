/*
 * Declares a routed map activity that is also a click listener, a map status listener and a
 * geocoder result listener. This lets one object receive view taps, the start, progress and end of
 * map status changes, and both forward and reverse geocode results.
 */
package com.dortefen.mis.schedule.ui.map

import android.view.View
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity

@Route(path = "mis://schedule/locationMap")
class LocationMapActivity: BaseActivity(), View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    /**
     * Forward geocode results, from address to coordinates, come here. Reverse results arrive in
     * onGetReverseGeoCodeResult.
     */
    override fun onGetGeoCodeResult(p0: GeoCodeResult?) {
        TODO("Not yet implemented")
    }

    override fun onMapStatusChangeFinish(p0: MapStatus?) {
        TODO("Not yet implemented")
    }

    override fun onGetReverseGeoCodeResult(p0: ReverseGeoCodeResult?) {
        TODO("Not yet implemented")
    }

    override fun onMapStatusChange(p0: MapStatus?) {
        TODO("Not yet implemented")
    }

    /**
     * This start overload carries an extra integer from the map SDK alongside the status.
     */
    override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
        TODO("Not yet implemented")
    }

    override fun onMapStatusChangeStart(p0: MapStatus?) {
        TODO("Not yet implemented")
    }

    override fun onClick(p0: View?) {
        TODO("Not yet implemented")
    }


}
