/*
 * Feeds the saved-videos grid from a list held by reference. getView names each cell and hands its
 * content URI to the image loader kept in a static field of the owning activity, so that field
 * must be set before any cell binds. Taps are passed back to the activity by position.
 */
package com.garvanor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanor.model.Dev_ST_MyVideo;
import com.garvanor.slowmotionvideomaker.Dev_ST_MyVideoActivity;
import com.garvanor.slowmotionvideomaker.R;

import java.util.ArrayList;

/**
 * Adapter for the saved videos grid. Each cell shows the video's thumbnail, loaded from its
 * content URI, and its name; a tap opens the video through the activity's callIntent.
 */
public class Dev_ST_MyvideoAdapter extends BaseAdapter {

	Dev_ST_MyVideoActivity activity;
	ArrayList<Dev_ST_MyVideo> arrayList;

	public Dev_ST_MyvideoAdapter(Dev_ST_MyVideoActivity activity, ArrayList<Dev_ST_MyVideo> arraylist) {
		this.activity = activity;
		this.arrayList = arraylist;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.dev_st_myvideo_item, parent, false);
		((TextView) view.findViewById(R.id.videoName)).setText(arrayList.get(position).getName());
		Dev_ST_MyVideoActivity.imgLoader.displayImage(arrayList.get(position).getContentPath(),
				(ImageView) view.findViewById(R.id.videoThumb));
		// A new listener on every bind, capturing this position, so a recycled cell opens the
		// video it now shows and not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.callIntent(position);
			}
		});
		return view;
	}
}
