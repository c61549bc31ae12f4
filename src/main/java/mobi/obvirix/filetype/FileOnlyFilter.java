package mobi.obvirix.filetype;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files that are not hidden (name not starting with a dot).
 */
final class FileOnlyFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        return file.isFile() && !file.getName().startsWith(".");
    }
}
