package com.garvanor.slowmotionvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start screen: opens the video gallery, to make a slow motion video, or the saved videos.
 */
public class Dev_ST_MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_activity_main);

		findViewById(R.id.btnVideoGallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Dev_ST_MainActivity.this, Dev_ST_VideoGallaryActivity.class));
			}
		});
		findViewById(R.id.btnMyVideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Dev_ST_MainActivity.this, Dev_ST_MyVideoActivity.class));
			}
		});
	}
}
