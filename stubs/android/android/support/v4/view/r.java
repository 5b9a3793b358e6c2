package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the obfuscated build's ViewCompat (no registry serves that build): c hands on to
 * the real support library's ViewCompat.postInvalidateOnAnimation.
 */
public final class r {
	private r() {
	}

	public static void c(View view) {
		ViewCompat.postInvalidateOnAnimation(view);
	}
}
