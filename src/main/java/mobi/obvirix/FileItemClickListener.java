/*
 * Handles taps in the output format list: the tapped ConversionType's output format becomes the
 * adapter's selected format and the list is redrawn.
 */
package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.filetype.ConversionType;

final class FileItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final FileBrowserActivity activity;

    FileItemClickListener(FileBrowserActivity filebrowseractivity)
    {
        activity = filebrowseractivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // position indexes the adapter directly; the parent, view and id arguments are not used.
        ConversionType conversiontype = (ConversionType)activity.outputFormatAdapter.getItem(position);
        if (conversiontype == null)
        {
            Log.e("ObviRix", "item is null");
        } else
        {
            String outputFormat = conversiontype.getOutputFormat();
            activity.outputFormatAdapter.setSelectedFormat(outputFormat);
            // Redraws the rows so the new selection shows; a null item leaves the previous
            // selection unchanged.
            activity.outputFormatAdapter.notifyDataSetChanged();
        }
    }
}
