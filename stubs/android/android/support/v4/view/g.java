package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for the obfuscated build's MenuItemCompat (no registry serves that build): b expands
 * the item's action view, a collapses it.
 */
public final class g {
	private g() {
	}

	public static boolean b(MenuItem item) {
		return item.expandActionView();
	}

	public static boolean a(MenuItem item) {
		return item.collapseActionView();
	}
}
