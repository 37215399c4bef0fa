/*
 * Integer sticker categories, normal (0) and special (1), plus a source-retained StickerType
 * annotation.
 */
package com.dortefen.mobile.sticker.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表情分类
 */
public class Type{

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerType {}
}
