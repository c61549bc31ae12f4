/*
 * Looks up, in the background, the output formats available for an input extension and, when there
 * are any, opens the output format dialog for the given folder. A progress dialog is shown before
 * the query and closed after either the dialog or an unsupported-extension alert.
 */
package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.threegpp2wmaconverter.R;

final class LoadOptionsTask extends AsyncTask<Void, Void, ArrayList<ConversionType>>
{
    final FileBrowserActivity activity;
    /**
     * Not used for the query; it is only passed on to showOutputFormatDialog.
     */
    private File folder;
    private String extension;

    public LoadOptionsTask(FileBrowserActivity filebrowseractivity, File file, String ext)
    {
        super();
        activity = filebrowseractivity;
        extension = ext;
        folder = file;
    }

    @Override
    protected final ArrayList doInBackground(Void params[])
    {
        ArrayList arraylist = null;
        // A null or empty extension leaves the result null, which onPostExecute treats like an
        // empty list.
        if(extension != null && !TextUtils.isEmpty(extension)){
            ConvertDatabase.getInstance(activity);
        	arraylist = ConvertDatabase.getExtensionsByInputFormat(extension);
        }
        return arraylist;
    }

    @Override
    protected final void onPostExecute(ArrayList arraylist)
    {
        super.onPostExecute(arraylist);
        if (arraylist != null && arraylist.size() > 0)
        {
            FileBrowserActivity.showOutputFormatDialog(activity, folder, arraylist);
        } else
        {
            Log.e("ObviRix", "Can not get option for this request");
            DialogUtils.showAlert(activity, R.string.msg_err_extension_not_support, Style.ALERT);
        }
        // Dismissed on both paths, after the dialog or the alert has been requested.
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute()
    {     
        DialogUtils.showProgress(activity, R.string.msg_get_option_please_wait);
        super.onPreExecute();
    }
}
