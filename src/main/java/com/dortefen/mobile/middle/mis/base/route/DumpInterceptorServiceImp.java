package com.dortefen.mobile.middle.mis.base.route;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DumpInterceptorServiceImp extends InterceptService<DumpInterceptor> {

    @Override
    public void destory() {
        super.destory();
        interceptors.clear();
    }

    @Override
    void init(@Nullable List<DumpInterceptor> interceptors) {
        // Keeps the caller's list itself (or an empty one when none is given), so destory clears that same list.
        this.interceptors = interceptors != null ? interceptors : new ArrayList<DumpInterceptor>();
    }
}
