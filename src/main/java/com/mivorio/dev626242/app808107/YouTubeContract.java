/*
 * Builds the content uris of the two provider tables from one authority, which must match the
 * provider's registration and its UriMatcher patterns.
 */
package com.mivorio.dev626242.app808107;

import android.net.Uri;

/**
 * Uris of YouTubeProvider's tables: channels (_id, title, link, last_update) and entries (_id,
 * channel_id, title, video_id, description, pubdate, thumb, last_update).
 */
public final class YouTubeContract {
	/**
	 * YouTubeProvider also registers its uri patterns under this value.
	 */
	public static final String AUTHORITY = "com.mivorio.dev626242.app808107.youtube";

	private YouTubeContract() {
	}

	public static final class Channels {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
	}

	public static final class Entries {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
	}
}
