package com.dortefen.mobile.sticker.util;

import com.dortefen.mobile.base.common.utils.SizeUtils;

/**
 * The sticker module's name for foundation's SizeUtils: dp2px and the other conversions are
 * inherited from it.
 */
public class StickerSizeUtil extends SizeUtils {
}
