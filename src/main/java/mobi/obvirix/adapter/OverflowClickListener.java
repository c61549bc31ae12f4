/*
 * Passes a click on a task row's overflow icon to the adapter's OverflowListener, with the row's
 * task and the clicked view. The listener is read at click time, so clearing it makes clicks do
 * nothing.
 */
package mobi.obvirix.adapter;

import android.util.Log;
import android.view.View;

import mobi.obvirix.database.ConvertTask;

final class OverflowClickListener implements android.view.View.OnClickListener {

    OverflowClickListener(TaskAdapter taskadapter, ConvertTask converttask) {
        adapter = taskadapter;
        item = converttask;
    }

    @Override
    public final void onClick(View view) {
        Log.d("ObviRix", "Click on overflow");
        if (adapter.listener != null) {
            adapter.listener.onOverflow(item, view);
        }
    }

    final TaskAdapter adapter;
    final ConvertTask item;
}
