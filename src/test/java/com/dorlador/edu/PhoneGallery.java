/*
 * A Robolectric content provider registered under the media store authority that keeps a static
 * list of files and hands out content URIs whose last path segment is a file's 1-based position in
 * that list. install clears the list and creates the provider. add, addFile and a "scan_file" call
 * each append a file and number its URI by the new list size. openFile, query and file turn that
 * segment back into a list index. Because every URI depends on the shared list, install must run
 * first in each test.
 */
package com.dorlador.edu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The phone's picture gallery (media store): the pictures the user picks, and files another app shares, by content URI. */
public class PhoneGallery extends ContentProvider {
	/**
	 * Index i holds the file behind URI segment i + 1. Only install ever empties the list.
	 */
	static final List<File> pictures = new ArrayList<>();

	/** Registers the gallery with the phone (once per phone). */
	static void install() {
		// Clearing before creating restarts numbering at 1, so a test's URIs do not depend on
		// files added by earlier tests.
		pictures.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(PhoneGallery.class).create(info);
	}

	/** Puts a picture in the gallery; its content URI, which the app can query and read. */
	static Uri add(Context context, File picture) {
		pictures.add(picture);
		// The id is the list size after adding, so the third file added gives images/media/3.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size()));
		// The registered supplier lets ContentResolver.openInputStream read this URI through
		// Robolectric's shadow resolver without calling openFile. A missing file fails only when
		// the stream is requested, as an IllegalStateException.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(picture);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		return uri;
	}

	/** Puts any file in the media store, as a file manager shares it; its content URI, which the app can open. */
	static Uri addFile(File file) {
		pictures.add(file);
		// No stream supplier is registered here, so reading this URI goes through openFile. It
		// shares its numbering with add and call.
		return Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), String.valueOf(pictures.size()));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode is ignored and the file always opens read-only; for example, segment "2" opens
		// pictures.get(1). A non-numeric segment throws NumberFormatException, and an unknown
		// number throws IndexOutOfBoundsException.
		return ParcelFileDescriptor.open(pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Without a projection the cursor answers only the id and data columns.
		String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		MatrixCursor c = new MatrixCursor(columns);
		// Selection, arguments and sort order are ignored, and the cursor always holds exactly one
		// row, the file the URI names.
		int id = Integer.parseInt(uri.getLastPathSegment());
		File f = pictures.get(id - 1);
		Object[] row = new Object[columns.length];
		for (int k = 0; k < columns.length; k++) {
			String col = columns[k];
			// _ID gets the numeric id, DATA the absolute path, DISPLAY_NAME the file name, and
			// SIZE the length in bytes; every other column is null.
			row[k] = col.equals(MediaStore.Images.Media._ID) ? id : col.equals(MediaStore.Images.Media.DATA) ? f.getAbsolutePath()
					: col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName() : col.equals(MediaStore.Images.Media.SIZE) ? f.length() : null;
		}
		c.addRow(row);
		return c;
	}

	/** The media scan the platform asks for a file it hands another app (a camera's output): its content URI. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// arg is taken as a file path, and the returned URI counts in the same list as add and
		// addFile.
		if (!"scan_file".equals(method)) return null;
		pictures.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size())));
		return out;
	}

	/** The file behind a gallery content URI. */
	static File file(Uri uri) {
		return pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The type is the same for every URI, including ones from addFile.
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insert stores nothing; delete and update below always report zero rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
