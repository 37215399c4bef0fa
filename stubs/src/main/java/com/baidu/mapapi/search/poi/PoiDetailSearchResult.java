package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map POI search SDK (not served here; there is no map service): a result kind the app's listener receives but doesn't read.
 */
public class PoiDetailSearchResult {
}
