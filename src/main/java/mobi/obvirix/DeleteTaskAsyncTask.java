/*
 * Deletes one conversion task off the UI thread while a progress dialog is shown. onPreExecute
 * shows the dialog, and doInBackground deletes the task by id and reloads converter.taskList.
 * onPostExecute dismisses the dialog and shows a success or error alert; on success only, it also
 * pushes the reloaded list into taskAdapter.
 */
package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.AsyncTask;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.threegpp2wmaconverter.R;

final class DeleteTaskAsyncTask extends AsyncTask<Object, Object, Object> {
    final ShinosukeConverter converter;
    private ConvertTask task;

    public DeleteTaskAsyncTask (final ShinosukeConverter converter, final ConvertTask task) {
        super ();
        this.converter = converter;
        this.task = task;
    }

    @Override
    protected final Object doInBackground (final Object[] params) {
        // The list is reloaded whether or not the delete succeeded, and converter.taskList is
        // assigned from this background thread.
        final boolean result = this.converter.taskMonitor.deleteConvertTask (this.task.getTaskId ());
        this.converter.taskList = this.converter.taskMonitor.getConvertTaskList ();

        return result;
    }

    @Override
    protected final void onPostExecute (final Object object) {
        final boolean result = (Boolean) object;
        super.onPostExecute (result);
        DialogUtils.dismissProgress ();

        // On failure, converter.taskList already holds the reloaded list, but the adapter keeps
        // showing its old items.
        if (result) {
            DialogUtils.showAlert (this.converter, R.string.msg_progress_delete_task_success, Style.CONFIRM);
            this.converter.taskAdapter.setItems (this.converter.taskList);
            this.converter.taskAdapter.notifyDataSetChanged ();
        } else {
            DialogUtils.showAlert (this.converter, R.string.msg_progress_delete_task_error, Style.ALERT);
        }

    }

    @Override
    protected final void onPreExecute () {
        super.onPreExecute ();
        DialogUtils.showProgress (this.converter, R.string.msg_progress_delete_task);
    }
}
