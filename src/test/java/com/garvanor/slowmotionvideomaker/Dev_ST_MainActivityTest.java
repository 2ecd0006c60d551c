/*
 * Checks that the start screen's two buttons each start their own screen.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_MainActivityTest {
	@Test
	public void eachButtonOpensItsScreen() {
		Activity main = Robolectric.buildActivity(Dev_ST_MainActivity.class).setup().get();
		// getNextStartedActivity removes the start it returns, so the second check sees only the
		// start made by the My Video button.
		main.findViewById(R.id.btnVideoGallery).performClick();
		assertEquals(Dev_ST_VideoGallaryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnMyVideo).performClick();
		assertEquals(Dev_ST_MyVideoActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
