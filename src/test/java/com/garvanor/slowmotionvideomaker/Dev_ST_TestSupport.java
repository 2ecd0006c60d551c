package com.garvanor.slowmotionvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;

import device.media.MediaStoreProvider;

/** What the tests share: the media store stand-in, clips made with ffmpeg, waiting for a task. */
abstract class Dev_ST_TestSupport {
	MediaStoreProvider media;
	File external;

	@Before
	public void startMedia() {
		media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		external = Environment.getExternalStorageDirectory();
	}

	@After
	public void stopMedia() {
		media.shutdown();
	}

	/** A clip with picture and sound, made with ffmpeg (a key frame every second). */
	static File clip(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=160x120:r=15", "-f", "lavfi",
				"-i", "sine=d=" + seconds, "-shortest", "-g", "15", file.getPath());
		return file;
	}

	/** Plays the player's part of "prepared" for a video of that length. */
	static void prepare(VideoView videoView, final int ms) {
		shadowOf(videoView).setDuration(ms);
		shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public int getDuration() {
				return ms;
			}
		});
	}

	static double seconds(String path) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
	}

	/** The length of the file's sound track. */
	static double soundSeconds(String path) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
				"stream=duration", "-of", "csv=p=0", path));
	}

	static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		return out;
	}

	/** Runs the click, then the main looper until the activity starts the next screen. */
	static Intent nextScreen(Activity activity, Runnable click) throws Exception {
		long deadline = System.nanoTime() + 120_000_000_000L;
		click.run();
		while (shadowOf(activity).peekNextStartedActivity() == null && System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return shadowOf(activity).getNextStartedActivity();
	}
}
