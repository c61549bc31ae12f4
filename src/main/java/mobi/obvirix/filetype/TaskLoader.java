package mobi.obvirix.filetype;

import android.content.Context;
import android.support.v4.content.j;

/**
 * Loads the listing of one directory in the background: a List of FileItem, directories first
 * (see FileUtils.listFiles).
 */
public final class TaskLoader extends j {
    private final String path;

    public TaskLoader(final Context context, final String path) {
        super(context);
        this.path = path;
    }

    @Override
    public final Object loadInBackground() {
        return FileUtils.listFiles(path);
    }
}
