package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvanor.videotrimmer.view.Dev_ST_RangeSeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_CutVideoActivityTest extends Dev_ST_TestSupport {
	@Test
	public void copiesTheChosenRangeAndOpensTheEditorOnIt() throws Exception {
		File clip = clip(new File(external, "Movies/cut.mp4"), 4);
		final Activity cut = Robolectric.buildActivity(Dev_ST_CutVideoActivity.class,
				new Intent().putExtra("VideoPath", clip.getPath())).setup().get();
		VideoView video = cut.findViewById(R.id.videoView);
		for (int i = 0; i < 200 && shadowOf(video).getOnPreparedListener() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		prepare(video, 4000);

		Dev_ST_RangeSeekBarView range = cut.findViewById(R.id.timeLineBar);
		range.setThumbValue(0, 25);
		range.setThumbValue(1, 75);
		assertEquals("00:01 sec - 00:03 sec", ((TextView) cut.findViewById(R.id.textTimeSelection)).getText().toString());
		assertEquals(clip.length() / 1024 + " KB", ((TextView) cut.findViewById(R.id.textSize)).getText().toString());

		Intent editor = nextScreen(cut, new Runnable() {
			@Override
			public void run() {
				cut.findViewById(R.id.btn_next).performClick();
			}
		});
		assertEquals(Dev_ST_ConvertVideoActivity.class.getName(), editor.getComponent().getClassName());
		String trimmed = editor.getStringExtra("VideoPath");
		assertEquals(new File(external, "SlowMotionVideoMaker/temp/temp_cut.mp4").getPath(), trimmed);
		assertEquals(2, seconds(trimmed), 0.3);
	}
}
