/*
 * Only openFile does work: every request opens the one file newImage.jpg in the app's private
 * files directory with the caller's mode, so a camera handed CONTENT_URI writes its capture there.
 * The other operations store nothing and return null or zero.
 */
package iplay.fullscreencallerid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera app the file files/newImage.jpg, where ImageActivity looks for the picture.
 */
public class MyFileContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://iplay.fullscreencallerid.provider/newImage.jpg");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		File out = new File(getContext().getFilesDir(), "newImage.jpg");
		// The uri is ignored; for a write mode such as "w", parseMode adds create and truncate, so
		// each capture replaces the last.
		return ParcelFileDescriptor.open(out, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
