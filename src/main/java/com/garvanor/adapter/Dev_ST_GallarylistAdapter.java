/*
 * Supplies album rows to a list view from a list it holds by reference, so later changes to the
 * caller's list show once the view rebinds. getView fills a recycled or newly inflated row from
 * the album at that position. It passes the album's URI to the shared image loader for the
 * thumbnail, and it colours the row by comparing its position with a static field of the gallery
 * activity.
 */
package com.garvanor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanor.model.Dev_ST_GalleryPhotoAlbum;
import com.garvanor.slowmotionvideomaker.Dev_ST_VideoGallaryActivity;
import com.garvanor.slowmotionvideomaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for the album list. Each row shows the album's thumbnail, name and number of videos; the
 * row at Dev_ST_VideoGallaryActivity.Listview_Selected_Pos is marked as selected.
 */
public class Dev_ST_GallarylistAdapter extends BaseAdapter {

	/**
	 * The caller's own list, not a copy; getCount and getView read it each time they run.
	 */
	ArrayList<Dev_ST_GalleryPhotoAlbum> arrayList;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	public Dev_ST_GallarylistAdapter(Context context, ArrayList<Dev_ST_GalleryPhotoAlbum> arraylist, ImageLoader imgLoader) {
		this.arrayList = arraylist;
		imageLoader = imgLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so an album's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.dev_st_album_row, parent, false);
		Dev_ST_GalleryPhotoAlbum album = arrayList.get(position);
		((TextView) view.findViewById(R.id.albumName)).setText(album.getbucket());
		((TextView) view.findViewById(R.id.albumCount)).setText("" + album.getTotalCount());
		imageLoader.displayImage(album.getUri(), (ImageView) view.findViewById(R.id.albumThumb));
		// Set on every bind, in both branches, because a recycled row would otherwise keep the
		// highlight of the row it showed before.
		view.setBackgroundColor(position == Dev_ST_VideoGallaryActivity.Listview_Selected_Pos
				? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
		return view;
	}
}
