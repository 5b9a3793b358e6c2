package android.support.v4.app;

import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.e;
import android.util.SparseArray;

/**
 * Stand-in for the obfuscated build's LoaderManager (no registry serves that build), whose
 * callbacks speak of its Loader e. It creates a loader once per id, starts it, hands each result
 * on and resets its loaders when the activity is destroyed.
 */
public class LoaderManager {
	public interface LoaderCallbacks<D> {
		e<D> onCreateLoader(int id, Bundle args);

		void onLoadFinished(e<D> loader, D data);

		void onLoaderReset(e<D> loader);
	}

	private final SparseArray<e<?>> loaders = new SparseArray<e<?>>();
	private final SparseArray<LoaderCallbacks<?>> callbacks = new SparseArray<LoaderCallbacks<?>>();

	@SuppressWarnings("unchecked")
	public <D> e<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callback) {
		e<D> existing = (e<D>) loaders.get(id);
		if (existing != null) {
			return existing;
		}
		final e<D> created = callback.onCreateLoader(id, args);
		created.n = id;
		loaders.put(id, created);
		callbacks.put(id, callback);
		created.loader.registerListener(id, new Loader.OnLoadCompleteListener<D>() {
			@Override
			public void onLoadComplete(Loader<D> loader, D data) {
				callback.onLoadFinished(created, data);
			}
		});
		created.loader.startLoading();
		return created;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void destroy() {
		for (int i = 0; i < loaders.size(); i++) {
			e loader = loaders.valueAt(i);
			((LoaderCallbacks) callbacks.valueAt(i)).onLoaderReset(loader);
			loader.loader.reset();
		}
		loaders.clear();
		callbacks.clear();
	}
}
