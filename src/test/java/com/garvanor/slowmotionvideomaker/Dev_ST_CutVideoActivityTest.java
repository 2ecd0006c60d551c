/*
 * Tests the trim screen. open starts it on a real clip with its background tasks held back, the
 * range thumbs then pick a part, and Next must write that part and hand it to the editor. A second
 * test checks that times past half an hour are shown and sought in full.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvanor.videotrimmer.view.Dev_ST_RangeSeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_CutVideoActivityTest extends Dev_ST_TestSupport {

	/** The trim screen on the clip; its tasks start only once the screen shows. */
	private Activity open(File clip) throws Exception {
		// Opened once the screen shows; each task thread waits on it first.
		final CountDownLatch shown = new CountDownLatch(1);
		// Each AsyncTask runs on a fresh thread that blocks until the latch opens, so no task runs
		// before setup and a second of main looper time are done; an interrupted wait drops the
		// task.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							shown.await();
						} catch (InterruptedException e) {
							return;
						}
						task.run();
					}
				}).start();
			}
		});
		Activity cut = Robolectric.buildActivity(Dev_ST_CutVideoActivity.class,
				new Intent().putExtra("VideoPath", clip.getPath())).setup().get();
		// One simulated second lets the screen finish showing before the latch opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shown.countDown();
		VideoView video = cut.findViewById(R.id.videoView);
		// Polls up to 200 times, 50 ms apart, until the activity has set its prepared listener,
		// which prepare below calls.
		for (int i = 0; i < 200 && shadowOf(video).getOnPreparedListener() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return cut;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void copiesTheChosenRangeAndOpensTheEditorOnIt() throws Exception {
		File clip = clip(new File(external, "Movies/cut.mp4"), 4);
		final Activity cut = open(clip);
		prepare((VideoView) cut.findViewById(R.id.videoView), 4000);

		Dev_ST_RangeSeekBarView range = cut.findViewById(R.id.timeLineBar);
		// Thumb values are percent of the length: 25% and 87.5% of 4000 ms are 1000 ms and 3500
		// ms.
		range.setThumbValue(0, 25);
		range.setThumbValue(1, 87.5f);
		// 3500 ms is shown as 00:03, in whole seconds only.
		assertEquals("00:01 sec - 00:03 sec", text(cut, R.id.textTimeSelection));
		// The size is the file length divided by 1024, in whole KB.
		assertEquals(clip.length() / 1024 + " KB", text(cut, R.id.textSize));

		Intent editor = nextScreen(cut, new Runnable() {
			@Override
			public void run() {
				cut.findViewById(R.id.btn_next).performClick();
			}
		});
		assertEquals(Dev_ST_ConvertVideoActivity.class.getName(), editor.getComponent().getClassName());
		String trimmed = editor.getStringExtra("VideoPath");
		assertEquals(new File(external, "SlowMotionVideoMaker/temp/temp_cut.mp4").getPath(), trimmed);
		// The copy keeps 3.5 s minus 1 s, so its sound runs 2.5 s.
		assertEquals(2.5, soundSeconds(trimmed), 0.1);
	}

	@Test
	public void keepsAndSeeksTheWholeOfAClipOverHalfAnHour() throws Exception {
		Activity cut = open(clip(new File(external, "Movies/long.mp4"), 1));
		VideoView video = cut.findViewById(R.id.videoView);
		// The 1 s file is reported as 2,400,000 ms, which is 40 minutes.
		prepare(video, 2_400_000);
		assertEquals("00:00 sec - 40:00 sec", text(cut, R.id.textTimeSelection));

		SeekBar top = cut.findViewById(R.id.handlerTop);
		// A progress of 950 stands for 38:00, 95% of 40 minutes.
		top.setProgress(950);
		shadowOf(top).getOnSeekBarChangeListener().onProgressChanged(top, 950, true);
		assertEquals("38:00 sec", text(cut, R.id.textTime));
		shadowOf(top).getOnSeekBarChangeListener().onStopTrackingTouch(top);
		// The seek lands at 38 × 60,000 = 2,280,000 ms.
		assertEquals(2_280_000, video.getCurrentPosition());
	}
}
