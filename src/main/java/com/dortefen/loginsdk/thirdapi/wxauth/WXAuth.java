/*
 * Forwards login requests to an optional injected IWXAuth implementation. auth passes a request on
 * only if an implementation exists and the com.tencent.mm app is found; otherwise it answers the
 * callback itself with a code and two empty strings. checkInsert asks the implementation first and
 * falls back to a package-manager lookup. All state is the one static impl, shared by every
 * caller.
 */
package com.dortefen.loginsdk.thirdapi.wxauth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.data.AppConfig2;

/**
 * openApi 获取微信用户信息接口，允许注入
 */
public class WXAuth {

  private static IWXAuth impl;

  /**
   * 将微信实现注入至登录sdk中, 如果没有注入对应的实现，login-sdk运行不会出错，只会给callback 结果为 3
   *
   * @param impl 微信登录实现
   */
  public static void inject(IWXAuth impl) {
    WXAuth.impl = impl;
  }

  public static void auth(String scene, @NonNull IWXAuth.Callback callback) {
    // The checks run in this order, so a missing implementation reports 3 even when the app is
    // also absent, a case that would otherwise give 4.
    if (impl == null) {
      callback.onResult(3, "", "");
      return;
    }

    if (!checkInsert()) {
      callback.onResult(4, "", "");
      return;
    }

    impl.auth(scene, callback);
  }

  /**
   * 查看当前设备是否安装微信
   *
   * @return true 安装微信，反正没有安装
   */
  public static boolean checkInsert() {
    // If the implementation reports false, or there is none, the package-manager lookup still
    // decides, so this can be true without an implementation.
    return (impl != null && impl.checkInsert()) || isWeiXinInsert();
  }

  /**
   * 获取微信openId
   *
   * @return openId
   */
  public static String getOpenId() {
    if (impl != null) {
      return impl.getOpenId();
    }
    return "";
  }

  /**
   * 拉起微信
   *
   * @return true 成功
   */
  public static boolean openWXApp() {
    try {
      return openWxApp();
    } catch (Throwable throwable) {
      return false;
    }
  }

  private static boolean openWxApp() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setPackage("com.tencent.mm");
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    intent.setComponent(componentName);
    // The app is launched only when the explicit LauncherUI component resolves, so a missing app
    // gives false instead of an exception.
    if (intent.resolveActivity(AppConfig2.context.getPackageManager()) != null) {
      AppConfig2.context.startActivity(intent);
      return true;
    } else {
      return false;
    }
  }

  /**
   * 判断微信是否安装，用于openApi没有注入的情况
   *
   * @return 安装置否
   */
  private static boolean isWeiXinInsert() {
    try {
      // An uninstalled package makes getPackageInfo throw NameNotFoundException, and a null
      // context also throws; both reach the catch and give false.
      PackageInfo pi = AppConfig2.context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
      if (pi != null) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 查看是否注入，判断系统是否回收，是否不存活
   *
   * @return 是否有注入
   */
  public static boolean isInject() {
    // Returns false once AppConfig2 reports it is recycled, even while an implementation is still
    // held.
    return impl != null && !AppConfig2.isRecycled();
  }
}
