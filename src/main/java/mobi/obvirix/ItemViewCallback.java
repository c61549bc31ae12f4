package mobi.obvirix;

import android.view.View;

import mobi.obvirix.adapter.OverflowListener;
import mobi.obvirix.database.ConvertTask;

final class ItemViewCallback implements OverflowListener {
    final ShinosukeConverter converter;

    ItemViewCallback (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onOverflow (final ConvertTask task, final View overflowButton) {
        // Opens the popup for the given task; showTaskPopup makes it converter.selectedTask.
        this.converter.showTaskPopup (overflowButton, task);

    }
}
