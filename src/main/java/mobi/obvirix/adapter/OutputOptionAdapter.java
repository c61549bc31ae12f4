/*
 * Lists ConversionType entries as rows, each with the output format in upper case, an icon for
 * that format and a radio button. One format string is kept as the selection, and the radio is
 * ticked on the row whose output format equals it exactly. setSelectedFormat does not refresh the
 * list, so callers must call notifyDataSetChanged afterwards to redraw the radios.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.filetype.FileTypes;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class OutputOptionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List formats;
    private String selectedFormat;
    private Context context;

    public OutputOptionAdapter(final Context context, final ArrayList formats) {
        // The list passed in replaces this empty one below and is kept by reference.
        this.formats = new ArrayList();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.formats = formats;
    }

    public final String getSelectedFormat() {
        return this.selectedFormat;
    }

    public final void setSelectedFormat(final String selectedFormat) {
        this.selectedFormat = selectedFormat;
    }

    public final void setFormats(final List formats) {
        this.formats = formats;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.formats.size();
    }

    @Override
    public final Object getItem(final int index) {
        return this.formats.get(index);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int index, View view, final ViewGroup viewGroup) {
        OutputOptionHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.output_item_layout, viewGroup, false);
            holder = new OutputOptionHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (OutputOptionHolder)view.getTag();
        }
        final String outputFormat = ((ConversionType)this.getItem(index)).getOutputFormat();
        holder.formatName.setText(outputFormat.toUpperCase());
        // An empty format falls back to the generic file icon.
        holder.icon.setImageResource((outputFormat == null || TextUtils.isEmpty(outputFormat)) ? R.drawable.ic_file : FileTypes.iconFor(outputFormat));

        if (holder != null) {
            // The comparison is case-sensitive on the raw value, so "mp3" does not match a
            // selection of "MP3" even though both display as MP3. Both branches set the radio
            // because a recycled row keeps its earlier checked state.
            if (outputFormat.equals(this.selectedFormat)) {
                holder.radio.setChecked(true);
            }
            else {
                holder.radio.setChecked(false);
            }
        }
        else {
            Log.e("OutputOptionAdapter", "Null mia roi nha");
        }
        return view;
    }
}
