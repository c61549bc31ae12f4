/*
 * Deletes one convert task from the database off the UI thread, showing a progress dialog in
 * onPreExecute and dismissing it in onPostExecute. The background step also reloads the task list
 * into the owner's menuItems. Only a successful delete pushes that list into the adapter and shows
 * a confirmation; a failed one shows an error alert.
 */
package mobi.obvirix.fragment;

import android.os.AsyncTask;

import de.keyboardsurfer.android.widget.crouton.Style;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Xóa bỏ task trong db
 */
final class DeleteFileTask extends AsyncTask {
	final ConvertTaskFragment owner;
    private ConvertTask target;

	public DeleteFileTask(ConvertTaskFragment owner, ConvertTask target) {
		super();
        this.owner = owner;
        this.target = target;    
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		// The boolean is boxed into the Object result that onPostExecute casts back to Boolean.
		boolean deleted = ConvertDatabase.deleteConvertTask(target.getTaskId());
		owner.menuItems = ConvertDatabase.getConvertTaskList();
		return deleted;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
				
		DialogUtils.dismissProgress();
		if ((Boolean)result) {
        	// Xóa thành công
        	DialogUtils.showAlert(owner.activity, R.string.msg_progress_delete_task_success, Style.CONFIRM);
        	owner.taskAdapter.setItems(owner.menuItems);
        	owner.taskAdapter.notifyDataSetChanged();
        }
        else {
         	// Xóa không thành công
        	DialogUtils.showAlert(owner.activity, R.string.msg_progress_delete_task_error, Style.ALERT);
        }
    }

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		DialogUtils.showProgress(owner.activity, R.string.msg_progress_delete_task);
	}
}
