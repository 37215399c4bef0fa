/*
 * Debug screen that fills a layout with two rows of five badge tabs, one row of text badge views
 * and one of image badge views, so the badge states can be seen side by side. onCreate inflates
 * the layout before either init method runs, because both look views up by id and would get null
 * without it. Every tab registers this activity as its click listener.
 */
package com.dortefen.mobile.pluginappcenter.debug;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeTextView;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_test);
        initBadgeTextTabs();
        initBadgeImageTabs();
    }

    private void initBadgeTextTabs() {
        BadgeTextView badgeTextView1 = findViewById(R.id.tab_1);
        BadgeTextView badgeTextView2 = findViewById(R.id.tab_2);
        BadgeTextView badgeTextView3 = findViewById(R.id.tab_3);
        BadgeTextView badgeTextView4 = findViewById(R.id.tab_4);
        BadgeTextView badgeTextView5 = findViewById(R.id.tab_5);

        badgeTextView1.setOnClickListener(this);
        badgeTextView2.setOnClickListener(this);
        badgeTextView3.setOnClickListener(this);
        badgeTextView4.setOnClickListener(this);
        badgeTextView5.setOnClickListener(this);


        // Tabs 1 to 3 get counts of 1, 111 and 11, so one-, two- and three-digit numbers can be
        // compared; tab 5 gets only the click listener and no badge settings.
        badgeTextView1.setBadgeNumber(1);
        badgeTextView2.setBadgeNumber(111);
        badgeTextView3.setBadgeNumber(11);
        // Tab 3 is switched to the dot type after its number is set, so the dot type is shown on a
        // tab that also holds a count.
        badgeTextView3.setBadgeType(BadgeView.TYPE_DOT);

        badgeTextView4.setTitle("ss");
    }

    private void initBadgeImageTabs() {
        BadgeImageView tab1 = findViewById(R.id.tab_image_1);
        BadgeImageView tab2 = findViewById(R.id.tab_image_2);
        BadgeImageView tab3 = findViewById(R.id.tab_image_3);
        BadgeImageView tab4 = findViewById(R.id.tab_image_4);
        BadgeImageView tab5 = findViewById(R.id.tab_image_5);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);

        // The image row repeats the text row's counts and dot type, adds titles, and shows the
        // recommend and lock badge types on tabs 4 and 5, which get no number.
        tab1.setBadgeNumber(1);
        tab1.setTitle("销售工具箱");
        tab2.setBadgeNumber(111);
        tab2.setTitle("考勤");

        tab3.setBadgeNumber(11);
        tab3.setBadgeType(BadgeView.TYPE_DOT);
        tab3.setTitle("新BI");

        tab4.setTitle("销售工具");
        tab4.setBadgeType(BadgeView.TYPE_RECOMMEND);

        tab5.setTitle("会议签到");
        tab5.setBadgeType(BadgeView.TYPE_LOCK);
    }

    @Override
    public void onClick(View v) {
    }
}
