/*
 * Default page grid of two rows by five columns, which gives ten stickers per page.
 */
package com.dortefen.mobile.sticker.model;

/**
 * 表情分页的默认行列配置
 */
public class StickerConstant {
    public static final int DEFAULT_ROW = 2;
    public static final int DEFAULT_COLUMN = 5;
    static final int DEFAULT_CONTAIN = DEFAULT_ROW * DEFAULT_COLUMN;

}
