package com.dortefen.mis.schedule.interfacecall;

import android.view.View;

/**
 * 吸顶标志类
 */
public interface StickyView {
    /**
     * 判断一个view是否时吸顶标志view
     * @return 是否为吸顶类
     */
    boolean isStickyView(View view);

    /**
     * 获取吸顶标志类型
     */
    int getStickViewType();

    /**
     * 获取非吸顶类型
     */
    int getNoStickViewType();
}
