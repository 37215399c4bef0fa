package com.dortefen.mobile.lib.log;

public final class R {
  private R() {}
  public static final class string {
    public static final int app_name = 0x7f110079;

    private string() {}
  }
}
