/*
 * Checks the sort keys ObjBean derives from its name: full pinyin, an upper-case first letter and
 * a section char, with "#" and "~" for names not starting with a letter or empty. It also checks
 * that a parcel round trip keeps the id and derives the sort word again from the name.
 */
package com.dortefen.customview.sticky;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjBeanTest {
    /**
     * Sets only the name, so each test sees just the keys computed from it.
     */
    private static ObjBean named(String name) {
        ObjBean bean = new ObjBean();
        bean.name = name;
        return bean;
    }

    @Test
    public void chineseNameSortsUnderItsPinyinLetter() {
        ObjBean bean = named("张三");
        assertEquals("Z", bean.getSortWord());
        assertEquals('Z', bean.getSection());
        // The letter is the whole lower-case pinyin with no separator, and the sort word and
        // section are its first letter in upper case.
        assertEquals("zhangsan", bean.getLetter());
    }

    @Test
    public void nameNotStartingWithALetterSortsUnderHash() {
        assertEquals("#", named("123").getSortWord());
        // An empty name gives "~" as its letter, unlike the "#" sort word of a digit name.
        assertEquals("~", named("").getLetter());
    }

    @Test
    public void parcelKeepsTheFieldsAndRecomputesTheSortWord() {
        ObjBean bean = named("李四");
        bean.id = "7";
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds to position 0 before reading, otherwise createFromParcel would start after the
        // data just written.
        parcel.setDataPosition(0);
        ObjBean copy = ObjBean.CREATOR.createFromParcel(parcel);
        assertEquals("7", copy.id);
        assertEquals("L", copy.getSortWord());
    }
}
