/*
 * Tests the player screen on a 4 s clip in the app's folder: play and pause with their icons,
 * seeking, sharing, deleting behind a confirm dialog with a two-second spinner, and where back
 * goes. open keeps the controller in screen so a test can pause the activity, and the file in
 * video so a test can check that it was deleted.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvanor.util.Dev_ST_FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_VideoViewActivityTest extends Dev_ST_TestSupport {
	File video;
	ActivityController<Dev_ST_VideoViewActivity> screen;

	private Dev_ST_VideoViewActivity open(boolean fromMain) throws Exception {
		// The clip is written where getTargetFileName puts files for the app folder.
		video = clip(new File(Dev_ST_FileUtils.getTargetFileName("clip.mp4", "SlowMotionVideoMaker")), 4);
		Intent intent = new Intent().putExtra("videourl", video.getPath()).putExtra("isfrommain", fromMain);
		screen = Robolectric.buildActivity(Dev_ST_VideoViewActivity.class, intent).setup();
		Dev_ST_VideoViewActivity player = screen.get();
		prepare((VideoView) player.findViewById(R.id.videoViewScreen), 4000);
		return player;
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void playsPausesSeeksAndShares() throws Exception {
		Dev_ST_VideoViewActivity player = open(false);
		VideoView videoView = player.findViewById(R.id.videoViewScreen);
		ImageView play = player.findViewById(R.id.imageViewPlay);
		// The 4000 ms length from prepare is shown as minutes and seconds.
		assertEquals("00:04", ((TextView) player.findViewById(R.id.tvEndVideo)).getText().toString());
		play.performClick();
		assertTrue(videoView.isPlaying());
		// Each tap toggles playback and switches the icon to the other drawable.
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertFalse(videoView.isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

		SeekBar seek = player.findViewById(R.id.sbVideo);
		seek.setProgress(2000);
		// The activity is its own seek listener; on release the start label follows the progress,
		// so 2000 ms shows as 00:02.
		player.onStopTrackingTouch(seek);
		assertEquals("00:02", ((TextView) player.findViewById(R.id.tvStartVideo)).getText().toString());

		player.findViewById(R.id.btnShareVideo).performClick();
		Intent chooser = shadowOf(player).getNextStartedActivity();
		// The share goes through a chooser that wraps the actual send intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " video/*",
				chooser.getAction() + " " + send.getAction() + " " + send.getType());
		// The file itself is shared as a file Uri.
		assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Leaving the screen lets the screen turn off again.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		screen.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void deletesOnlyAfterOk() throws Exception {
		Dev_ST_VideoViewActivity player = open(false);
		player.findViewById(R.id.imgDeleteVideo).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancel).performClick();
		// Cancel leaves the file in place and closes the dialog.
		assertTrue(video.exists());
		assertFalse(ask.isShowing());

		player.findViewById(R.id.imgDeleteVideo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// OK removes the file at once, before the spinner runs.
		assertFalse(video.exists());
		// The screen stays for the two seconds of its "Deleting Video..." spinner, then leaves.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing() && !player.isFinishing());
		// Advances the main looper by two simulated seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(spinner.isShowing());
		assertTrue(player.isFinishing());
		assertEquals(Dev_ST_MyVideoActivity.class.getName(), started(player));
	}

	@Test
	public void backFromAMadeVideoGoesToTheStart() throws Exception {
		// With isfrommain true, back must start the start screen.
		Dev_ST_VideoViewActivity player = open(true);
		player.findViewById(R.id.imageViewBackToolBar).performClick();
		assertEquals(Dev_ST_MainActivity.class.getName(), started(player));
	}
}
