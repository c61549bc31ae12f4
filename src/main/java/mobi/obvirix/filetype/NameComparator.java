/*
 * Sorts files by lower-cased name, using Locale.US so the order does not follow the device
 * language; "a" sorts before "B".
 */
package mobi.obvirix.filetype;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders files by name, ignoring case.
 */
final class NameComparator implements Comparator<File> {
    @Override
    public final int compare(final File lhs, final File rhs) {
        return lhs.getName().toLowerCase(Locale.US).compareTo(rhs.getName().toLowerCase(Locale.US));
    }
}
