package com.dortefen.mobile.loadingview;

/** The state a LoadingView shows. */
public enum LoadingStatus {
    GONE, LOADING, FRESH, NO_DATA, NO_PERMISSION, NO_CONVERSATION, NET_404, TIME_OUT
}
