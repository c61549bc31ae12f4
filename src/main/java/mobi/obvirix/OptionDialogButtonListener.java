package mobi.obvirix;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Handles the OK and Cancel buttons of the option dialog. Both buttons cancel and clear the dialog
 * if one is showing.
 */
final class OptionDialogButtonListener
    implements android.view.View.OnClickListener
{
    final FileBrowserActivity activity;

    OptionDialogButtonListener(FileBrowserActivity filebrowseractivity)
    {
        activity = filebrowseractivity;
    }

    @Override
    public final void onClick(View view)
    {  switch(view.getId()){
	        case R.id.btnLogoutOK:
	        {
	            String selectedExtension = activity.extensionAdapter.getSelectedExtension();
	            AppPrefs.getInstance(activity);
	            // The chosen extension, which may be null, is saved as the default for the group
	            // (the adapter's target extension) before the selection is refreshed.
	            AppPrefs.setDefaultExtension(activity.extensionAdapter.getTargetExtension(), selectedExtension);
	            activity.updateSelection();
	            if (activity.optionDialog != null)
	            {
	                activity.optionDialog.cancel();
	                FileBrowserActivity.clearDialog(activity);
	            }
	            // The options task starts only when something was selected. It is given
	            // activity.outputExtension, which updateSelection has just set to selectedExtension.
	            if (selectedExtension != null && !TextUtils.isEmpty(selectedExtension))
	            {
	            	ExtensionOptionsTask extensionoptionstask = new ExtensionOptionsTask(activity, activity.outputExtension);
	                // executeOnExecutor only exists from API 11. The thread pool lets this task
	                // run alongside others that plain execute() would serialise.
	                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	                {
	                	extensionoptionstask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	                } else
	                {
	                	extensionoptionstask.execute((Void[]) null);
	                }
	            }
	            break;
	        }
	        case R.id.btnLogoutCancel:
	        {
	            if (activity.optionDialog != null)
	            {
	                activity.optionDialog.cancel();
	                FileBrowserActivity.clearDialog(activity);
	            }
	            break;
	        }
    	}
    }
}
