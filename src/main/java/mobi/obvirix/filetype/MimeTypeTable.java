package mobi.obvirix.filetype;

import java.util.HashMap;
import java.util.Locale;

/**
 * Extension to MIME type table read from R.xml.mimetypes by MimeTypeParser. Keys are lower-case
 * extensions without the dot.
 */
final class MimeTypeTable {
    private final HashMap<String, String> mimeTypes = new HashMap<String, String>();

    final void put(final String extension, final String mimeType) {
        mimeTypes.put(extension.toLowerCase(Locale.US), mimeType);
    }

    /**
     * Takes a bare extension ("mp3", any case) or a file name, which is looked up by the text after
     * its last dot. Returns null for an unknown extension.
     */
    final String mimeFor(final String name) {
        final String extension = name.substring(name.lastIndexOf('.') + 1);
        return mimeTypes.get(extension.toLowerCase(Locale.US));
    }
}
