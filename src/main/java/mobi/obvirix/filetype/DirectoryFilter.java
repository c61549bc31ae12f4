package mobi.obvirix.filetype;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories that are not hidden (name not starting with a dot).
 */
final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
