/*
 * Pins VideoUtils results. calculatePercent is position over duration as a percent, capped at 100,
 * with 0 for a zero duration. formatTime gives zero-padded mm:ss, and setFullscreen toggles the
 * immersive flag.
 */
package com.bytedance.sdk.openadsdk.core.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    @Test
    public void calculatePercent() {
        assertEquals(25, VideoUtils.calculatePercent(2500, 10000));
        assertEquals(100, VideoUtils.calculatePercent(15000, 10000));
        assertEquals(0, VideoUtils.calculatePercent(500, 0));
    }

    @Test
    public void formatTime() {
        assertEquals("12:34", VideoUtils.formatTime(754000));
        // 65000 ms is 65 s, one minute and five seconds, hence 01:05.
        assertEquals("01:05", VideoUtils.formatTime(65000));
        assertEquals("00:00", VideoUtils.formatTime(0));
    }

    @Test
    public void setFullscreen() {
        View view = new View(RuntimeEnvironment.getApplication());
        VideoUtils.setFullscreen(view, true);
        assertNotEquals(0, view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE);
        VideoUtils.setFullscreen(view, false);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, view.getSystemUiVisibility());
        // Only checks that a null view throws nothing.
        VideoUtils.setFullscreen(null, false);
    }
}
