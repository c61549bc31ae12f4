/*
 * Runs the command picked from the task context menu against the fragment's selectedTask. Id 3
 * asks the activity's ObviRixService to start the task and opens the login screen when startTask
 * returns false. Id 4 deletes the task through a DeleteFileTask, id 0 does nothing, and any other
 * id is logged.
 */
package mobi.obvirix.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.model.CommandItem;
import mobi.obvirix.service.ObviRixService;

final class TaskMenuClickListener implements AdapterView.OnItemClickListener {

    final ConvertTaskFragment fragment;
    
    TaskMenuClickListener(ConvertTaskFragment f) {
        fragment = f;
    }

    // ############## Context menu handler #################################
    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        CommandItem command = (CommandItem) fragment.menuAdapter.getItem(position);

        switch (command.getId()) {
        case 0:
            break;

        // Resume
        case 3:
            ObviRixService service = fragment.activity.getService();
            // When no task is selected or the service is not yet available, nothing happens and
            // the menu stays open.
            if (fragment.selectedTask != null && service != null) {
                if (!service.startTask(fragment.selectedTask)) {
                    fragment.activity.startLoginActivity();
                }
                fragment.dismissMenu();
            } else {
                Log.e("ObviRix",
                        "Something may wrong, task is null or service not ready, call me again babe");
            }
            break;

        // Delete
        case 4:
            ConvertTask task = fragment.selectedTask;

            if (task != null) {
                Log.e("ObviRix", "I do not believe this can happended !");
                DeleteFileTask dft = new DeleteFileTask(fragment, task);
                // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread
                // pool lets the delete run without waiting behind other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    dft.execute((Void[]) null);
                }
            }

            // Dismissed even when no task was selected.
            fragment.dismissMenu();
            break;

        default:

            Log.w("ObviRix", "Man, i not handler this case yet !");
            break;
        }
    }
}
