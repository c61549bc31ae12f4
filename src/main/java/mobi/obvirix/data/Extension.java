/*
 * Describes one convertible format: its group, format name, MIME type and a version number, plus
 * the database row id used in the debug text. Instances come from fromCursor or from the public
 * constructors, and only fromCursor sets the row id.
 */
package mobi.obvirix.data;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public final class Extension
{
    /**
     * Reads every row after the cursor's current position, by column index: 0 row id, 1 group, 2
     * format, 3 mime type, 4 version. Returns null for a null cursor and an empty list when no
     * rows remain. The cursor is not closed here.
     */
    public static final ArrayList fromCursor(final Cursor cursor)
    {
        ArrayList returnExtensions = null;
        if (cursor == null)
        {
            Log.e("ObviRix", "Invalid input cursor");
        }
        else
        {
            returnExtensions = new ArrayList();
            while (cursor.moveToNext())
            {
                final int rowId = cursor.getInt(0);
                final String groupName = cursor.getString(1);
                final String formatName = cursor.getString(2);
                final String mimeType = cursor.getString(3);
                final int version = cursor.getInt(4);
                final Extension extension = new Extension(groupName, formatName,
                        mimeType, version);
                // Set directly after construction because no constructor accepts it. Objects made
                // by the public constructors keep row id 0.
                extension.rowId = rowId;
                returnExtensions.add(extension);
            }
        }
        return returnExtensions;
    }
    
    private String groupName;
    private String formatName;
    private String mimeType;
    private int    version;
    private int    rowId;
    
    public Extension()
    {
        // Defaults are empty strings and version 0.
        this("", "", "", 0);
    }
    
    public Extension(final String groupName, final String formatName,
            final String mimeType, final int version)
    {
        this.groupName = groupName;
        this.formatName = formatName;
        this.mimeType = mimeType;
        this.version = version;
    }
    
    public final String getFormatName()
    {
        return formatName;
    }
    
    public final String getGroupName()
    {
        return groupName;
    }
    
    public final String getMimeType()
    {
        return mimeType;
    }
    
    public final int getVersion()
    {
        return version;
    }
    
    @Override
    public final String toString()
    {
        // toString is the only place rowId is shown; no getter exists for it.
        final StringBuffer sb = new StringBuffer("\nExtension:");
        sb.append("\nId:").append(rowId);
        sb.append("\nmGroupName:").append(this.groupName);
        sb.append("\nmFormatName:").append(this.formatName);
        sb.append("\nmMimeType:").append(this.mimeType);
        sb.append("\nmVersion:").append(this.version);
        return sb.toString();
    }
}
