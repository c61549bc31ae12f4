/*
 * Handles a choice in the task popup's command list, keyed by the CommandItem's id. Id 3 downloads
 * converter.selectedTask to the sync folder, id 4 asks to confirm deletion, id 0 does nothing, and
 * other ids are logged.
 */
package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.model.CommandItem;

final class ItemTypeClickListener implements AdapterView.OnItemClickListener {
    final ShinosukeConverter converter;

    ItemTypeClickListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onItemClick (final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // position indexes taskCommandAdapter's items, which must be CommandItems.
        final int commandItemType = ((CommandItem) this.converter.taskCommandAdapter.getItem (position)).getId ();

        switch (commandItemType) {
            case 0:
                break;

            case 3:
                // selectedTask is the task stored when the popup was opened; it is not derived
                // from this click.
                this.converter.downloadFileToSyncFolder (this.converter.selectedTask);
                break;

            case 4:
                this.converter.confirmDeleteTask ();
                break;

            default:
                Log.w ("ObviRix", "Man, i not handler this case yet !");
                break;
        }
    }
}
