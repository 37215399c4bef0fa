/*
 * Checks the badge views, each built in code with null attributes. On BadgeImageView the number
 * badge is capped at "99+" and hidden at zero, and the lock type hides even a non-zero number and
 * shows the lock image. NEW and recommend text also shows after a number badge with no count has
 * hidden the badge. BadgeTextView is checked to show the title it is given.
 */
package com.dortefen.mobile.pluginappcenter.badgeicon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.pluginappcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeImageViewTest {

    @Test
    public void countsAboveNinetyNineAreCappedZeroHidesAndALockReplacesTheBadge() {
        BadgeImageView icon = new BadgeImageView(RuntimeEnvironment.getApplication(), null);
        TextView badge = icon.findViewById(R.id.text_badge_number);

        // 150 is above 99, so the text is capped at "99+".
        icon.setBadgeNumber(150);
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        icon.setBadgeNumber(0);
        assertEquals(View.GONE, badge.getVisibility());

        // A non-zero count is set first, to show that the lock type hides the number anyway.
        icon.setBadgeNumber(7);
        icon.setBadgeType(BadgeView.TYPE_LOCK);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, icon.findViewById(R.id.image_lock).getVisibility());
    }

    @Test
    public void aNewOrRecommendBadgeShowsAfterANumberBadgeWithNoCount() {
        BadgeImageView icon = new BadgeImageView(RuntimeEnvironment.getApplication(), null);
        TextView badge = icon.findViewById(R.id.text_badge_number);

        // Number type with no count ever set leaves the badge hidden.
        icon.setBadgeType(BadgeView.TYPE_NUMBER);
        assertEquals(View.GONE, badge.getVisibility());
        icon.setBadgeType(BadgeView.TYPE_NEW);
        assertEquals("NEW", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Switching back to the number type hides the badge again, so the recommend text is also
        // checked starting from a hidden badge.
        icon.setBadgeType(BadgeView.TYPE_NUMBER);
        assertEquals(View.GONE, badge.getVisibility());
        icon.setBadgeType(BadgeView.TYPE_RECOMMEND);
        // The expected text is read from the string resource, so it follows the resource's value.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.badge_recommond), badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aTextBadgeMadeWithoutAnIconShowsItsTitle() {
        BadgeTextView tab = new BadgeTextView(RuntimeEnvironment.getApplication(), null);
        tab.setTitle("首页");
        assertEquals("首页", ((TextView) tab.findViewById(R.id.text_badge_icon)).getText().toString());
    }
}
