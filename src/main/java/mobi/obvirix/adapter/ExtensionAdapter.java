/*
 * Lists output formats from Extension items. Each row shows the upper-cased format name, a type
 * icon and a radio button that is checked only for the format equal to the stored selection. The
 * adapter also holds a target extension for its caller. Rows are reused through a FormatRowHolder
 * kept in each view's tag.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.data.Extension;
import mobi.obvirix.filetype.FileTypes;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class ExtensionAdapter extends BaseAdapter {

    /**
     * The given list is kept by reference and replaces the empty one created just before.
     */
    public ExtensionAdapter(Context context, ArrayList arraylist) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = arraylist;
    }

    public final String getSelectedExtension() {
        return selectedExtension;
    }

    /**
     * Rows are not refreshed here. The radios change only when the list is redrawn.
     */
    public final void setSelectedExtension(String extension) {
        selectedExtension = extension;
    }

    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public final String getTargetExtension() {
        return targetExtension;
    }

    public final void setTargetExtension(String extension) {
        targetExtension = extension;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        FormatRowHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.output_item_layout, viewgroup, false);
            holder = new FormatRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (FormatRowHolder) view.getTag();
        }
        String s = ((Extension) getItem(i)).getFormatName();
        // The original name, not the upper-cased one, is used for the icon lookup and for the
        // selection match below.
        holder.formatName.setText(s.toUpperCase());
        ImageView imageview = holder.icon;
        if (s != null && !TextUtils.isEmpty(s)) {
            i = FileTypes.iconFor(s);
        } else {
            i = R.drawable.ic_file;
        }
        imageview.setImageResource(i);
        if (holder == null) {
            Log.e("Extension", "Null mia roi nha");
        } else
        if (s.equals(selectedExtension)) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        return view;
    }

    private List items;
    private final LayoutInflater inflater;
    private String selectedExtension;
    private String targetExtension;
    private Context context;
}
