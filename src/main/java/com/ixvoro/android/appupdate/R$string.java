package com.ixvoro.android.appupdate;

public final class R$string {
  public static final int app_name = 0x7f10001b;

  private R$string() {}
}
