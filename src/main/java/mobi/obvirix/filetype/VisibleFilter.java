package mobi.obvirix.filetype;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every entry whose name does not start with a dot.
 */
final class VisibleFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        return !file.getName().startsWith(".");
    }
}
