package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the obfuscated build's FragmentActivity (no registry serves that build): an
 * Activity with a LoaderManager whose loaders are reset when it is destroyed.
 */
public class FragmentActivity extends Activity {
	private final LoaderManager loaderManager = new LoaderManager();

	public LoaderManager getSupportLoaderManager() {
		return loaderManager;
	}

	@Override
	protected void onDestroy() {
		loaderManager.destroy();
		super.onDestroy();
	}
}
