/*
 * Callback for a task row's overflow click, receiving the task and the clicked view.
 */
package mobi.obvirix.adapter;

import android.view.View;

import mobi.obvirix.database.ConvertTask;

public interface OverflowListener {

    public abstract void onOverflow(ConvertTask converttask, View view);
}
