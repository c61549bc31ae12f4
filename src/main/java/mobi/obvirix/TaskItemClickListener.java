/*
 * Handles taps in the extension list: the tapped Extension's format name becomes the adapter's
 * selected extension, which the option dialog's OK button later reads through
 * getSelectedExtension.
 */
package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.data.Extension;

final class TaskItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final FileBrowserActivity activity;

    TaskItemClickListener(FileBrowserActivity filebrowseractivity)
    {
        activity = filebrowseractivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // position indexes extensionAdapter; a null item is logged and the previous selection
        // kept.
        Extension extension = (Extension)activity.extensionAdapter.getItem(position);
        if (extension == null)
        {
            Log.e("ObviRix", "item is null");
        } else
        {
            String formatName = extension.getFormatName();
            activity.extensionAdapter.setSelectedExtension(formatName);
            // Redraws the rows so the new selection is visible.
            activity.extensionAdapter.notifyDataSetChanged();
        }
    }
}
