package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Refreshes the local conversion table from the server. Returns true only when a newer version was
 * found and the database replace succeeded.
 */
final class ShinosukeUpdateTask extends AsyncTask<Void, Void, Boolean>
{
    final ShinosukeConverter converter;

    public ShinosukeUpdateTask(ShinosukeConverter obvirix)
    {
        super();
        converter = obvirix;
    }

    @Override
    protected final Boolean doInBackground(Void avoid[])
    {
        ObviRixClient.getInstance(converter);
        String s = ObviRixClient.fetchConversionTypes();
        if (s == null)
        {
            Log.e("ObviRix", "Can not get conversion");
            return Boolean.valueOf(false);
        }
        ArrayList arraylist = ConversionType.fromJsonArray(s);
        // A null or empty parse result counts as failure, so an empty server list never wipes the
        // stored conversions.
        if (arraylist == null || arraylist.size() == 0)
        {
            Log.e("ObviRix", "Can not parser conversion");
            return Boolean.valueOf(false);
        }
        AppPrefs.getInstance(converter);
        int i = AppPrefs.getConversionCount();
        ShinosukeConverter obvirix = converter;
        int j = ObviRix.countDistinctKeys(arraylist);
        // An equal or older version also returns false, so the user sees the "update failed" alert
        // even when already current.
        if (j <= i)
        {
            Log.e("ObviRix", "No new ext is update");
            return Boolean.valueOf(false);
        }
        ConvertDatabase.getInstance(converter);
        boolean flag = ConvertDatabase.replaceConversions(arraylist);
        if (flag)
        {
            Log.e("ObviRix", (new StringBuilder("New record:")).append(j).toString());
            // The stored version advances only after the replace succeeds, so a failed write is
            // tried again on the next run.
            AppPrefs.setConversionCount(j);
            String as[] = converter.getResources().getStringArray(R.array.group_name);
            // The groups are rebuilt only after the new rows are in place.
            ConvertDatabase.getInstance(converter).refreshExtensionsByGroup(as);
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Boolean boolean1)
    {
        super.onPostExecute(boolean1);
        if (boolean1.booleanValue())
        {
            DialogUtils.showAlert(converter, R.string.msg_updated_success, Style.CONFIRM);
        } else
        {
            DialogUtils.showAlert(converter, R.string.msg_updated_fail, Style.ALERT);
        }
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute()
    {
        DialogUtils.showProgress(converter, R.string.msg_updating_please_wait);
        super.onPreExecute();
    }
}
