package android.support.v4.app;

import android.support.v4.content.j;

/**
 * Stand-in for the support library's LoaderManager.LoaderCallbacks (obfuscated names).
 */
public interface af {
	/** onCreateLoader. */
	j a();

	/** onLoadFinished, given the loaded data. */
	void a(Object data);

	/** onLoaderReset. */
	void d_();
}
