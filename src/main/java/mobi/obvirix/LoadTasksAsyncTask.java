/*
 * Reloads the conversion task list from taskMonitor in the background. Back on the UI thread, it
 * hands the list to converter.taskList and taskAdapter.
 */
package mobi.obvirix;

import android.os.AsyncTask;

import java.util.ArrayList;

import mobi.obvirix.database.ConvertTask;

final class LoadTasksAsyncTask extends AsyncTask<Object, Object, Object> {
    final ShinosukeConverter converter;

    public LoadTasksAsyncTask (final ShinosukeConverter converter) {
        super ();
        this.converter = converter;
    }

    @Override
    protected final Object doInBackground (final Object[] params) {
        ArrayList<ConvertTask> taskList = null;

        // With no taskMonitor, the result is null and nothing is updated.
        if (this.converter.taskMonitor != null) {
            taskList = this.converter.taskMonitor.getConvertTaskList ();
        }

        return taskList;
    }

    @Override
    protected final void onPostExecute (final Object result) {
        final ArrayList<ConvertTask> list = (ArrayList<ConvertTask>) result;
        super.onPostExecute (list);

        // Only a non-empty list is applied. A null or empty list leaves the old taskList and
        // adapter items in place, so a reload that finds no tasks does not clear the view.
        if ((list != null) && (list.size () > 0)) {
            this.converter.taskList = list;

            // Convert task adapter
            this.converter.taskAdapter.setItems (this.converter.taskList);
            this.converter.taskAdapter.notifyDataSetChanged ();
        }
    }

    @Override
    protected final void onPreExecute () {
        super.onPreExecute ();
    }
}
