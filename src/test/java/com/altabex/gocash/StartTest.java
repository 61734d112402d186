/*
 * Tests app start-up, the keyboard resizer on the content view, and DateTimes.toEpochMillis. The
 * resizer test changes the default display's height and then fires the content's global-layout
 * listeners by hand, so the resizer reacts to the new height.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import app.datetime.DateTimes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appAndLauncherComeUpWithReactContext() {
        ActivityController<MainActivity> controller = JsBridge.start();
        assertNotNull(MainApplication.instance);
        assertNotNull(JsBridge.context());
        // The React context's current activity must be the very activity the controller launched.
        assertSame(controller.get(), JsBridge.context().getCurrentActivity());
    }

    @Test
    public void keyboardResizerShrinksContentAndRestoresIt() {
        MainActivity activity = JsBridge.start().get();
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        int rootHeight = content.getRootView().getHeight();
        int originalHeight = content.getHeight();
        assertTrue(originalHeight > 0);
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());

        // The visible frame shrinks by more than a quarter: the keyboard is up.
        display.setHeight(rootHeight / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight / 2 + statusBar, content.getLayoutParams().height);

        // A small change is no keyboard: the content gets its first height back.
        display.setHeight(rootHeight - rootHeight / 8);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(originalHeight, content.getLayoutParams().height);
    }

    @Test
    public void toEpochMillisCountsMonthsFromOneInDefaultZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // Month 1 is January; in UTC the wall time maps directly to these milliseconds.
            assertEquals(1704164645000L, DateTimes.toEpochMillis(2024, 1, 2, 3, 4, 5));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // Eight hours east of UTC, the same wall time falls 8 × 3 600 000 ms earlier.
            assertEquals(1704164645000L - 8 * 3600_000L, DateTimes.toEpochMillis(2024, 1, 2, 3, 4, 5));
        } finally {
            // Restoring the default zone keeps later tests in this JVM on the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
