package mobi.obvirix.filetype;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Loads the listing of one directory in the background: a List of FileItem, directories first
 * (see FileUtils.listFiles).
 */
public final class TaskLoader extends AsyncTaskLoader<Object> {
    private final String path;

    public TaskLoader(final Context context, final String path) {
        super(context);
        this.path = path;
    }

    /** Loads again each time the loader is started. */
    @Override
    protected final void onStartLoading() {
        forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        return FileUtils.listFiles(path);
    }
}
