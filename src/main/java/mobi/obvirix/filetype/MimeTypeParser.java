package mobi.obvirix.filetype;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the mime type table: a MimeTypes root whose type children carry the attributes extension
 * and mimetype, e.g. {@code <type extension="3g2" mimetype="video/3gpp2"/>}.
 */
final class MimeTypeParser {

    final MimeTypeTable parse(final XmlResourceParser parser) throws XmlPullParserException, IOException {
        final MimeTypeTable map = new MimeTypeTable();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
                final String extension = parser.getAttributeValue(null, "extension");
                final String mimeType = parser.getAttributeValue(null, "mimetype");
                if (extension != null && mimeType != null) {
                    map.put(extension, mimeType);
                }
            }
            event = parser.next();
        }
        return map;
    }
}
