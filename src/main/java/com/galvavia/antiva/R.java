package com.galvavia.antiva;

/** Application-specific resources. */
public final class R {
  private R() {}

  /** Resource type for {@code R.string}. */
  public static final class string {
    private string() {}

    /** Application name. */
    public static final int app_name = 0x7f110079;
  }
}
