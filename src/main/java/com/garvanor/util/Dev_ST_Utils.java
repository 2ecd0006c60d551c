package com.garvanor.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvanor.model.Dev_ST_MediaObject;
import com.garvanor.model.Dev_ST_MediaType;

import java.util.ArrayList;

public class Dev_ST_Utils {

	/**
	 * One media object per row of the cursor, read from its _id, _data and duration columns. The
	 * content URI is built under the media type's external content URI.
	 */
	public static ArrayList<Dev_ST_MediaObject> extractMediaList(Cursor cursor, Dev_ST_MediaType mediaType) {
		ArrayList<Dev_ST_MediaObject> list = new ArrayList<Dev_ST_MediaObject>();
		Uri base = mediaType == Dev_ST_MediaType.PHOTO ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: mediaType == Dev_ST_MediaType.AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
		int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Uri uri = Uri.withAppendedPath(base, Long.toString(cursor.getLong(idColumn)));
			long duration = durationColumn < 0 ? 0 : cursor.getLong(durationColumn);
			list.add(new Dev_ST_MediaObject(cursor.getString(dataColumn), duration, uri.toString()));
		}
		return list;
	}
}
