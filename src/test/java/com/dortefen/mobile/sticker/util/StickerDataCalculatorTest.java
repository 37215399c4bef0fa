/*
 * Checks StickerDataCalculator, which splits sticker groups into pages and numbers those pages
 * across the whole list. A helper builds groups whose sticker ids are the group id plus a running
 * index. Each test installs a list with setStickerGroupList, then checks page counts, page
 * contents, and the mapping between total page, group, page within group, and tab. The calculator
 * is called statically, so each test sets its own list before it asserts anything.
 */
package com.dortefen.mobile.sticker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerDataCalculatorTest {

    /**
     * Sticker ids run "a0", "a1" and so on, so the first id on a page shows which sticker that
     * page starts from.
     */
    private static StickerGroupModel group(String id, int stickers) {
        StickerGroupModel group = new StickerGroupModel();
        group.setGroupId(id);
        ArrayList<StickerModel> list = new ArrayList<>();
        for (int i = 0; i < stickers; i++) {
            StickerModel sticker = new StickerModel();
            sticker.setStickerId(id + i);
            list.add(sticker);
        }
        group.setStickers(list);
        return group;
    }

    @Test
    public void pagesRunAcrossGroupsAndTheLastPageOfAGroupIsPartial() {
        // The first three pages here are one page a group, as in the panel tests.
        ArrayList<StickerGroupModel> groups = new ArrayList<>();
        groups.add(group("a", 3));
        groups.add(group("b", 10));
        StickerGroupModel c = group("c", 13);
        groups.add(c);
        StickerDataCalculator.setStickerGroupList(groups);

        // Pages hold ten stickers here. Group c's 13 stickers give two pages, and the second page
        // holds 3 starting at c10. Groups a and b give one page each, so the total is 1 + 1 + 2 =
        // 4.
        assertEquals(2, c.getPageSize());
        assertEquals(4, StickerDataCalculator.getStickerPageSize());
        ArrayList<StickerModel> last = StickerDataCalculator.getCurrentPageData(3);
        assertEquals(3, last.size());
        assertEquals("c10", last.get(0).getStickerId());
        assertEquals(10, StickerDataCalculator.getCurrentPageData(2).size());
        // The pages are numbered 0 to 3, so page 4 lies past the end and the lookup returns null
        // rather than throwing.
        assertNull(StickerDataCalculator.getCurrentPageData(4));
        // Total page 3 is c's second page: group 2, page 1 within the group.
        assertEquals(2, StickerDataCalculator.getGroupPositionWhitTotal(3));
        assertEquals(1, StickerDataCalculator.getChildPositionWithTotal(3));

        // A tab leads to the page its group was last on.
        c.setIndex(1);
        // With c's index set to 1, tab 2 goes to c's first total page (2) plus 1, which is 3. Tab
        // 1 goes to b's only page, 1, because b's index was never set.
        assertEquals(3, StickerDataCalculator.getTotalPositionWithTab(2));
        assertEquals(1, StickerDataCalculator.getTotalPositionWithTab(1));
    }

    @Test
    public void positionsFollowANewList() {
        ArrayList<StickerGroupModel> one = new ArrayList<>();
        one.add(group("a", 13));
        StickerDataCalculator.setStickerGroupList(one);
        // With one group of 13 stickers, total page 1 is group 0, page 1.
        assertEquals(0, StickerDataCalculator.getGroupPositionWhitTotal(1));
        assertEquals(1, StickerDataCalculator.getChildPositionWithTotal(1));

        ArrayList<StickerGroupModel> two = new ArrayList<>();
        two.add(group("a", 3));
        two.add(group("b", 3));
        StickerDataCalculator.setStickerGroupList(two);
        // With two groups of 3 stickers, total page 1 is now group 1, page 0, so positions come
        // from the newest list.
        assertEquals(1, StickerDataCalculator.getGroupPositionWhitTotal(1));
        assertEquals(0, StickerDataCalculator.getChildPositionWithTotal(1));
    }
}
