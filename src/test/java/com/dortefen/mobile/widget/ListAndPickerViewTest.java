/*
 * Robolectric checks of three widgets driven by synthetic input. The tests cover SideBar touch
 * handling with its letter popup, CirclePercentView drawing through a canvas that records arcs and
 * text, and ImagePreviewLayout's icon and button callbacks. Each test builds views on the fresh
 * Activity from setUp, calls layout by hand to fix their size, and then dispatches MotionEvents or
 * clicks.
 */
package com.dortefen.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.mobile.widget.video.OperatorListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAndPickerViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every touch lands at x = 10, inside the 40-pixel-wide bar, so only y picks the letter. Down
     * time and event time are both now, and meta state is 0.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void sideBarReportsTheTouchedLetterOnce() {
        FrameLayout parent = new FrameLayout(activity);
        SideBar sideBar = new SideBar(activity);
        TextView letterDialog = new TextView(activity);
        parent.addView(sideBar);
        List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(letters::add);
        sideBar.setTextView(letterDialog);
        // A 540-pixel height is shared among the default letters. Per the assertions, y = 100
        // lands on E, and y = 105 stays in E's band, so the move reports nothing new.
        sideBar.layout(0, 0, 40, 540);

        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 105));
        assertEquals(List.of("E"), letters);
        assertEquals("E", letterDialog.getText().toString());
        assertEquals(View.VISIBLE, letterDialog.getVisibility());

        // y = 600 lies below the 540-pixel bar, so it matches no letter and adds nothing. The up
        // event then hides the popup.
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 600));
        assertEquals(List.of("E"), letters);
        assertEquals(View.INVISIBLE, letterDialog.getVisibility());
    }

    @Test
    public void sideBarHidesTheLetterWhenTheTouchIsCancelled() {
        FrameLayout parent = new FrameLayout(activity);
        SideBar sideBar = new SideBar(activity);
        TextView letterDialog = new TextView(activity);
        parent.addView(sideBar);
        sideBar.setTextView(letterDialog);
        sideBar.layout(0, 0, 40, 540);
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // A cancel hides the popup just as an up does, even with no listener set.
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 300));
        assertEquals(View.INVISIBLE, letterDialog.getVisibility());
    }

    @Test
    public void sideBarUsesCustomLetters() {
        FrameLayout parent = new FrameLayout(activity);
        SideBar sideBar = new SideBar(activity);
        parent.addView(sideBar);
        List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(letters::add);
        sideBar.setData(new String[]{"★", "A", "B"});
        // Three custom letters over 300 pixels give bands of 100 each. y = 250 falls in the third
        // band, which is B.
        sideBar.layout(0, 0, 40, 300);
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250));
        assertEquals(List.of("B"), letters);
    }

    /** Keeps the sweep of each drawn arc and each drawn text. */
    private static class RecordingCanvas extends Canvas {
        final List<Float> sweeps = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        RecordingCanvas() {
            // The 100 by 100 bitmap gives Canvas a backing surface, though the overridden calls
            // only record and never draw.
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            sweeps.add(sweepAngle);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void circlePercentViewDrawsTheGivenPercent() {
        // hiddenText is set to false, and with that setting the draw records the percent label.
        CirclePercentView view = new CirclePercentView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hiddenText, "false").build());
        view.setPercent(25, 7L);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // 25 percent of a full 360-degree sweep is 90, and the label is the number followed by a
        // percent sign.
        assertEquals(List.of(90f), canvas.sweeps);
        assertEquals(List.of("25%"), canvas.texts);

        // A percent above 100 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> view.setPercent(101, 7L));
    }

    @Test
    public void imagePreviewShowsPortraitIconsAndReportsButtons() {
        // The layout is inflated with no parent, and its buttons are found by id.
        ImagePreviewLayout layout = (ImagePreviewLayout) LayoutInflater.from(activity)
                .inflate(R.layout.simple_image_preview_layout, null);
        List<String> pressed = new ArrayList<>();
        layout.setOperationListener(new OperatorListener() {
            @Override
            public void forward() {
                pressed.add("forward");
            }

            @Override
            public void save() {
                pressed.add("save");
            }
        });
        ImageView forward = layout.findViewById(R.id.app_media_forward);
        // Checks that the forward icon was created from the icon_player_foward mipmap.
        assertEquals(R.mipmap.icon_player_foward, shadowOf(forward.getDrawable()).getCreatedFromResId());
        forward.performClick();
        layout.findViewById(R.id.app_media_save).performClick();
        // Each button calls its own listener method, and the calls are recorded in tap order.
        assertEquals(List.of("forward", "save"), pressed);
    }
}
