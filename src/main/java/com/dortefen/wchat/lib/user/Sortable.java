/*
 * Declares the one method that supplies a spelling key for sorting.
 */
package com.dortefen.wchat.lib.user;

public interface Sortable {
    /**
     * 获取用于比较大小的拼音字符串
     *
     * @return
     */
    String getSpellToCompare();
}
