/*
 * Same flow as ObviRixUpdateTask, run for ShinosukeConverter. It fetches the conversion type list
 * and compares its distinct count with the saved one. Only when the count has grown does it
 * replace the local table and rebuild the extension groups. The result is reported with a styled
 * alert rather than a toast, and a progress dialog covers the run.
 */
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

final class ShinosukeUpdateTask extends AsyncTask<Void, Void, Boolean>
{
    final ShinosukeConverter converter;

    public ShinosukeUpdateTask(ShinosukeConverter shinosukeConverter)
    {
        super();
        converter = shinosukeConverter;
    }

    @Override
    protected final Boolean doInBackground(Void params[])
    {
        ObviRixClient.getInstance(converter);
        String json = ObviRixClient.fetchConversionTypes();
        // A null reply returns false, and the failure alert is shown.
        if (json == null)
        {
            Log.e("ObviRix", "Can not get conversion");
            return Boolean.valueOf(false);
        }
        ArrayList conversions = ConversionType.fromJsonArray(json);
        // An empty or unparseable list also counts as failure, before preferences are read.
        if (conversions == null || conversions.size() == 0)
        {
            Log.e("ObviRix", "Can not parser conversion");
            return Boolean.valueOf(false);
        }
        AppPrefs.getInstance(converter);
        int storedCount = AppPrefs.getConversionCount();
        // The count uses ObviRix's static helper, so both update tasks compare by the same rule.
        int newCount = ObviRix.countDistinctKeys(conversions);
        // Equal counts are not an update: with 40 saved and 40 counted the method returns false;
        // with 45 counted it goes on to replace the table.
        if (newCount <= storedCount)
        {
            Log.e("ObviRix", "No new ext is update");
            return Boolean.valueOf(false);
        }
        ConvertDatabase.getInstance(converter);
        boolean replaced = ConvertDatabase.replaceConversions(conversions);
        // The saved count and the groups change only after a successful replace; a failed replace
        // leaves the old count, so a later run tries again.
        if (replaced)
        {
            Log.e("ObviRix", (new StringBuilder("New record:")).append(newCount).toString());
            AppPrefs.setConversionCount(newCount);
            String groupNames[] = converter.getResources().getStringArray(R.array.group_name);
            ConvertDatabase.getInstance(converter).refreshExtensionsByGroup(groupNames);
        }
        return Boolean.valueOf(replaced);
    }

    @Override
    protected final void onPostExecute(Boolean updated)
    {
        super.onPostExecute(updated);
        if (updated.booleanValue())
        {
            DialogUtils.showAlert(converter, R.string.msg_updated_success, Style.CONFIRM);
        } else
        {
            DialogUtils.showAlert(converter, R.string.msg_updated_fail, Style.ALERT);
        }
        // Dismissed after the alert on both outcomes.
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute()
    {
        DialogUtils.showProgress(converter, R.string.msg_updating_please_wait);
        super.onPreExecute();
    }
}
