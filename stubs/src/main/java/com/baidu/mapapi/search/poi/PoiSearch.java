package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map POI search SDK (not served here; there is no map service): a search in a city
 * looks the keyword up in the names and addresses of a small place directory (places.txt beside this class),
 * the city's places first (only those with cityLimit), a page of pageCapacity at pageNum, and answers its
 * listener at once.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null) {
            return false;
        }
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> elsewhere = new ArrayList<>();
        String keyword = option.keyword == null ? "" : option.keyword.toLowerCase();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 5) continue;
                if (!(f[1] + " " + f[2]).toLowerCase().contains(keyword)) continue;
                PoiInfo info = new PoiInfo();
                info.name = f[1];
                info.address = f[2];
                info.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                if (f[0].equals(option.city)) inCity.add(info);
                else if (!option.cityLimit) elsewhere.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("the POI stand-in's places", e);
        }
        inCity.addAll(elsewhere);
        PoiResult result = new PoiResult();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < inCity.size() && i < from + option.pageCapacity; i++) {
            result.getAllPoi().add(inCity.get(i));
        }
        listener.onGetPoiResult(result);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
