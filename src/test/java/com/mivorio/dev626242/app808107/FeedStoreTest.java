package com.mivorio.dev626242.app808107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {
	private static final String FEED = "http://localhost:8089/youtube/v3/playlistItems?part=snippet&maxResults=4&playlistId=";

	private Context context;
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		Host.startApiServer();
		context = RuntimeEnvironment.getApplication();
		cr = context.getContentResolver();
	}

	private static void fetch(String playlist, boolean nextPage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeService.class);
		intent.putExtra("URL", FEED + playlist);
		intent.putExtra("CHANNEL_ID", 1L);
		intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
		intent.putExtra("NEXT_PAGE", nextPage);
		Host.runService(intent);
	}

	private int count(String channelId) {
		Cursor c = cr.query(YouTubeContract.Entries.CONTENT_URI, null, "channel_id = ?", new String[] { channelId }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private void addEntry(long channelId, String videoId) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("video_id", videoId);
		cr.insert(YouTubeContract.Entries.CONTENT_URI, values);
	}

	@Test
	public void firstPageReplacesTheChannelsEntriesAndNextPagesAppend() {
		addEntry(1, "gone-from-feed");
		addEntry(2, "other-channel");

		fetch("PL171928", false);
		assertEquals(4, count("1"));
		assertEquals(1, count("2"));
		assertNotNull(context.getSharedPreferences("com.mivorio.dev626242.app808107.YouTubeRefreshDates",
				Context.MODE_PRIVATE).getString("1", null));

		fetch("PL171928", true);
		assertEquals(6, count("1"));
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		fetch("PL171928", true);
		assertEquals(6, count("1"));
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

		fetch("PL171928", false);
		assertEquals(4, count("1"));
	}

	@Test
	public void failedFetchStillEndsWithFeedProcessed() {
		fetch("NO_SUCH_PLAYLIST", false);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.mivorio.dev626242.app808107.intent.action.FEED_STARTING", sent.get(0).getAction());
		Intent processed = sent.get(1);
		assertEquals("com.mivorio.dev626242.app808107.intent.action.FEED_PROCESSED", processed.getAction());
		assertEquals(FEED + "NO_SUCH_PLAYLIST", processed.getStringExtra("URL"));
		assertFalse(processed.getBooleanExtra("STARTING", true));
		assertEquals(0, count("1"));
	}

	@Test
	public void aChannelIsStoredOncePerLink() {
		ContentValues values = new ContentValues();
		values.put("title", FEED);
		values.put("link", FEED);
		Uri first = cr.insert(YouTubeContract.Channels.CONTENT_URI, values);
		assertEquals(first, cr.insert(YouTubeContract.Channels.CONTENT_URI, values));
		Cursor c = cr.query(YouTubeContract.Channels.CONTENT_URI, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();

		assertNull(DateHelper.parseDate("yesterday"));
		assertNotNull(DateHelper.parseDate(DateHelper.currentDateString()));
	}
}
