/*
 * Base for screens that list a feed's entries from a content provider and refresh them through
 * YouTubeService. onCreate and onResume call refreshFeed, which inserts a channel row for the feed
 * URL. It refreshes only when forced or when the stored last_update is missing or more than five
 * minutes old; it then blanks that timestamp and starts the service. A start receiver shows the
 * refresh action view, and a response receiver registered for each refresh hides it and stores the
 * completion time. A cursor loader lists entries for the resolved channel id, and onPause
 * unregisters both receivers and stops the service.
 */
package com.mivorio.dev626242.app808107;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends MivorioRecyclerActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * This screen's own feed URL, set in onCreate; the receivers match broadcast URLs against it.
	 */
	private String feedUrl = null;
	/**
	 * Position of this class's name in the activity_000_classes array; it stays -1 when the name
	 * is not listed.
	 */
	int activityIndex = -1;
	
	/**
	 * Set by refreshFeed from the inserted channel's URI. onCreateLoader filters on it, so it must
	 * be set before the loader starts.
	 */
	private long channelId = -1;
	
	/**
	 * Non-null while a refresh started here awaits its completion broadcast; refreshFeed starts
	 * nothing while it is set.
	 */
	private YouTubeResponseReceiver responseReceiver;
	private YouTubeStartReceiver startReceiver;
	
	/**
	 * Remembers a showRefreshing call made before the options menu existed; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean refreshPending;
	private MenuItem refreshItem;

	public class YouTubeResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra("STARTING", false);
			if (intent.getAction().equals(
					"com.mivorio.dev626242.app808107.intent.action.FEED_STARTING")) {
				showRefreshing();				
			} else {
				// Broadcasts for any other feed URL are ignored.
				if (url != null && url.equals(feedUrl)) {
					if (starting) {
						showRefreshing();
					} else {
						hideRefreshing();
						
						// One completion ends this refresh, so the receiver removes itself and
						// refreshFeed may start another.
						unregisterResponseReceiver();
						
						String now = DateHelper.currentDateString();
						
						//save last update
						ContentResolver cr = getContentResolver();
						ContentValues values = new ContentValues();
						values.put("last_update", now);
						// Storing the finish time restarts the five-minute window that refreshFeed
						// checks.
						cr.update(YouTubeContract.Channels.CONTENT_URI, values, "_id=?", new String[] { "" + channelId });
					}
				}
			}
		}
	}

	public class YouTubeStartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			if (url != null && url.equals(feedUrl)) {
				showRefreshing();
			}
		}
	}

	private void registerStartReceiver() {
		if (startReceiver == null) {
			IntentFilter startFilter = new IntentFilter(
					"com.mivorio.dev626242.app808107.intent.action.FEED_STARTING");
			startFilter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new YouTubeStartReceiver();
			registerReceiver(startReceiver, startFilter);
		}
	}

	protected abstract String getFeedUrl();
	
	public final void refreshFeed(boolean force, boolean appendResults) {
		if (responseReceiver == null && feedUrl != null
				&& !feedUrl.equals("")) {
			
			ContentResolver cr = getContentResolver();
			
			ContentValues values = new ContentValues();
			values.put("title", feedUrl);
			values.put("link", feedUrl);
			// The id in the returned URI becomes channelId, and the row is read back for its
			// last_update.
			Uri channelUri = cr.insert(YouTubeContract.Channels.CONTENT_URI, values);
			
			boolean refresh = false;
			String now = DateHelper.currentDateString();
			Cursor c = cr.query(channelUri, null, null, null, null);
			if (c != null ) {
				// If the row cannot be read, refresh stays false and channelId keeps its previous
				// value.
				if (c.moveToFirst()) {
					channelId = ContentUris.parseId(channelUri);
					if (!force) {
						int columnIndex = c.getColumnIndexOrThrow("last_update");
						String lastUpdate = c.getString(columnIndex);
						if (lastUpdate == null || lastUpdate.equals("")) {
							refresh = true;
						} else {
							Date date = DateHelper.parseDate(lastUpdate);
							if (date != null) {
								Calendar staleTime = Calendar.getInstance();
								staleTime.setTime(date);
	        					// Worked example: a last update at 10:00 gives a stale time of
	        					// 10:05, so a check at 10:06 refreshes and one at 10:04 does not.
	        					staleTime.add(Calendar.MINUTE, 5);
	        					Date staleDate = staleTime.getTime();
	        					
	        					Date nowDate = DateHelper.parseDate(now);
	        					if (staleDate != null && nowDate != null)
	        						refresh = staleDate.compareTo(nowDate) < 0;
	        					else
	        						refresh = true;
							} else {
								// A last_update that cannot be parsed counts as stale.
								refresh = true;
							}
						}
					} else {
						refresh = true;
					}
				}
				c.close();
			}
				
			if (refresh)
			{
				// Only automatic refreshes call onRefreshStarted; menu-forced ones skip it.
				if (!force)
					onRefreshStarted();
				
				IntentFilter responseFilter = new IntentFilter(
						"com.mivorio.dev626242.app808107.intent.action.FEED_PROCESSED");
				responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new YouTubeResponseReceiver();
				registerReceiver(responseReceiver,
						responseFilter);
				
            	//blank timestamp
            	values = new ContentValues();
            	// The timestamp is written back only when a matching completion broadcast arrives.
            	// If onPause stops the service first, the value stays empty and the next
            	// non-forced check refreshes again.
            	values.put("last_update", "");            	
            	cr.update(YouTubeContract.Channels.CONTENT_URI, values, "_id=?", new String[] { channelId + "" });

				Intent intent = new Intent(this, YouTubeService.class);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("CHANNEL_ID", channelId);
				intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
				intent.putExtra("NEXT_PAGE", appendResults);
				startService(intent);
			}
			else
			{
				unregisterResponseReceiver();
			}
		}
	}

	protected abstract void onRefreshStopped();
	
	protected abstract void onRefreshStarted();
	
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	public final void refresh() {
		refreshFeed(true, false);
	}
	
	protected final void showRefreshing() {
    	if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
			refreshPending = false;
    	} else {
    		refreshPending = true;
    	}
	}
	
	protected final void hideRefreshing() {
    	if (refreshItem != null) {
    		MenuItemCompat.collapseActionView(refreshItem);
    	}
		// onRefreshStopped runs even when no menu item exists, so subclasses are told on every
		// hide, including the one in onPause.
		onRefreshStopped();
		refreshPending = false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedUrl = getFeedUrl();

		//figure out what activity number this is from the class name
		if (activityIndex == -1) {
			Resources res = getResources();
			String[] activityClasses = res.getStringArray(R.array.activity_000_classes);
			String className = getClass().getName();
			String basePart = getPackageName() + ".";
			activityIndex = -1;
			for (int i = 0; i < activityClasses.length; i++) {
				String classPart = activityClasses[i];
				// Array entries are class names relative to the package name, so an entry matches
				// only when the package, a dot and the entry equal the full class name.
				if (className.equals(basePart + classPart)) {
					activityIndex = i;
					break;
				}
			}
		}

		registerStartReceiver();
		
		//refresh only if the stored feed is stale
		refreshFeed(false, false);

		// Load the feed entries.
		if (feedUrl != null && !feedUrl.equals(""))
		{
			// Started only after refreshFeed has had a chance to set channelId, which the loader's
			// query depends on.
			getSupportLoaderManager().initLoader(1, null, this);
		}
		
		ContentAdHelper.loadAd(this, findViewById(R.id.contentAdLayout));    	
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		String[] projection = new String[] { "_id", "title", "video_id", "description", "pubdate", "thumb" };
		String selection = "channel_id = ?";
		String channelIdString = Long.toString(channelId);
		String[] selectionArgs = new String[] {	channelIdString };
		
		//add where clause to only grab records pertaining to this channel from this run
		SharedPreferences store = getSharedPreferences(
				"com.mivorio.dev626242.app808107.YouTubeRefreshDates", MODE_PRIVATE);
		String earliestDate = null;
		if (store != null) {
	        earliestDate = store.getString(channelIdString, null);
		}
		// When a refresh date is stored for this channel, only entries whose last_update is at or
		// after it are listed.
		if (earliestDate != null) {
			//happened after channel started refreshing
			selection += " AND last_update >= ?";
			selectionArgs = new String[] { channelIdString,	earliestDate };
		}

		// Creates a new loader after the initLoader () call
		return new CursorLoader(
				this, 
				YouTubeContract.Entries.CONTENT_URI, 
				projection, 
				selection, 
				selectionArgs,
				null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshPending) {
			showRefreshing();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		ContentAdHelper.loadAd(this, findViewById(R.id.contentAdLayout));    	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only loader 1 is started here, so results from any other id are ignored.
		if (loader.getId() == 1) {
			swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the old cursor so the list stops using data the loader is releasing.
		swapCursor(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.refresh:
			refresh();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Receivers are registered only while the screen is in the foreground; onResume registers
		// the start receiver again and rechecks staleness.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		
		unregisterResponseReceiver();
		
		hideRefreshing();

		Intent service = new Intent(this,
				YouTubeService.class);
		// Stops any refresh still running while the screen is not visible.
		stopService(service);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		registerStartReceiver();
		
		//refresh only if the stored feed is stale
		refreshFeed(false, false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
