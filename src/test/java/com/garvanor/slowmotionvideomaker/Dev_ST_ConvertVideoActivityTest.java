/*
 * Drives the slow-motion editor under Robolectric on real ffmpeg clips. edit opens the editor on a
 * prepared 4 s clip, make presses Next and waits for the player screen, and ffprobe then measures
 * the written file. The two tests judge the default result and a chosen range and speed by the
 * lengths of the output.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_ConvertVideoActivityTest extends Dev_ST_TestSupport {

	/** The editor on a 4 s clip, its player prepared. */
	private Activity edit() throws Exception {
		File clip = clip(new File(external, "Movies/clip.mp4"), 4);
		Activity editor = Robolectric.buildActivity(Dev_ST_ConvertVideoActivity.class,
				new Intent().putExtra("VideoPath", clip.getPath())).setup().get();
		// Fires the prepared callback with a 4000 ms length, as the player would for this clip.
		prepare((VideoView) editor.findViewById(R.id.videoView), 4000);
		return editor;
	}

	/** Next: the player's intent on the new video. */
	private Intent make(final Activity editor) throws Exception {
		// nextScreen keeps idling the main looper for up to 120 s until a start shows up, so the
		// result is read only once the player has been started.
		Intent player = nextScreen(editor, new Runnable() {
			@Override
			public void run() {
				editor.findViewById(R.id.ivBtnNext).performClick();
			}
		});
		assertEquals(Dev_ST_VideoViewActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("isfrommain", false));
		return player;
	}

	/**
	 * Sends a press and a release at the same instant and x, 10 px down, to pick a point on a bar.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void slowsTheWholeClipTwiceByDefaultIntoTheAppsFolder() throws Exception {
		Intent intent = make(edit());
		String made = intent.getStringExtra("videourl");
		// The name is the source name, clip, then six digit groups and .mp4, in the app's own
		// folder.
		assertTrue(made, made.matches(new File(external, "SlowMotionVideoMaker").getPath()
				+ "/clip_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
		// A 4 s clip at the default factor of two gives about 8 s.
		assertEquals(8, seconds(made), 0.3);

		// The scanner indexed it: the saved videos list it, and the player opens on it.
		shadowOf(Looper.getMainLooper()).idle();
		Activity saved = Robolectric.buildActivity(Dev_ST_MyVideoActivity.class).setup().get();
		assertEquals(1, ((GridView) saved.findViewById(R.id.GridViewPhoto)).getAdapter().getCount());
		Activity player = Robolectric.buildActivity(Dev_ST_VideoViewActivity.class, intent).setup().get();
		assertEquals(made, shadowOf((VideoView) player.findViewById(R.id.videoViewScreen)).getVideoPath());
	}

	@Test
	public void slowsTheChosenRangeByTheChosenSpeed() throws Exception {
		Activity editor = edit();
		Dev_ST_VideoSliceSeekBarH range = editor.findViewById(R.id.seek_bar);
		range.setLeftProgress(1000);
		range.setRightProgress(3000);
		View speed = editor.findViewById(R.id.seekBar);
		// The test expects a tap at 18.75% of the bar width to choose a factor of three.
		tap(speed, speed.getWidth() * 0.1875f);
		String made = make(editor).getStringExtra("videourl");
		// Only 1 s to 3 s is slowed: 1 s before, plus 2 s times 3, plus 1 s after gives 8 s, and
		// the sound track must stretch to the same length.
		assertEquals(1 + 2 * 3 + 1, seconds(made), 0.3);
		assertEquals(1 + 2 * 3 + 1, soundSeconds(made), 0.3);
	}
}
