/*
 * Shows CommandItem entries as title-and-icon rows in the shared context item layout. A
 * DrawerViewHolder stored in each view's tag lets reused rows skip the view lookups. setItems
 * swaps in the caller's list and redraws.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.model.CommandItem;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class DrawerAdapter extends BaseAdapter {
    private List items;
    private final LayoutInflater inflater;
    private Context context;

    public DrawerAdapter(Context context1) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context1);
        context = context1;
    }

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
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        DrawerViewHolder holder;
        // A null view means no reused row is available, so a layout is inflated and its holder is
        // cached in the tag. Otherwise the cached holder is read back.
        if (view == null) {
            view = inflater.inflate(R.layout.context_item_layout, viewgroup, false);
            holder = new DrawerViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DrawerViewHolder) view.getTag();
        }
        CommandItem commanditem = (CommandItem) getItem(i);
        holder.menu.setText(commanditem.getTitle());
        holder.icon.setImageResource(commanditem.getIcon());
        return view;
    }
}
