/*
 * Holds the details of a conversion process, built either from a JSON reply or from rows of a
 * database cursor. parse reads top-level keys and turns the url into an https address. fromCursor
 * maps eight columns by index into the same private constructor. Instances are read-only after
 * construction.
 */
package mobi.obvirix.data;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Conversion process data, parsed from a JSON response or read from a cursor.
 */
@SuppressWarnings("rawtypes")
public final class CreateProcessData
{
    
    /**
     * Returns null for a null cursor and an empty list when no rows remain after the current
     * position. The cursor is neither reset nor closed. Columns are read by fixed index 0 through
     * 7, so the query must select them in that order.
     */
    public static final ArrayList fromCursor(final Cursor cursor)
    {
        ArrayList returnProcessDatas = null;
        if (cursor == null)
        {
            Log.e("ObviRix", "Invalid input cursor");
        }
        else
        {
            returnProcessDatas = new ArrayList();
            while (cursor.moveToNext())
            {
                final int rowId = cursor.getInt(0);
                final int code = cursor.getInt(1);
                final String processId = cursor.getString(2);
                
                final String url = cursor.getString(3);
                final String host = cursor.getString(4);
                
                final String expires = cursor.getString(5);
                final int maxTime = cursor.getInt(6);
                final int minutes = cursor.getInt(7);
                // The constructor takes url before processId and code after expires, so the column
                // values are reordered here.
                returnProcessDatas.add(new CreateProcessData(url, processId,
                                                             host, expires,
                                                             code, maxTime,
                                                             minutes));
            }
        }
        
        return returnProcessDatas;
    }
    
    /**
     * code is stored as given. Returns null when data is not valid JSON or has no "url" key.
     */
    public static final CreateProcessData parse(final String data,
                                                final int code)
    {
        CreateProcessData result = null;
        JSONObject jsonObject = null;
        String url = "";
        String host = "";
        String expires = "";
        int maxTime = 0;
        int minutes = 0;
        String id = null;
        // If some of our parameter is invalid, just ignore them
        try
        {
            jsonObject = new JSONObject(data);
        }
        catch (JSONException e)
        {
            Log.e("ObviRix", "WTF, can not parser data");
            return result;
        }
        try
        {
            // Prefixing "https:" makes the value non-empty whenever the key exists. The check
            // below therefore fails only when "url" is missing and url keeps its "" default. A
            // value of "//" followed by a host becomes a full https address.
            url = "https:" + jsonObject.getString("url");
        }
        catch (JSONException e)
        {
            Log.w("ObviRix", "WTF, api is null");
        }
        if (url == null || TextUtils.isEmpty(url))
        {
            Log.e("ObviRix", "Url is null, no way to go further");
        }
        else
        {
            try
            {
                host = jsonObject.getString("host");
            }
            catch (JSONException e)
            {
                Log.w("ObviRix", "WTF, host is null");
            }
            try
            {
                expires = jsonObject.getString("expires");
            }
            catch (JSONException e)
            {
                Log.w("ObviRix", "WTF, expries is null");
            }
            try
            {
                // getInt accepts an int or a numeric string; a missing or non-numeric value leaves
                // 0.
                maxTime = jsonObject.getInt("maxtime");
            }
            catch (JSONException e)
            {
                Log.w("ObviRix", "WTF, maxtime is not defined");
            }
            try
            {
                minutes = jsonObject.getInt("minutes");
            }
            catch (JSONException e)
            {
                Log.w("ObviRix", "WTF, minute is not defined");
            }
            try
            {
                // Only id stays null on failure, because it starts as null.
                id = jsonObject.getString("id");
            }
            catch (Exception e)
            {
                Log.w("ObviRix", "WTF, can not get process Id");
            }
            result = new CreateProcessData(url, id, host, expires, code,
                    maxTime, minutes);
        }
        return result;
    }
    
    private String processId;
    
    private int    code;
    
    private String url;
    private String host;
    private String expires;
    private int    maxtime;
    private int    minutes;
    
    public CreateProcessData()
    {
        // Strings default to "" and numbers to zero. processId is "" here, although parse leaves
        // it null when the key is missing.
        this("", "", "", "", 0, 0, 0);
    }
    
    private CreateProcessData(final String url, final String processId,
                              final String host, final String expires,
                              final int code, final int maxTime,
                              final int minute)
    {
        this.url = url;
        this.processId = processId;
        this.host = host;
        this.expires = expires;
        this.code = code;
        this.maxtime = maxTime;
        this.minutes = minute;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final String getExpires()
    {
        return expires;
    }
    
    public final String getHost()
    {
        return host;
    }
    
    public final int getMaxtime()
    {
        return maxtime;
    }
    
    public final int getMinutes()
    {
        return minutes;
    }
    
    public final String getProcessId()
    {
        return processId;
    }
    
    public final String getUrl()
    {
        return url;
    }
    
    @Override
    public final String toString()
    {
        // Debug text; code is not included.
        final StringBuffer sb = new StringBuffer("CreateProcessData:");
        sb.append("\nUrl:").append(url);
        sb.append("\nHost:").append(host);
        sb.append("\nProcessId:").append(processId);
        sb.append("\nExpire:").append(expires);
        sb.append("\nMaxtime:").append(maxtime);
        sb.append("\nMinute:").append(minutes);
        return sb.toString();
    }
}
