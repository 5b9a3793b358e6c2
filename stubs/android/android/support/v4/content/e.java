package android.support.v4.content;

import android.content.Loader;

/**
 * Stand-in for the obfuscated build's Loader (no registry serves that build). It wraps a
 * framework Loader, which does the loading; n is the loader's id.
 */
public class e<D> {
	public int n;
	public final Loader<D> loader;

	public e(Loader<D> loader) {
		this.loader = loader;
	}
}
