/*
 * Handles each request on the IntentService worker thread: it reads the URL, CHANNEL_ID, NEXT_PAGE
 * and REMOVE_ITEMS_NOT_IN_FEED extras, downloads the JSON page and stores every playlist item in
 * the entries table through the content resolver. Two preference files keyed by channel id hold
 * the next page token and the time of the last first-page refresh. When removal is asked for on a
 * first page, the channel's entries whose video is not on that page are deleted.
 */
package com.mivorio.dev626242.app808107;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a YouTube playlist feed and stores its entries under the channel. It
 * broadcasts FEED_STARTING when it starts and FEED_PROCESSED when it is done, also after a
 * failure. NEXT_PAGE fetches the page after the last one fetched, from its kept page token.
 */
public class YouTubeService extends IntentService {
	private static final String TAG = "YouTubeService";

	public YouTubeService() {
		super("YouTubeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("URL");
		// A missing channel id becomes "-1", which then keys the preferences and the stored rows.
		String channelId = Long.toString(intent.getLongExtra("CHANNEL_ID", -1));
		boolean nextPage = intent.getBooleanExtra("NEXT_PAGE", false);
		// Removal applies only to a first page, since a later page holds only part of the feed.
		boolean removeItemsNotInFeed = intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false) && !nextPage;

		Intent starting = new Intent("com.mivorio.dev626242.app808107.intent.action.FEED_STARTING");
		starting.putExtra("URL", url);
		sendBroadcast(starting);

		SharedPreferences pageTokens = getSharedPreferences(
				"com.mivorio.dev626242.app808107.YouTubePageTokens", MODE_PRIVATE);
		try {
			String pageUrl = url;
			if (nextPage) {
				String token = pageTokens.getString(channelId, null);
				if (token == null) {
					// No token means there is no further page; the finally block still broadcasts
					// FEED_PROCESSED.
					return;
				}
				pageUrl += "&pageToken=" + URLEncoder.encode(token, "UTF-8");
			} else {
				// The loader shows only entries stored since this time.
				getSharedPreferences("com.mivorio.dev626242.app808107.YouTubeRefreshDates", MODE_PRIVATE)
						.edit().putString(channelId, DateHelper.currentDateString()).commit();
			}

			JSONObject feed = new JSONObject(fetch(pageUrl));
			JSONArray items = feed.optJSONArray("items");
			List<String> videoIds = new ArrayList<String>();
			for (int i = 0; items != null && i < items.length(); i++) {
				videoIds.add(storeEntry(channelId, items.getJSONObject(i).getJSONObject("snippet")));
			}
			// A missing nextPageToken stores null, which SharedPreferences treats as removing the
			// key, so the next NEXT_PAGE request returns early. An exception in an earlier step
			// skips this and keeps the old token.
			pageTokens.edit().putString(channelId, feed.optString("nextPageToken", null)).commit();

			if (removeItemsNotInFeed) {
				// Example: kept ids a and b give "channel_id = ? AND video_id != ? AND video_id !=
				// ?" with args [channelId, a, b], the channel id inserted first below; an empty
				// page deletes all of the channel's entries.
				StringBuilder selection = new StringBuilder("channel_id = ?");
				for (int i = 0; i < videoIds.size(); i++) {
					selection.append(" AND video_id != ?");
				}
				videoIds.add(0, channelId);
				getContentResolver().delete(YouTubeContract.Entries.CONTENT_URI, selection.toString(),
						videoIds.toArray(new String[videoIds.size()]));
			}
		} catch (IOException | JSONException ex) {
			Log.w(TAG, "Could not process " + url, ex);
		} finally {
			Intent processed = new Intent("com.mivorio.dev626242.app808107.intent.action.FEED_PROCESSED");
			processed.putExtra("URL", url);
			processed.putExtra("STARTING", false);
			sendBroadcast(processed);
		}
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 becomes an IOException, which the caller logs before
			// storing anything.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, ending the loop; the body is decoded as
			// UTF-8 only when complete, so characters split across buffers stay whole.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Inserts the playlist item as an entry of the channel, or updates the entry of its video.
	 */
	private String storeEntry(String channelId, JSONObject snippet) throws JSONException {
		// A snippet without resourceId.videoId throws JSONException, which ends the page's loop;
		// items stored before it stay.
		String videoId = snippet.getJSONObject("resourceId").getString("videoId");
		JSONObject thumbnails = snippet.optJSONObject("thumbnails");
		JSONObject thumb = null;
		// Takes the first of high, medium and default that the item has; with none, thumb is
		// stored as null.
		if (thumbnails != null) {
			thumb = thumbnails.optJSONObject("high");
			if (thumb == null) {
				thumb = thumbnails.optJSONObject("medium");
			}
			if (thumb == null) {
				thumb = thumbnails.optJSONObject("default");
			}
		}

		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("title", snippet.optString("title"));
		values.put("video_id", videoId);
		values.put("description", snippet.optString("description"));
		values.put("pubdate", snippet.optString("publishedAt"));
		values.put("thumb", thumb == null ? null : thumb.optString("url"));
		values.put("last_update", DateHelper.currentDateString());

		ContentResolver cr = getContentResolver();
		String[] args = new String[] { channelId, videoId };
		Cursor c = cr.query(YouTubeContract.Entries.CONTENT_URI, new String[] { "_id" },
				"channel_id = ? AND video_id = ?", args, null);
		// Finds this video's row for the channel, so a fetched item that is already stored updates
		// that row instead of adding a second one.
		boolean exists = c != null && c.moveToFirst();
		if (c != null) {
			c.close();
		}
		if (exists) {
			cr.update(YouTubeContract.Entries.CONTENT_URI, values, "channel_id = ? AND video_id = ?", args);
		} else {
			cr.insert(YouTubeContract.Entries.CONTENT_URI, values);
		}
		return videoId;
	}
}
