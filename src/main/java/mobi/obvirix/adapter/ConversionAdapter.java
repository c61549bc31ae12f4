/*
 * Lists conversion choices as rows that name the converting app, show the source-to-target
 * extension pair and pick an icon by target extension. Callers set the shared source extension and
 * the ConvertItem list. Rows reuse inflated views through a MenuViewHolder kept in each view's
 * tag.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.converter.ConvertItem;
import mobi.obvirix.filetype.FileTypes;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class ConversionAdapter extends BaseAdapter {
    /**
     * Shared by every row and must be set before rows are drawn, because getView upper-cases it.
     */
    private String sourceExtension;
    private List items;
    private final LayoutInflater inflater;
    private Context context;

    public ConversionAdapter(Context context1) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context1);
        context = context1;
    }

    public final void setSourceExtension(String extension) {
        sourceExtension = extension;
    }

    /**
     * The caller's list is kept by reference, and the rows redraw at once.
     */
    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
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
        // Ids are positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        MenuViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.context_item_layout, viewgroup, false);
            holder = new MenuViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }
        ConvertItem convertitem = (ConvertItem) getItem(i);
        String s = context.getResources().getString(R.string.msg_app_converter, new Object[] {
            convertitem.appName.toUpperCase()
        });
        holder.menu.setText(s);
        // With source "3gpp" and target "wma", the two format arguments become "3GPP" and "WMA".
        s = context.getResources().getString(R.string.msg_app_converter_from_to, new Object[] {
            sourceExtension.toUpperCase(), convertitem.targetExtension.toUpperCase()
        });
        holder.outline.setText(s);
        ImageView imageview = holder.icon;
        s = convertitem.targetExtension;
        // The position variable is reused to hold the drawable id. A null or empty target
        // extension falls back to the generic file icon.
        if (s != null && !TextUtils.isEmpty(s)) {
            i = FileTypes.iconFor(s);
        } else {
            i = R.drawable.ic_file;
        }
        imageview.setImageResource(i);
        return view;
    }
}
