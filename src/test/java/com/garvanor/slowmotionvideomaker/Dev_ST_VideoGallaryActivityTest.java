/*
 * Tests the video gallery. video writes 1 s clips with chosen modification times into the media
 * index. Albums must come newest first with their counts, picking an album fills the grid, and a
 * grid tap opens the editor on that file. A second test calls the adapter's static lookups of a
 * video's id and thumbnail path.
 */
package com.garvanor.slowmotionvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.garvanor.adapter.Dev_ST_GridAdapter;
import com.garvanor.model.Dev_ST_GalleryPhotoAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_VideoGallaryActivityTest extends Dev_ST_TestSupport {

	/**
	 * modified is in milliseconds since the epoch, which sets each file's place in the gallery's
	 * order.
	 */
	private File video(String path, long modified) throws Exception {
		File file = clip(new File(external, path), 1);
		file.setLastModified(modified);
		media.scan(file);
		return file;
	}

	private ActivityController<Dev_ST_VideoGallaryActivity> openGallery() throws Exception {
		ActivityController<Dev_ST_VideoGallaryActivity> gallery = Robolectric.buildActivity(Dev_ST_VideoGallaryActivity.class).setup();
		ListView list = gallery.get().findViewById(R.id.listview);
		// The album list is filled after setup, so this polls up to 200 times, 50 ms apart, until
		// the list has an adapter.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return gallery;
	}

	@Test
	public void showsAlbumsNewestFirstAndOpensTheEditorOnAVideo() throws Exception {
		video("DCIM/Old/a.mp4", 1_000_000_000_000L);
		File b = video("DCIM/Old/b.mp4", 1_100_000_000_000L);
		// c is far newer than a and b, so its album, New, must come first.
		File c = video("Movies/New/c.mp4", 1_700_000_000_000L);

		ActivityController<Dev_ST_VideoGallaryActivity> screen = openGallery();
		Activity gallery = screen.get();
		ListView list = gallery.findViewById(R.id.listview);
		GridView grid = gallery.findViewById(R.id.gridView);
		assertEquals(2, list.getAdapter().getCount());
		Dev_ST_GalleryPhotoAlbum first = (Dev_ST_GalleryPhotoAlbum) list.getAdapter().getItem(0);
		Dev_ST_GalleryPhotoAlbum second = (Dev_ST_GalleryPhotoAlbum) list.getAdapter().getItem(1);
		assertEquals("New 1 Old 2", first.getbucket() + " " + first.getTotalCount() + " "
				+ second.getbucket() + " " + second.getTotalCount());
		// The grid starts on the first album, New, with its one video.
		assertEquals(1, grid.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		assertEquals(2, grid.getAdapter().getCount());
		// Inside Old, b is newer than a, so b is the first grid item.
		grid.performItemClick(null, 0, 0);
		Intent editor = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Dev_ST_ConvertVideoActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(b.getPath(), editor.getStringExtra("VideoPath"));
		// Leaving the screen lets the screen turn off again.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		screen.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// A second opening shows the first album's videos once.
		GridView again = openGallery().get().findViewById(R.id.gridView);
		// Opening again must not add to the earlier result: New still holds one video.
		assertEquals(1, again.getAdapter().getCount());
	}

	@Test
	public void looksUpAVideosIdAndThumbnail() throws Exception {
		Uri uri = media.scan(clip(new File(external, "Movies/v.mp4"), 1));
		Activity activity = Robolectric.buildActivity(Dev_ST_MainActivity.class).setup().get();
		long id = Dev_ST_GridAdapter.getFileId(activity, uri);
		// The id is the last segment of the content Uri that the scan returned.
		assertEquals(Long.parseLong(uri.getLastPathSegment()), id);

		ContentValues thumb = new ContentValues();
		thumb.put("video_id", id);
		thumb.put("_data", "/thumbs/v.jpg");
		// Adds a thumbnail row for that id, so the lookup can find its _data path.
		activity.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
		assertEquals("/thumbs/v.jpg", Dev_ST_GridAdapter.getThumbnailPathForLocalFile(activity, uri, (int) id));
		// An id with no thumbnail row gives null.
		assertNull(Dev_ST_GridAdapter.getThumbnailPathForLocalFile(activity, uri, (int) id + 1));
	}
}
