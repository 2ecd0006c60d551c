package com.garvanor.util;

import android.content.res.Resources;
import android.os.Environment;

import com.garvanor.model.Dev_ST_MediaObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Dev_ST_FileUtils {

	/** The videos of the album the gallery grid shows. */
	public static ArrayList<Dev_ST_MediaObject> cursorData = new ArrayList<Dev_ST_MediaObject>();

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * A new .mp4 path in the folder of that name on external storage, made when missing. The name
	 * is the input's name followed by the date and time, e.g. "clip_17_12_2026_16_30_45.mp4": the
	 * player reads the date 23 to 13 characters before the path's end.
	 */
	public static String getTargetFileName(String inputPath, String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String name = new File(inputPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String stamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US).format(new Date());
		return new File(folder, name + "_" + stamp + ".mp4").getPath();
	}
}
