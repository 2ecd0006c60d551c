/*
 * Backs a grid of video cells: each cell shows a media object's duration as text and loads an
 * image from the object's video URI through the ImageLoader the caller passes in. getView builds
 * every cell as a square whose side comes from the screen width. The two static helpers query
 * MediaStore through Activity-managed cursors, one for a row's ID and one for a video's thumbnail
 * file path.
 */
package com.garvanor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvanor.model.Dev_ST_MediaObject;
import com.garvanor.slowmotionvideomaker.R;
import com.garvanor.util.Dev_ST_FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class Dev_ST_GridAdapter extends BaseAdapter {

	Context context;
	ArrayList<Dev_ST_MediaObject> arrayList;
	 ImageLoader imageLoader = null;
	
	final int THUMBSIZE = 128;
	String[] projection = { "_id" };
	public Dev_ST_GridAdapter(Context context,ArrayList<Dev_ST_MediaObject> arraylist,ImageLoader imgLoader) {
		this.context = context;
		this.arrayList = arraylist;
		imageLoader = imgLoader;
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 public class Holder
	 {
		 ImageView imageViewCategory;
		 TextView textView_size;
		 LinearLayout linearlayout;
	 }      
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * Field initializers run before the constructor body, so this null never overwrites the
	 * inflater set in the constructor.
	 */
	LayoutInflater inflater = null;
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the media object; code that needs the object must index
		// arrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 
			Holder holder = new Holder();
			
		    // A new cell and Holder are built on every call and convertView is ignored, so the
		    // Holder is never kept as a tag.
		    View tmpView =  inflater.inflate(R.layout.dev_st_gridtem, null);
		    
		    holder.imageViewCategory = (ImageView) tmpView.findViewById(R.id.imageViewCategory);
		    holder.linearlayout = (LinearLayout) tmpView.findViewById(R.id.linearlayout);
		    holder.textView_size = (TextView) tmpView.findViewById(R.id.textView_size);
		    
		    // Side length is (screen width − 176) / 3 with integer division, e.g. a width of 1080
		    // gives 904 / 3 = 301 for both width and height.
		    holder.linearlayout.setLayoutParams(new RelativeLayout.LayoutParams((Dev_ST_FileUtils.getScreenWidth()-176)/3, (Dev_ST_FileUtils.getScreenWidth()-176)/3));
		   
		    // Empty URIs show the trans drawable; the view is cleared before loading, the load
		    // starts after 100 ms, results are cached in memory and on disk, and decoding
		    // downsamples by powers of two.
		    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.trans)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.delayBeforeLoading(100)
			.displayer(new SimpleBitmapDisplayer())
			.build();

		    // String concatenation turns the duration into text whatever its numeric type.
		    holder.textView_size.setText(""+arrayList.get(position).getDuration());
		    
			imageLoader.displayImage(arrayList.get(position).getvideouri(), holder.imageViewCategory, displayOptions); 
					   
		
		 return tmpView;	 
            
	}
	
	/**
	 * Looks up the thumbnail row whose video_id equals file_id and returns its _data path, or null
	 * when no thumbnail row exists.
	 */
	public static String getThumbnailPathForLocalFile(Activity context, Uri fileUri, int file_id) {
	    long fileId = file_id;

	    @SuppressWarnings("deprecation")
	    Cursor cursor = context.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "video_id = " + fileId, null, null);
	    String thumbFilePath = null;
	    if (cursor.moveToFirst()){
	        thumbFilePath = cursor.getString(cursor.getColumnIndex("_data"));
	    }
	    return thumbFilePath;
	    }
	
	
	/**
	 * Reads _ID from the first row of fileUri; the value is read as an int and widened to long,
	 * and 0 comes back when the query has no rows.
	 */
	public static long getFileId(Activity context, Uri fileUri)
    {
    Cursor cursor = context.managedQuery(
              fileUri, 
              mediaColumns, 
              null, 
              null, 
              null);

if (cursor.moveToFirst()) {
    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
    return cursor.getInt(columnIndex);
}

    return 0;
    }
	
	/**
	 * The _data column, read by getThumbnailPathForLocalFile.
	 */
	public static String[] thumbColumns = { 
		MediaStore.Images.Media.DATA 
	    };
	
	/**
	 * The _ID column, read by getFileId.
	 */
	public static String[] mediaColumns = { 
		MediaStore.Images.Media._ID 
		};
}
