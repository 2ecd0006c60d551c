package com.garvanor.slowmotionvideomaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import device.media.MediaStoreProvider;

/**
 * The start (not part of the test run): plays the host's part. It registers the media store
 * stand-in, scans the videos in the folder -Dvideos, starts the launcher activity and saves its
 * screen as a PNG at -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Dev_ST_Start {
	@Test
	public void start() throws Exception {
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File[] videos = new File(System.getProperty("videos", ".")).listFiles();
		for (File video : videos == null ? new File[0] : videos) {
			if (video.isFile()) {
				media.scan(video);
			}
		}
		View screen = Robolectric.buildActivity(Dev_ST_MainActivity.class).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		media.shutdown();
	}
}
