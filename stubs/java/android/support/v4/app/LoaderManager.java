package android.support.v4.app;

import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.j;

/**
 * Stand-in for the support library's LoaderManager: wraps the fragment's framework loader
 * manager and adapts its callbacks to {@link af}.
 */
public final class LoaderManager {
	private final android.app.LoaderManager manager;

	LoaderManager(final android.app.LoaderManager manager) {
		this.manager = manager;
	}

	/** initLoader(id, null, callbacks): a new id calls callbacks.a() at once. */
	public j a(final int id, final af callbacks) {
		return (j) manager.initLoader(id, null, new android.app.LoaderManager.LoaderCallbacks<Object>() {
			@Override
			public Loader<Object> onCreateLoader(final int loaderId, final Bundle args) {
				return callbacks.a();
			}

			@Override
			public void onLoadFinished(final Loader<Object> loader, final Object data) {
				callbacks.a(data);
			}

			@Override
			public void onLoaderReset(final Loader<Object> loader) {
				callbacks.d_();
			}
		});
	}
}
