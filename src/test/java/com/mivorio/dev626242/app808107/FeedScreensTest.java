package com.mivorio.dev626242.app808107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		Host.startApiServer();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Lets the loads and image fetches still running end, so that none of them lands in the next test.
	 */
	@After
	public void tearDown() throws Exception {
		ThreadPoolExecutor loads = ReflectionHelpers.getStaticField(
				Class.forName("android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
		for (ThreadPoolExecutor pool : new ThreadPoolExecutor[] { loads, (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR }) {
			do {
				Host.idleUntil(() -> pool.getActiveCount() == 0);
				Thread.sleep(50);
			} while (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount());
		}
	}

	private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static RecyclerView listOf(Activity activity, int items) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		Host.idleUntil(() -> list.getAdapter().getItemCount() == items && list.getChildCount() > 0);
		assertEquals(items, list.getAdapter().getItemCount());
		return list;
	}

	private static String firstTitle(RecyclerView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void launcherListsItsFeedInAGrid() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Youtube171928.class.getName(), launch.getComponent().getClassName());
		Activity activity = open(Youtube171928.class, launch).get();
		assertEquals("Latest Videos", activity.getActionBar().getTitle());
		assertEquals(1, Host.runStartedServices());
		RecyclerView list = listOf(activity, 4);
		assertEquals("Getting started, part 1", firstTitle(list));
		assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
	}

	@Test
	public void drawerOpensEachScreenWithItsOwnTitleAndFeed() {
		Activity launcher = open(Youtube171928.class, null).get();
		app.getNextStartedService();
		launcher.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		showFrames(launcher);
		assertTrue(((DrawerLayout) launcher.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
		String[] titles = { "Latest Videos", "Tutorials", "Highlights", "Interviews", "Live Sessions" };
		ListView drawer = (ListView) launcher.findViewById(R.id.navigation_list);
		assertEquals(5, drawer.getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], drawer.getItemAtPosition(i));
			drawer.performItemClick(drawer.getChildAt(i), i, i);
			Intent next = app.getNextStartedActivity();
			assertEquals("com.mivorio.dev626242.app808107.Youtube1719" + (28 + i), next.getComponent().getClassName());

			Activity screen = open(classOf(next), next).get();
			assertEquals(titles[i], screen.getActionBar().getTitle());
			assertTrue(app.getNextStartedService().getStringExtra("URL").endsWith("playlistId=PL1719" + (28 + i)));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException ex) {
			throw new AssertionError(ex);
		}
	}

	private static void setLastUpdate(String lastUpdate) {
		ContentValues values = new ContentValues();
		values.put("last_update", lastUpdate);
		RuntimeEnvironment.getApplication().getContentResolver().update(YouTubeContract.Channels.CONTENT_URI, values, null, null);
	}

	private static String minutesAgo(int minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void reopeningFetchesOnlyWhenTheStoredFeedIsStale() {
		ActivityController<? extends Activity> first = open(Youtube171928.class, null);
		Host.runStartedServices();
		listOf(first.get(), 4);
		first.pause().stop().destroy();

		setLastUpdate(minutesAgo(4));
		ActivityController<? extends Activity> second = open(Youtube171928.class, null);
		assertNull(app.getNextStartedService());
		listOf(second.get(), 4);
		second.pause().stop().destroy();

		setLastUpdate(minutesAgo(6));
		open(Youtube171928.class, null).pause().stop().destroy();
		assertTrue(app.getNextStartedService() != null);

		setLastUpdate("");
		open(Youtube171928.class, null);
		assertTrue(app.getNextStartedService() != null);
	}

	@Test
	public void refreshItemShowsProgressUntilTheFeedIsProcessed() {
		Activity activity = open(Youtube171928.class, null).get();
		Host.runStartedServices();
		listOf(activity, 4);

		MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
		assertTrue(activity.onOptionsItemSelected(refresh));
		Intent service = app.getNextStartedService();
		assertFalse(service.getBooleanExtra("NEXT_PAGE", true));

		// The service's broadcasts wait in the main looper, FEED_STARTING before FEED_PROCESSED.
		Robolectric.buildIntentService(YouTubeService.class, service).create().get().onHandleIntent(service);
		boolean expanded = false;
		while (!expanded && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			expanded = refresh.isActionViewExpanded();
		}
		assertTrue(expanded);
		Host.idle();
		assertFalse(refresh.isActionViewExpanded());
	}

	private static void drag(View view, float fromY, float toY) {
		ShadowView.setUseRealViewAnimations(true);
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/**
	 * Draws the window for a second of frames, each at its frame time, as a display would, so that
	 * view animations run to their end.
	 */
	private static void showFrames(Activity activity) {
		View window = activity.getWindow().getDecorView();
		Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			window.draw(canvas);
		}
	}

	@Test
	public void pullingDownRefreshesAndPullingUpAppendsTheNextPage() {
		Activity activity = open(Youtube171928.class, null).get();
		Host.runStartedServices();
		RecyclerView list = listOf(activity, 4);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);

		drag(swipe, 10, swipe.getHeight() - 10);
		showFrames(activity);
		Intent service = app.getNextStartedService();
		assertFalse(service.getBooleanExtra("NEXT_PAGE", true));
		Host.runService(service);
		assertFalse(swipe.isRefreshing());

		// The refresh's reload may still land and lay the list out again, so scroll until it stays at the end.
		Host.idleUntil(() -> {
			list.scrollToPosition(3);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !list.canScrollVertically(1);
		});
		assertFalse(list.canScrollVertically(1));
		BottomSwipeRefreshLayout bottom = (BottomSwipeRefreshLayout) activity.findViewById(R.id.bottom_swipe_container);
		drag(swipe, swipe.getHeight() - 10, 10);
		assertTrue(bottom.b);
		service = app.getNextStartedService();
		assertTrue(service.getBooleanExtra("NEXT_PAGE", false));
		Host.runService(service);
		listOf(activity, 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(bottom.b);
	}

	@Test
	public void leavingStopsTheFetchAndComingBackFetchesAgain() {
		ActivityController<? extends Activity> screen = open(Youtube171928.class, null);
		assertTrue(app.getNextStartedService() != null);
		screen.pause();
		assertEquals(YouTubeService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// Another screen shows meanwhile; coming back fetches this screen's own feed.
		open(Youtube171929.class, null);
		app.getNextStartedService();
		screen.resume();
		assertTrue(app.getNextStartedService().getStringExtra("URL").endsWith("playlistId=PL171928"));
	}

	@Test
	public void tappingAVideoOpensIt() {
		Activity activity = open(Youtube171928.class, null).get();
		Host.runStartedServices();
		RecyclerView list = listOf(activity, 4);
		list.getChildAt(0).performClick();
		Intent watch = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		Cursor c = activity.getContentResolver().query(YouTubeContract.Entries.CONTENT_URI, null, null, null, null);
		c.moveToFirst();
		assertEquals("https://www.youtube.com/watch?v=" + c.getString(c.getColumnIndexOrThrow("video_id")),
				watch.getDataString());
		c.close();
	}

	@Test
	public void adSlotIsFilledAtCreateAndAgainWhenAdsAreReady() {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Youtube171928.class).create();
		LinearLayout slot = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
		assertEquals(1, slot.getChildCount());
		View first = slot.getChildAt(0);
		controller.start().resume().visible();
		Host.idle();
		assertEquals(1, slot.getChildCount());
		assertNotSame(first, slot.getChildAt(0));
	}
}
