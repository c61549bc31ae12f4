/*
 * Routes popup-menu item clicks to the converter held by the owning runnable, which then opens,
 * downloads, shares or confirms deletion of its currently selected task.
 */
package mobi.obvirix;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import mobi.obvirix.threegpp2wmaconverter.R;

final class ToolbarMenuListener implements PopupMenu.OnMenuItemClickListener {

    ToolbarMenuListener(ShowPopupMenuRunnable showPopupMenuRunnable) {
        owner = showPopupMenuRunnable;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Unknown item ids fall to the default branch and still return true, so every click is
        // reported as handled. Delete goes through a confirmation step on the converter and does
        // not take the task directly.
        switch (item.getItemId()) {
            case R.id.action_open:
                owner.converter.openOutputFile(owner.converter.selectedTask);
                break;
            case R.id.action_convert:
                owner.converter.downloadFileToSyncFolder(owner.converter.selectedTask);
                break;
            case R.id.action_delete:
                owner.converter.confirmDeleteTask();
                break;
            case R.id.action_share:
                owner.converter.shareOutputFile(owner.converter.selectedTask);
                break;
            default:
                break;
        }

        return true;
    }

    final ShowPopupMenuRunnable owner;
}
