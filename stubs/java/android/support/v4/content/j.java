package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Stand-in for the support library's Loader: a framework AsyncTaskLoader that loads in the
 * background each time it is started.
 */
public abstract class j extends AsyncTaskLoader<Object> {

	public j(final Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
