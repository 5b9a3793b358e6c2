/*
 * Gives every screen one start-up order: window background, the subclass's layout, action bar,
 * then the drawer, with onDelayedAdLoad posted to run after onCreate returns. Subclasses answer
 * the abstract questions that onCreate and the up button read. The drawerLayout field set in
 * onCreate is shared by the drawer click and home handlers. Drawer entries are class names
 * relative to the package, shown by manifest label and started by class name, and each resume logs
 * the screen under the Analytics tag.
 */
package com.mivorio.dev626242.app808107;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens. It sets the screen's layout and action bar, fills the navigation
 * drawer with the screens of getParentClassNamesArray() and calls onDelayedAdLoad once the ad
 * stand-in is ready.
 */
public abstract class MivorioActivity extends FragmentActivity {
	private DrawerLayout drawerLayout;

	/**
	 * Tells whether an activity can be reached in the named navigation ("material" is the
	 * navigation drawer): whether its class is among its parent's classes. It keeps its answer
	 * per key.
	 */
	public static class ReachabilityChecker {
		/**
		 * Filled on the first ask; later calls with the same key return that stored answer
		 * whatever activity is passed.
		 */
		private final Map<String, Boolean> answers = new HashMap<String, Boolean>();

		public boolean isReachable(Activity activity, String key) {
			Boolean reachable = answers.get(key);
			if (reachable == null) {
				reachable = activity instanceof MivorioActivity && Arrays.asList(
						((MivorioActivity) activity).getParentClassNamesArray()).contains(
						activity.getClass().getSimpleName());
				answers.put(key, reachable);
			}
			return reachable;
		}
	}

	protected abstract void setContentView();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isParentReachable();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getHandleCustomWindowColor()) {
			getWindow().setBackgroundDrawableResource(R.color.window_color);
		}
		setContentView();

		ActionBar actionBar = getActionBar();
		// A disabled toolbar hides the action bar; otherwise the up arrow shows on detail screens
		// and on screens whose parent is reachable, which is what onOptionsItemSelected answers.
		if (actionBar != null && !isToolbarEnabled()) {
			actionBar.hide();
		} else if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
		}

		drawerLayout = findViewById(R.id.drawer_layout);
		// Without a reachable parent the drawer is locked closed, so it cannot be swiped open; a
		// layout without R.id.drawer_layout skips both branches.
		if (drawerLayout != null && isParentReachable()) {
			setUpNavigation();
		} else if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		// The ad stand-in is ready at once: the delayed load runs when the window shows.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	/**
	 * Lists the screens by their manifest labels; tapping one starts it.
	 */
	private void setUpNavigation() {
		// Final so the click listener indexes the same array the titles came from: list position i
		// starts classNames[i].
		final String[] classNames = getParentClassNamesArray();
		String[] titles = new String[classNames.length];
		PackageManager pm = getPackageManager();
		for (int i = 0; i < classNames.length; i++) {
			try {
				titles[i] = pm.getActivityInfo(new ComponentName(this, getPackageName() + "." + classNames[i]), 0)
						.loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException ex) {
				// An activity the package manager cannot find is listed under its raw class name.
				titles[i] = classNames[i];
			}
		}
		ListView list = findViewById(R.id.navigation_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing first leaves the drawer shut when the user comes back to this screen.
				drawerLayout.closeDrawer(GravityCompat.START);
				startActivity(new Intent().setClassName(MivorioActivity.this,
						getPackageName() + "." + classNames[position]));
			}
		});
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/**
	 * Hook run once per onCreate from the posted runnable; it does nothing unless a subclass
	 * overrides it.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here: detail screens finish, others open the drawer,
		// and the event counts as consumed even when there is no drawer.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		if (isDetailActivity()) {
			finish();
		} else if (drawerLayout != null) {
			drawerLayout.openDrawer(GravityCompat.START);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to a screen logs it again.
		Log.i("Analytics", getActivityTypeForAnalytics() + " screen shown: " + getActivityTitleForAnalytics());
	}
}
