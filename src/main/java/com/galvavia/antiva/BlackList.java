/*
 * Static, shared data: a list of package names plus path strings for a virtual data layout and the
 * standard app data paths.
 */
package com.galvavia.antiva;

import java.util.ArrayList;

public class BlackList {
    /**
     * Public and mutable, so any caller can change it; the static block fills it with twenty
     * distinct names.
     */
    public static ArrayList<String> blackListedPackages = new ArrayList<>();

    /**
     * A regex kept as a plain String; "[0-9]*" matches zero or more digits, so both
     * "/virtual/data/user/0/" and "/virtual/data/user//" fit.
     */
    public static String virtualDataPathPattern = "/virtual/data/user/[0-9]*/";
    public static String virtualDataDataPrefix = "/virtual/data/data/";
    /**
     * Both paths end in a slash, so a package name can be appended directly.
     */
    public static String dataDataPath = "/data/data/";
    public static String dataUserZeroPath = "/data/user/0/";
    static {
        blackListedPackages.add("io.xudwoftencentmm");
        blackListedPackages.add("com.ding.loc.professional.xy");
        blackListedPackages.add("com.travel.anwhere");
        blackListedPackages.add("com.droi.adocker.pro");
        blackListedPackages.add("com.goku.daydayup");
        blackListedPackages.add("io.xndw");
        blackListedPackages.add("com.android.permissioncontroller");
        blackListedPackages.add("com.jtjsb.xnwzdashi");
        blackListedPackages.add("com.yunyou");
        blackListedPackages.add("com.imuji.vhelper");
        blackListedPackages.add("com.cxab.magicbox");
        blackListedPackages.add("cn.chuci.and.wkfenshen");
        blackListedPackages.add("cn.ctwss.xbqrdinc01");
        blackListedPackages.add("com.svm.proteinbox_multi");
        blackListedPackages.add("com.excelliance.dualaid");
        blackListedPackages.add("com.xunrui.duokai_box");
        blackListedPackages.add("com.cataclysm");
        blackListedPackages.add("com.leozihu.dingk");
        blackListedPackages.add("free.game.video.box.fun");
        blackListedPackages.add("com.droi.adocker");
    }
}
