/*
 * Finds, in the background, which input formats can be converted to a chosen output extension and
 * hands them to the file browser as a lookup map. doInBackground queries the conversion database
 * by output format and maps each input format to true. onPostExecute installs that map in the file
 * fragment, clears the selection and redisplays the current directory, alerting first when the map
 * is null or empty. A progress dialog spans the whole run.
 */
package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.threegpp2wmaconverter.R;

final class ExtensionOptionsTask extends AsyncTask<Void, Void, HashMap<String, Boolean>>
{
    final FileBrowserActivity activity;
    /**
     * Output extension whose possible input formats are looked up.
     */
    private String extension;

    public ExtensionOptionsTask(FileBrowserActivity filebrowseractivity, String ext)
    {
        super();
        activity = filebrowseractivity;
        extension = ext;
    }

    @Override
    protected final HashMap doInBackground(Void params[])
    {
        HashMap hashmap = null;
        // With a null or empty extension the map stays null, which onPostExecute reports as
        // unsupported.
        if(extension != null && !TextUtils.isEmpty(extension)){
        	hashmap = new HashMap();
            ConvertDatabase.getInstance(activity);
            ArrayList arraylist = ConvertDatabase.getExtensionsByOutputFormat(extension);
            Log.d("ObviRix", ">>>>>>>>>>>>>>>>>>>>>");
            for (ConversionType tmp: (ArrayList<ConversionType>) arraylist)
            {
                // Duplicate input formats collapse into one key; the map acts as a set, with every
                // value true.
                hashmap.put(tmp.getInputFormat(), Boolean.valueOf(true));
                Log.d("ObviRix", tmp.getInputFormat());
            }

            Log.d("ObviRix", "<<<<<<<<<<<<<<<<<<<<<");
        }
        return hashmap;
    }

    @Override
    protected final void onPostExecute(HashMap hashmap)
    {
        super.onPostExecute(hashmap);
        if (hashmap == null || hashmap.size() <= 0)
        {
            Log.e("ObviRix", "Can not get option for this request");
            DialogUtils.showAlert(activity, R.string.msg_err_extension_not_support, Style.ALERT);
        }
        // The browser is refreshed and reopens currentDirectory on every path, including after the
        // alert.
        activity.fileFragment.setAppRegistry(hashmap);
        activity.fileFragment.clearSelection();
        activity.fileFragment.showDirectory(activity.currentDirectory);
        // The progress dialog from onPreExecute is closed last, after the directory has been
        // redisplayed.
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute()
    {
        DialogUtils.showProgress(activity, R.string.msg_get_option_please_wait);
        super.onPreExecute();
    }
}
