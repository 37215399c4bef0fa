package com.dortefen.mobile.plat.compo.busi;

public final class R {
    private R() {
    }
}
