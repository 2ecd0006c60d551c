/*
 * Checks the saved-videos list: only files that are still on disk in the app's own folder appear,
 * two before one, and tapping an item opens the player with that path, its position and the
 * not-from-main flag.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.garvanor.model.Dev_ST_MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_MyVideoActivityTest extends Dev_ST_TestSupport {
	@Test
	public void listsTheAppsExistingVideosNewestFirstAndPlaysOne() throws Exception {
		File folder = new File(external, "SlowMotionVideoMaker");
		media.scan(clip(new File(folder, "one.mp4"), 1));
		// This file is outside the app folder, so it must not be listed.
		media.scan(clip(new File(external, "Movies/other.mp4"), 1));
		File gone = clip(new File(folder, "gone.mp4"), 1);
		media.scan(gone);
		// Still in the media index but gone from disk, so it must not be listed.
		gone.delete();
		File two = clip(new File(folder, "two.mp4"), 1);
		media.scan(two);

		Activity list = Robolectric.buildActivity(Dev_ST_MyVideoActivity.class).setup().get();
		GridView grid = list.findViewById(R.id.GridViewPhoto);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("two.mp4", ((Dev_ST_MyVideo) adapter.getItem(0)).getName());
		assertEquals("one.mp4", ((Dev_ST_MyVideo) adapter.getItem(1)).getName());

		adapter.getView(0, null, grid).performClick();
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(Dev_ST_VideoViewActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(two.getPath(), player.getStringExtra("videourl"));
		// The defaults are the opposite of the expected values, so a missing extra fails the
		// check.
		assertEquals(0, player.getIntExtra("position", -1));
		assertFalse(player.getBooleanExtra("isfrommain", true));

		// Back must close the list.
		list.findViewById(R.id.imageViewBack).performClick();
		assertTrue(list.isFinishing());
	}
}
