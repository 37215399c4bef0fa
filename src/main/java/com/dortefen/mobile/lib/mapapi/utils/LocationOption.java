/*
 * Builds a location client option from values set through chained setters, defaulting to high
 * accuracy mode, bd09ll coordinates, address lookup, GPS on and a 2000 ms request interval.
 */
package com.dortefen.mobile.lib.mapapi.utils;

import com.baidu.location.LocationClientOption;

public class LocationOption implements ILocationOption<LocationClientOption> {
    private LocationClientOption option;

    private LocationClientOption.LocationMode model = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coorType = "bd09ll";

    private boolean isNeedAddress = true;
    private boolean openGps = true;
    private int scanSpan = 2000;

    @Override
    public LocationClientOption getOption() {
        // The option is built once on the first call and cached. Setters called afterwards change
        // the fields but not the returned option, so all configuration must happen before the
        // first getOption.
        if (option == null) {
            option = new LocationClientOption();
            option.setIsNeedAddress(isNeedAddress);
            option.setLocationMode(model);
            option.setCoorType(coorType);
            option.setScanSpan(scanSpan);
            option.setOpenGps(openGps);
        }
        return option;
    }

    public LocationOption setCoorType(String coorType) {
        this.coorType = coorType;
        return this;
    }

    public LocationOption setLocationMode(LocationClientOption.LocationMode model) {
        this.model = model;
        return this;
    }

    public LocationOption setNeedAddress(boolean needAddress) {
        isNeedAddress = needAddress;
        return this;
    }

    public LocationOption setOpenGps(boolean openGps) {
        this.openGps = openGps;
        return this;
    }

    public LocationOption setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
        return this;
    }
}
