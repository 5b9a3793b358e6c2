package android.support.v4.content;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the obfuscated build's CursorLoader (no registry serves that build). The
 * framework's CursorLoader queries off the main thread and loads again when the content changes.
 */
public class d extends e<Cursor> {
	public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
		super(new CursorLoader(context, uri, projection, selection, selectionArgs, null));
	}
}
