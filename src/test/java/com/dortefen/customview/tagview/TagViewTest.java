/*
 * Checks that TagView adds one TextView child per tag in list order, reports a tap with the tapped
 * Tag and its index, and restyles a child after its Tag's colour is changed and
 * refreshChildrenState is called with it.
 */
package com.dortefen.customview.tagview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagViewTest {
    @Test
    public void tagsShowInOrderAndTapReportsTagAndPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView view = new TagView(activity);
        List<String> taps = new ArrayList<>();
        // Records "text@position" strings so a single list checks both the tag and the index.
        view.setOnTagClickListener((tag, position) -> taps.add(tag.getText() + "@" + position));
        List<Tag> tags = new ArrayList<>();
        tags.add(new Tag(0, "闪退"));
        tags.add(new Tag(1, "卡顿"));
        view.addTags(tags);
        assertEquals(2, view.getChildCount());
        assertEquals("卡顿", ((TextView) view.getChildAt(1)).getText().toString());

        view.getChildAt(1).performClick();
        assertEquals(List.of("卡顿@1"), taps);

        // Uses the Tag instance the view itself holds, then asks the view to refresh the child
        // that shows it.
        Tag selected = view.getTags().get(1);
        selected.setTagTextColor(Color.WHITE);
        view.refreshChildrenState(selected);
        assertEquals(Color.WHITE, ((TextView) view.getChildAt(1)).getCurrentTextColor());
    }
}
