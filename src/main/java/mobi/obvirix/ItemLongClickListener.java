/*
 * Long-pressing a task row stores that row's task as converter.selectedTask and opens the task
 * popup, anchored on the row's detail_icon image.
 */
package mobi.obvirix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.threegpp2wmaconverter.R;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ShinosukeConverter converter;

    ItemLongClickListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final boolean onItemLongClick (final AdapterView<?> parent, final View view, final int position, final long id) {
        // Set before showTaskPopup, because commands chosen from the popup, such as the download
        // in ItemTypeClickListener, act on selectedTask.
        this.converter.selectedTask = (ConvertTask) this.converter.taskAdapter.getItem (position);
        final ImageView overflowButton = (ImageView) view.findViewById (R.id.detail_icon);
        this.converter.showTaskPopup (overflowButton, this.converter.selectedTask);

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
