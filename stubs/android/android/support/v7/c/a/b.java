package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.content.res.AppCompatResources;

/**
 * Stand-in for the obfuscated build's AppCompatResources (no registry serves that build): a hands
 * on to the real support library's AppCompatResources.getColorStateList.
 */
public final class b {
	private b() {
	}

	public static ColorStateList a(Context context, int resId) {
		return AppCompatResources.getColorStateList(context, resId);
	}
}
