/*
 * Shows the device's videos grouped by folder, with an album list beside a grid of the selected
 * album's videos, and opens Dev_ST_ConvertVideoActivity for a tapped video. onCreate sets up the
 * image loader and views, then starts loadVideo, which queries MediaStore off the UI thread and
 * builds both adapters when it finishes. Album rows fill the static arrayListAlbums, and each
 * album's videos go into the shared static Dev_ST_FileUtils.cursorData, which the grid adapter
 * wraps and the grid click listener indexes. A wake lock keeps the screen fully on between
 * onResume and onPause.
 */
package com.garvanor.slowmotionvideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.garvanor.adapter.Dev_ST_GallarylistAdapter;
import com.garvanor.adapter.Dev_ST_GridAdapter;
import com.garvanor.model.Dev_ST_GalleryPhotoAlbum;
import com.garvanor.model.Dev_ST_MediaType;
import com.garvanor.util.Dev_ST_FileUtils;
import com.garvanor.util.Dev_ST_Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class Dev_ST_VideoGallaryActivity extends Activity {

	GridView gridView;
	ListView listview;
	ProgressDialog pd = null;
	/**
	 * Static, so it outlives this activity instance; onCreate replaces it with a fresh list before
	 * loading starts.
	 */
	public static ArrayList<Dev_ST_GalleryPhotoAlbum> arrayListAlbums;
	public static Uri images;
	Dev_ST_GridAdapter adapter2;
	Dev_ST_GallarylistAdapter adapter;
	PowerManager.WakeLock wl;
	public static int Listview_Selected_Pos = 0;
	public static ImageLoader imgLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_activity_video_gallary);
        // Runs before loading so imgLoader is initialised before any adapter receives it.
        initImageLoader();
		
		arrayListAlbums = new ArrayList<Dev_ST_GalleryPhotoAlbum>();
		listview = (ListView) findViewById(R.id.listview);
		gridView = (GridView) findViewById(R.id.gridView);
        // The query runs in the background; the list click listener is attached only in
        // onPostExecute, after the albums exist.
        new loadVideo().execute();
        
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
						Intent intentVideo = new Intent(getApplicationContext(),Dev_ST_ConvertVideoActivity.class);
						// The grid adapter is built over cursorData itself, so a grid position is
						// also the index of the tapped video in that list.
						intentVideo.putExtra("VideoPath", Dev_ST_FileUtils.cursorData.get(position).getPath());
						startActivity(intentVideo);
			}
		});

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here and taken in onResume, which always follows onCreate, so wl is never null
		// when acquired or released.
		this.wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.wl.acquire();
		// Each return to the activity resets the static selected album position to the first
		// album.
		Listview_Selected_Pos = 0;
	}

	@Override
	protected void onPause() {
		this.wl.release();
		super.onPause();
	}

	private void getPhotoList() {
		String[] PROJECTION_BUCKET = {"bucket_id", "bucket_display_name","datetaken", MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		// Injected into the selection so the query groups rows by bucket
		String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
		// Groups whose newest video is most recent come first, so index 0 is the newest album.
		String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
		Dev_ST_GalleryPhotoAlbum objAlbum;
		images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Log.v("uri6", "" + images);
		// With the selection trick, the clause groups by the first two projected columns,
		// bucket_id and bucket_display_name, giving one row per folder.
		Cursor cur = getContentResolver().query(images, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);

		if (cur.moveToFirst()) {
			String bucket;
			String date;
			String data;
			int imageID;
			long bucketId;
			int bucketColumn = cur.getColumnIndex("bucket_display_name");
			int dateColumn = cur.getColumnIndex("datetaken");
			int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int bucketIdColumn = cur.getColumnIndex("bucket_id");
			int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
			do {
				bucket = cur.getString(bucketColumn);
				date = cur.getString(dateColumn);
				data = cur.getString(dataColumn);
				// The bucket id is read as an int and widened to long for the album.
				bucketId = cur.getInt(bucketIdColumn);
				imageID = cur.getInt(idColumn);
				// Builds the row's own content URI by appending its _ID, e.g. ID 42 gives the
				// video collection URI ending in /42.
				Uri imguri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));
				// Rows with a null or empty folder name are left out of the album list.
				if (bucket != null && bucket.length() > 0) {
					objAlbum = new Dev_ST_GalleryPhotoAlbum();
                    objAlbum.setbucketId(bucketId);
					objAlbum.setbucket(bucket);
					objAlbum.setdate(date);
					objAlbum.setdata(data);
					objAlbum.setUri(imguri.toString());
					// The count query matches on display name only, so folders sharing a name
					// share one count.
					objAlbum.setTotalCount(photoCountByAlbum(bucket));
					photoCountByAlbum(bucket);
					Log.d("contrd", bucket + "");
                    arrayListAlbums.add(objAlbum);
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Returns the number of videos whose folder name equals bucket, or 0 when none match or the
	 * query throws.
	 */
	private int photoCountByAlbum(String bucket) {
		try {
			String searchParams = "bucket_display_name = ?";
			String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			Cursor mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, searchParams, new String[] { bucket }, sortOrder);
			int count = mPhotoCursor.getCount();
            mPhotoCursor.close();
			if (count > 0) {
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Appends to cursorData without clearing it, so each caller empties the list first.
	 */
	private void initPhotoImages(String bucketName) {
		try {
			String searchParams = "bucket_display_name = ?";
			String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			 Cursor mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, searchParams, new String[] { bucketName }, sortOrder);
			
			if (mPhotoCursor.getCount() > 0) {
				// Rows are converted into media items tagged as VIDEO before being added to the
				// shared list.
				Dev_ST_FileUtils.cursorData.addAll(Dev_ST_Utils.extractMediaList(mPhotoCursor, Dev_ST_MediaType.VIDEO));
				Log.d("cursorsize", Dev_ST_FileUtils.cursorData.size() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initImageLoader() {
		imgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, and each view is reset before a new image loads
		// into it.
		DisplayImageOptions defaultOptions = 
		new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true).build();
		 
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
		imgLoader.init(config);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * the Boolean result goes unused.
	 */
	private class loadVideo extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Dev_ST_VideoGallaryActivity.this);
			pd.setMessage("Loading...");
			// The dialog cannot be dismissed by the user, so it stays until onPostExecute closes
			// it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Fills the arrayListAlbums list created in onCreate before this task started.
			getPhotoList();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			// The album list is only populated once the whole query has finished.
			adapter = new Dev_ST_GallarylistAdapter(getApplicationContext(), arrayListAlbums,imgLoader);
			listview.setAdapter(adapter);
			
              // The grid starts on the first, newest album. cursorData is static, so it is emptied
              // first, or a second opening would show each video twice.
              Dev_ST_FileUtils.cursorData.clear();
              if (!arrayListAlbums.isEmpty()) {
                  initPhotoImages(arrayListAlbums.get(0).getbucket());
              }
              adapter2 = new Dev_ST_GridAdapter(Dev_ST_VideoGallaryActivity.this,
        			Dev_ST_FileUtils.cursorData, imgLoader);
              gridView.setAdapter(adapter2);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Emptied first because initPhotoImages appends; without it the previous
					// album's videos would stay in the grid.
					Dev_ST_FileUtils.cursorData.clear();
					Listview_Selected_Pos = position;
					initPhotoImages(arrayListAlbums.get(position).getbucket());
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					adapter2 = new Dev_ST_GridAdapter(Dev_ST_VideoGallaryActivity.this,
							Dev_ST_FileUtils.cursorData, imgLoader);
					// A new adapter over the refilled cursorData replaces the old one, keeping
					// grid positions aligned with the list.
					gridView.setAdapter(adapter2);
					// Redraws the album list after the selected position has changed.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
