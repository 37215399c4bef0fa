/*
 * Orders apps by numeric categorySort, then by sortId within a category.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.Comparator;

/**
 * app排序比较器，先按 categorySort 再按 sortId 排序；
 * categorySort 无法解析为数字时按 0 处理
 */
public class AppSortComparator implements Comparator<AppModel> {
    private int parseSortValue(String sortValue) {
        try {
            // Null or non-numeric values parse to 0 and sort as category 0.
            return Integer.parseInt(sortValue);
        } catch (Exception e){
            return 0;
        }
    }
    /**
     * Java List Collection排序实现Comparator接口重写compare方法
     */
    @Override
    public int compare(AppModel p1, AppModel p2) {

        // A null on either side counts as equal.
        if (p1 == null || p2 == null) {
            return 0;
        }
        int category1234 = parseSortValue(p1.categorySort);
        int category3456 = parseSortValue(p2.categorySort);
        //正排序
        if (category1234 > category3456 ) {
            return 1;
        }
        //负排序
        if (category1234 < category3456) {
            return -1;
        }
        //同值处理
        if (category1234 == category3456) {
            return p1.sortId - p2.sortId;
        }
        return 0;
    }

}
