// Stand-in for the device's media store and media scanner: a ContentProvider for the authority
// "media" over SQLite, with the video and video thumbnail tables that the app queries. A scan of a
// video file (at the start, or when the app broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE) fills its
// row from the file, with the duration read by ffprobe.
package device.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Serves video and thumbnail rows from SQLite that scan fills from each file; only three URI
 * patterns are matched, and any other throws.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final int VIDEOS = 1, VIDEO_ID = 2, THUMBNAILS = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "external/video/media", VIDEOS);
		MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
		MATCHER.addURI("media", "external/video/thumbnails", THUMBNAILS);
	}
	private SQLiteOpenHelper helper;

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			scan(new File(intent.getData().getPath()));
		}
	};

	@Override
	public boolean onCreate() {
		// A null name gives an in-memory database, so rows vanish on close, unlike the device's
		// media store, which keeps them on disk.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
						+ " _display_name TEXT, title TEXT, mime_type TEXT, bucket_id INTEGER,"
						+ " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
						+ " date_modified INTEGER, _size INTEGER, duration INTEGER)");
				db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
						+ " video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		IntentFilter scanRequests = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanRequests.addDataScheme("file");
		getContext().registerReceiver(scanReceiver, scanRequests);
		return true;
	}

	/** Adds or refreshes the file's row, as the device's scanner does; a file that is gone loses its row. */
	public Uri scan(File file) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String path = file.getAbsolutePath();
		if (!file.exists()) {
			db.delete("video", "_data = ?", new String[] { path });
			return null;
		}
		String name = file.getName();
		File folder = file.getParentFile();
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("_display_name", name);
		values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		// Every file gets video/mp4 here, unlike the device's scanner, which takes the type from
		// the file name.
		values.put("mime_type", "video/mp4");
		values.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
		values.put("bucket_display_name", folder.getName());
		values.put("datetaken", file.lastModified());
		values.put("date_added", file.lastModified() / 1000);
		values.put("date_modified", file.lastModified() / 1000);
		values.put("_size", file.length());
		values.put("duration", durationMs(path));
		long id = db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
	}

	private static long durationMs(String path) {
		try {
			Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
					"-of", "csv=p=0", path).start();
			String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			p.waitFor();
			return Math.round(Double.parseDouble(line.trim()) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case VIDEOS:
		case VIDEO_ID:
			return "video";
		case THUMBNAILS:
			return "thumbnails";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The selection is wrapped in parentheses, as the device's provider does.
		String where = selection == null ? null : "(" + selection + ")";
		if (MATCHER.match(uri) == VIDEO_ID) {
			where = "_id = ?" + (where == null ? "" : " AND " + where);
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = uri.getLastPathSegment();
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}
		return helper.getReadableDatabase().query(table(uri), projection, where, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The id in an item URI is ignored here, unlike the device's provider, which limits the
		// update to that row; delete does the same.
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the device's provider returns a MIME type.
		return null;
	}

	@Override
	public void shutdown() {
		getContext().unregisterReceiver(scanReceiver);
		helper.close();
	}
}
