/*
 * Static helpers for files: extension and MIME-type lookup, finding writable volumes by parsing
 * the output of the mount command, launching view or share intents, and listing one directory as
 * FileItem objects. listFiles relies on the shared comparator and on the directory and file
 * filters. The other methods keep no state between calls.
 */
package mobi.obvirix.filetype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mobi.obvirix.model.FileItem;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class FileUtils {

    private static Comparator nameComparator = new NameComparator();
    private static FileFilter fileFilter = new FileOnlyFilter();
    public static FileFilter visibleFilter = new VisibleFilter();
    private static FileFilter directoryFilter = new DirectoryFilter();

    /**
     * Parses the mimetypes XML resource anew on every call, with no caching, then asks the
     * resulting table for the name's type. A null fileName returns null without any lookup.
     */
    public static String getMimeType(Context context, String fileName) {
        MimeTypeTable mimeTypeMap = loadMimeTypes(context);

        String result = null;
        if (fileName != null)
            result = mimeTypeMap.mimeFor(fileName);

        return result;
    }

    /**
     * Returns the text after the last dot. For example, photo.jpg gives jpg, archive.tar.gz gives
     * gz, README gives the empty string, and null gives null.
     */
    public static String getExtension(String fileName) {
        String result = null;
        if (fileName == null) {
            result = null;
        } else {
            int dot = fileName.lastIndexOf(".");
            result = dot >= 0 ? fileName.substring(dot + 1) : "";
        }
        return result;
    }

    // Collects writable vold-managed volumes from the output of "mount".
    public static ArrayList getMountPoints() {
        ArrayList result = new ArrayList();
        String stdout = "";
        try {
            // Standard error is merged into the same stream, so error text is scanned together
            // with mount rows. Any exception is printed, and stdout keeps whatever was read before
            // it, possibly nothing, which yields an empty list.
            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int read;
            while ((read = in.read(re)) != -1) {
                stdout += new String(re, 0, read);
            }
            in.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        String[] rows = stdout.split("\n");
        for (String row : rows) {
            // A row is kept when it contains no asec in any case and matches vold, then a listed
            // filesystem name, then rw, in that order, ignoring case. Each of its tokens that
            // starts with a slash and lacks vold is added in its original case, so one row may add
            // several paths.
            if (!row.toLowerCase(Locale.US).contains("asec")) {
                if (row.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] parts = row.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/")) {
                            String mountPoint = part.toLowerCase(Locale.US);
                            if (!mountPoint.contains("vold")) {
                                result.add(part);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Any exception thrown while parsing becomes a null return.
     */
    private static MimeTypeTable loadMimeTypes(Context context) {
        MimeTypeParser parser = new MimeTypeParser();
        XmlResourceParser in = context.getResources().getXml(R.xml.mimetypes);
        try {
            return parser.parse(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends a VIEW intent on a file Uri, using the MIME type the platform maps to the given
     * extension without its dot. When no activity can handle it, an alert is shown rather than the
     * exception escaping.
     */
    public static final void openFile(Activity context, String filename, String extension) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filename);
        String mimeType = mime.getMimeTypeFromExtension(extension);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            DialogUtils.showAlert(context, R.string.msg_open_file_not_support, Style.ALERT);
        }
    }

    /**
     * Wraps a SEND intent in a chooser titled from resources. When no handler exists it shows a
     * toast, not the alert used by openFile.
     */
    public static final void shareFile(Context context, String filename, String extension) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(filename);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        String mimeType = mime.getMimeTypeFromExtension(extension);
        intent.setType(mimeType);
        try {
            context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.context_menu_sendto)));
        } catch (android.content.ActivityNotFoundException ex) {
            DialogUtils.showToast(context, R.string.msg_open_file_not_support);
        }
    }


    /**
     * Directories come first, then plain files, each group sorted by nameComparator.
     * File.listFiles returns null when dir is not a readable directory, which drops that group, so
     * a bad path yields an empty list.
     */
    public static List listFiles(String dir) {
        ArrayList result = new ArrayList();
        File root = new File(dir);

        File[] files = root.listFiles(directoryFilter);
        if (files != null) {
            Arrays.sort(files, nameComparator);
            for (File file : files) {
                result.add(new FileItem(file, false));
            }
        }

        files = root.listFiles(fileFilter);
        if (files != null) {
            Arrays.sort(files, nameComparator);
            for (File file : files) {
                result.add(new FileItem(file, false));
            }
        }
        return result;
    }

}
