/*
 * Lists MediaStore videos whose stored path contains the app's name and shows them in a grid,
 * newest ID first. onCreate queries the video table, resolves each row's content URI to a
 * filesystem path, keeps only rows whose file exists and hands the shared static list to the
 * adapter. callIntent indexes that same list to open the player with the chosen file's path. A
 * full wake lock created in onCreate is held from onResume to onPause, keeping the screen on while
 * the grid is visible.
 */
package com.garvanor.slowmotionvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanor.adapter.Dev_ST_MyvideoAdapter;
import com.garvanor.model.Dev_ST_MyVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class Dev_ST_MyVideoActivity extends Activity {

	/**
	 * These fields are static, so they outlive any one activity instance and the most recently
	 * created instance overwrites them.
	 */
	public static ImageLoader imgLoader = null;
	public static Dev_ST_MyvideoAdapter adapter;
	public static Cursor ecursor = null;
	public static ArrayList<Dev_ST_MyVideo> video_arraylist = new ArrayList<Dev_ST_MyVideo>();
	PowerManager.WakeLock wl;

	GridView GridViewPhoto;
	String albumName;
	TextView textViewTitle;
	ImageView imageViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dev_st_activity_myvideo);

		initImageLoader();

		// The static list survives recreation of the activity, so clearing it first stops videos
		// from being added a second time.
		video_arraylist.clear();

		GridViewPhoto = (GridView) findViewById(R.id.GridViewPhoto);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		GridViewPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String appName = getResources().getString(R.string.app_name);
		// The LIKE pattern matches any path containing the app name; if the name were SloMo the
		// pattern is %SloMo% and /movies/SloMo/a.mp4 matches.
		String[] appNamePattern = { "%" + appName + "%" };

		String selection;
		selection = MediaStore.Video.Media.DATA + " like ? ";
		String[] projections = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		 // managedQuery ties the cursor to the activity's lifecycle; sorting by _ID DESC puts the
		 // newest rows first.
		 ecursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
				selection, appNamePattern, MediaStore.Video.Media._ID
						+ " DESC");

		ecursor.moveToFirst();
		// An empty result skips the loop and leaves the grid empty.
		if (ecursor.moveToFirst()) {
			do {
				// getLong yields the row ID as text, so an ID of 42 gives the video content URI
				// ending in /42.
				Uri uri = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						getLong(ecursor));
				int nameColumn = ecursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				String data_title = ecursor.getString(nameColumn);
				Log.e("", "==Selected Data==" + data_title);

				Dev_ST_MyVideo video = new Dev_ST_MyVideo(data_title, uri
						.toString(), getRealPathFromURI(
						getApplicationContext(), uri));

				Log.e("", "File Path" + getRealPathFromURI(getApplicationContext(), uri));

				File c = new File(getRealPathFromURI(getApplicationContext(), uri));

				Log.e("", "File Exist Or not" + c.exists());
				
				// Rows whose file no longer exists are dropped, so list positions can differ from
				// cursor positions; callIntent relies on list positions.
				if (c.exists()) {
					video_arraylist.add(video);

					Log.v("videoarraylist", ""+ video_arraylist.size() );
				}
				
				

			} while (ecursor.moveToNext());
		}

		adapter = new Dev_ST_MyvideoAdapter(this, video_arraylist);
		GridViewPhoto.setAdapter(adapter);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but acquired only in onResume.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases the lock when it is held, so each acquire here is paired with one
		// release.
		wl.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Let the screen turn off again once the activity is no longer visible
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

	/**
	 * Returns the _id column as a string, ready to append to a content URI.
	 */
	private String getLong(Cursor cursor) {
		int IDColumn = cursor.getColumnIndexOrThrow("_id");
		return "" + cursor.getLong(IDColumn);
	}
	 /**
	  * Sets up the ImageLoader singleton with memory and disk caching before the adapter can
	  * request images.
	  */
	 private void initImageLoader() {
		  imgLoader = ImageLoader.getInstance();
		  DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
		  // create configuration for ImageLoader (all options are optional)
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build();
		  // Initialize ImageLoader with created configuration. Do it once.
		  imgLoader.init(config);   
		 }
	 
	 /**
	  * position indexes video_arraylist, the same list the adapter shows. The file path, position
	  * and isfrommain=false go to the player.
	  */
	 public void callIntent(int position) {
			Intent in_video = new Intent(Dev_ST_MyVideoActivity.this, Dev_ST_VideoViewActivity.class);
			Bundle b = new Bundle();
			// The player gets the filesystem path, not the content URI.
			b.putString("videourl", video_arraylist.get(position).get_Original_Path());
			b.putInt("position", position);
			b.putBoolean("isfrommain", false);
			in_video.putExtras(b);
			startActivity(in_video);
		}
	 /**
	  * Queries the single _data column for the given content URI and returns the path from the
	  * first row.
	  */
	 public String getRealPathFromURI(Context context, Uri contentUri) {
         Cursor cursor = null;
         try {
                 Log.d("uri", "" + contentUri);
                 String[] proj = { MediaStore.Images.Media.DATA };
                 cursor = context.getContentResolver().query(contentUri, proj,
                                 null, null, null);
                 int column_index = cursor
                                 .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                 cursor.moveToFirst();
                 return cursor.getString(column_index);
         } finally {
                 // Runs on return and on exception alike, so the cursor is always closed.
                 if (cursor != null) {
                         cursor.close();
                 }
         }
 }
}
