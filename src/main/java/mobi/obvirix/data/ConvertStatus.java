/*
 * Turns a JSON conversion-status reply and its HTTP status into a ConvertStatus value. It reads
 * the top-level process fields, then the download details from a nested "output" object. Each
 * missing field is logged and left at its default, so callers must read empty strings and zero as
 * "not reported". parse returns null instead of throwing when the input is null, is not valid
 * JSON, or has no non-empty "url".
 */
package mobi.obvirix.data;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConvertStatus
{
    
    /**
     * Returns null for null data, unparseable JSON, or a missing or empty "url". Otherwise it
     * builds an object even when every other key is absent.
     */
    public static final ConvertStatus parse(final String data,
                                            final int httpStatus)
    {
        // Stays null on each early-exit path and is assigned only once the url check passes.
        ConvertStatus returnEvent = null;
        if (data == null)
        {
            Log.e("ObviRix", "Input is null");
        }
        else
        {
            JSONObject jsonObject = null;
            String id = null;
            // These are non-null defaults, and a missing key leaves the value here. A reply
            // without "url" therefore keeps "" and fails the emptiness check below.
            String url = "";
            String percent = "";
            String message = "";
            int status = 0;
            String step = "";
            String downloadUrl = "";
            String filename = "";
            int size = 0;
            // If some of our parameter is invalid, just ignore them
            try
            {
                jsonObject = new JSONObject(data);
            }
            catch (JSONException e)
            {
                Log.e("ObviRix", "WTF, can not parser data");
                return returnEvent;
            }
            catch (Exception e1)
            {
                Log.e("ObviRix", "WTF, can not parser data" + e1);
            }
            try
            {
                // "id" is the only field left null when missing, because it starts as null rather
                // than "".
                id = jsonObject.getString("id");
            }
            catch (Exception e)
            {
                Log.w("ObviRix", "WTF, can not get process Id");
            }
            try
            {
                url = jsonObject.getString("url");
            }
            catch (JSONException e)
            {
                Log.w("ObviRix", "WTF, url is null");
            }
            // Everything after this point needs the url to be present, so status and the remaining
            // fields are read only in this branch.
            if (url == null || TextUtils.isEmpty(url))
            {
                Log.e("ObviRix", "Url is null, no way to go further");
            }
            else
            {
                try
                {
                    percent = jsonObject.getString("percent");
                }
                catch (JSONException e)
                {
                    Log.w("ObviRix", "WTF, host is null");
                }
                try
                {
                    message = jsonObject.getString("message");
                }
                catch (JSONException e)
                {
                    Log.w("ObviRix", "WTF, expries is null");
                }
                // The HTTP status comes from the caller, not from the JSON body, and is recorded
                // only for replies that pass the url check.
                status = httpStatus;
                try
                {
                    step = jsonObject.getString("step");
                }
                catch (JSONException e)
                {
                    Log.w("ObviRix", "WTF, maxtime is not defined");
                }
                // Download details live in the nested "output" object
                try
                {
                    // getJSONObject throws JSONException when "output" is absent or is not an
                    // object. The outer catch then leaves downloadUrl, filename and size at "" and
                    // 0, and the object is still built below.
                    JSONObject output = jsonObject.getJSONObject("output");
                    if (output == null)
                    {
                        Log.e("ObviRix", "Does not detect Output tag");
                    }
                    try
                    {
                        // The output url is scheme-relative, so "https:" is prefixed: a value that
                        // begins with "//" becomes a full https address. When the key is missing,
                        // downloadUrl stays "" with no prefix.
                        downloadUrl = "https:" + output.getString("url");
                    }
                    catch (JSONException e)
                    {
                        Log.w("ObviRix",
                                "WTF, download url is not defined");
                    }
                    try
                    {
                        filename = output.getString("filename");
                    }
                    catch (JSONException e)
                    {
                        Log.w("ObviRix",
                                "WTF, download filename is not defined");
                    }
                    try
                    {
                        // JSONObject.getInt also accepts a numeric string such as "2048" and
                        // truncates a double. Any other value leaves size at 0.
                        size = output.getInt("size");
                    }
                    catch (JSONException e)
                    {
                        Log.w("ObviRix",
                                "WTF, download size is not defined");
                    }
                }
                catch (JSONException e)
                {
                    Log.e("ObviRix",
                            "OMG, something wrong make me can not parser Convert Status");
                }
                // Arguments follow the private constructor's order, which puts step before status.
                returnEvent = new ConvertStatus(id, url, percent, message, step,
                        status, downloadUrl, filename, size);
            }
        }
        return returnEvent;
    }
    
    private String  processId;
    private String  url;
    private String  percent;
    private String  message;
    
    private int     status;
    private String  step;
    
    private String  downloadUrl;
    private String  filename;
    
    private int     size;
    
    /* Default values come here */
    public ConvertStatus()
    {
        // Every string defaults to "" and both ints to 0, the same values parse falls back to.
        this("", "", "", "", "", 0, "", "", 0);
    }
    
    /**
     * Reached only through parse and the default constructor. No setters exist, so the fields
     * never change afterwards.
     */
    private ConvertStatus(final String id, final String url,
                          final String percent, final String message,
                          final String step, final int status,
                          final String downloadUrl, final String filename,
                          final int size)
    {
        processId = id;
        this.url = url;
        this.percent = percent;
        this.message = message;
        this.status = status;
        this.step = step;
        this.downloadUrl = downloadUrl;
        this.filename = filename;
        this.size = size;
    }
    
    public final String getDownloadUrl()
    {
        return downloadUrl;
    }
    
    public final String getFilename()
    {
        return filename;
    }
    
    public final String getMessage()
    {
        return message;
    }
    
    public final String getPercent()
    {
        return percent;
    }
    
    public final int getSize()
    {
        return size;
    }
    
    public final String getStep()
    {
        return step;
    }
    
    /**
     * Debug text that lists the process fields only; status and the download details are left out.
     */
    @Override
    public final String toString()
    {
        StringBuffer sb = new StringBuffer("ConvertStatus:");
        sb.append("\nUrl:").append(url);
        sb.append("\nmPercent:").append(percent);
        sb.append("\nProcessId:").append(processId);
        sb.append("\nmMessage:").append(message);
        sb.append("\nmStep:").append(step);
        return sb.toString();
    }
}
