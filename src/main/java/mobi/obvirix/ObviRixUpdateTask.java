/*
 * Downloads the server's list of conversion types in the background and replaces the local
 * conversion table only when the list's distinct count is greater than the count saved in
 * preferences. On a successful replace it saves the new count and rebuilds the per-group extension
 * data from the group_name string array. The outcome is shown as a toast, and the progress dialog
 * is closed.
 */
package mobi.obvirix;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

final class ObviRixUpdateTask extends AsyncTask<Void, Void, Boolean>
{
    final ObviRix activity;

    public ObviRixUpdateTask(ObviRix obvirix)
    {
        super();
        activity = obvirix;
    }

    @Override
    protected final Boolean doInBackground(Void params[])
    {
        ObviRixClient.getInstance(activity);
        String json = ObviRixClient.fetchConversionTypes();
        // A null reply ends the run with false, so the failure toast appears.
        if (json == null)
        {
            Log.e("ObviRix", "Can not get conversion");
            return Boolean.valueOf(false);
        }
        ArrayList conversions = ConversionType.fromJsonArray(json);
        if (conversions == null || conversions.size() == 0)
        {
            Log.e("ObviRix", "Can not parser conversion");
            return Boolean.valueOf(false);
        }
        AppPrefs.getInstance(activity);
        int storedCount = AppPrefs.getConversionCount();
        int newCount = ObviRix.countDistinctKeys(conversions);
        // Equal counts are not an update: with 40 saved and 40 counted, nothing is written and the
        // failure toast appears; with 42 counted, the table is replaced and 42 is saved.
        if (newCount <= storedCount)
        {
            Log.e("ObviRix", "No new ext is update");
            return Boolean.valueOf(false);
        }
        ConvertDatabase.getInstance(activity);
        // If the replace fails, the saved count is left as it is, so the next run compares against
        // the old number and tries again.
        boolean replaced = ConvertDatabase.replaceConversions(conversions);
        if (replaced)
        {
            Log.e("ObviRix", (new StringBuilder("New record:")).append(newCount).toString());
            AppPrefs.setConversionCount(newCount);
            // Runs only after a successful replace, so the groups are built from the new
            // conversions.
            String groupNames[] = activity.getResources().getStringArray(R.array.group_name);
            ConvertDatabase.getInstance(activity).refreshExtensionsByGroup(groupNames);
        }
        return Boolean.valueOf(replaced);
    }

    @Override
    protected final void onPostExecute(Boolean updated)
    {
        super.onPostExecute(updated);
        if (updated.booleanValue())
        {
            DialogUtils.showToast(activity, R.string.msg_updated_success);
        } else
        {
            DialogUtils.showToast(activity, R.string.msg_updated_fail);
        }
        // Closed after the toast is requested, on both outcomes.
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute()
    {
        DialogUtils.showProgress(activity, R.string.msg_updating_please_wait);
        super.onPreExecute();
    }
}
