/*
 * Lists FormatItem groups, with each row showing a title, an icon and the group's current output
 * extension in upper case. The package fields hold shared state for the option dialog. The info
 * button's MenuItemClickListener starts ExtensionLoadTask, which fills optionDialog, optionList
 * and optionAdapter. OptionItemClickListener then moves the selection. DialogButtonListener saves
 * it through AppPrefs and calls notifyDataSetChanged, so the labels reread it via
 * resolveExtension.
 */
package mobi.obvirix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.model.FormatItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class MenuAdapter extends BaseAdapter {
    AppPrefs settings;
    Activity activity;
    View.OnClickListener buttonClickListener;
    Dialog optionDialog;
    ListView optionList;
    AdapterView.OnItemClickListener itemClickListener;
    ExtensionAdapter optionAdapter;
    private List menuItems = new ArrayList();
    private final LayoutInflater inflater;

    public MenuAdapter(final Activity activity) {
        // Both listeners are created once and shared by every dialog this adapter opens.
        this.buttonClickListener = new DialogButtonListener(this);
        this.itemClickListener = new OptionItemClickListener(this);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity ;
        this.settings = AppPrefs.getInstance(this.activity);
    }

    // Built-in default output extension for the group, replaced by the saved preference if any
    String resolveExtension(final FormatItem item) {
        // A null item returns null, and a null key returns the menu_key_all string without reading
        // preferences. For key "audio", "mp3" is passed as the default to getDefaultExtension; a
        // key unknown to builtInExtension passes the menu_key_all string instead.
        String extension = null;
        if (item == null) {
            Log.e("ObviRix", "Input is null");
        }
        else {
            final String category = item.getKey();
            final String allKey = this.activity.getString(R.string.menu_key_all);
            if (category != null) {
                AppPrefs.getInstance(this.activity);
                extension = AppPrefs.getDefaultExtension(category, builtInExtension(category, allKey));
            }
            else {
                extension = allKey;
            }
        }
        return extension;
    }

    /**
     * The built-in default output extension of the named group; unknown groups get fallback. Also
     * read by FormatItem.getExtension and ConverterRegistry.
     */
    public static String builtInExtension(final String category, final String fallback) {
        String extension;
        // Matching is exact and case-sensitive, so "Audio" gets the fallback.
        if ("audio".equals(category)) {
            extension = "mp3";
        }
        else if ("archive".equals(category)) {
            extension = "zip";
        }
        else if ("cad".equals(category)) {
            extension = "dxf";
        }
        else if ("document".equals(category)) {
            extension = "pdf";
        }
        else if ("ebook".equals(category)) {
            extension = "azw3";
        }
        else if ("image".equals(category)) {
            extension = "png";
        }
        else if ("presentation".equals(category)) {
            extension = "pptx";
        }
        else if ("spreadsheet".equals(category)) {
            extension = "xlsx";
        }
        else if ("video".equals(category)) {
            extension = "avi";
        }
        else if ("vector".equals(category)) {
            extension = "svg";
        }
        else {
            // Unknown groups get the fallback; resolveExtension passes the menu_key_all string.
            extension = fallback;
        }
        return extension;
    }

    public final void setItems(final List menuItems) {
        // Kept by reference, not copied.
        this.menuItems = menuItems;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.menuItems.size();
    }

    @Override
    public final Object getItem(final int index) {
        return this.menuItems.get(index);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int index, View view, final ViewGroup viewGroup) {
        MenuItemHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.menu_item_layout, viewGroup, false);
            holder = new MenuItemHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (MenuItemHolder)view.getTag();
        }
        final FormatItem item = (FormatItem)this.getItem(index);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());
        // Left unfocusable so the row itself still receives list clicks.
        holder.infoButton.setFocusable(false);
        holder.infoButton.setTag(item);
        // A new listener is attached on each bind. The item travels in the button's tag, which
        // MenuItemClickListener reads back.
        holder.infoButton.setOnClickListener(new MenuItemClickListener(this));
        // For example, an item resolving to "png" shows "PNG".
        holder.extension.setText(this.resolveExtension(item).toUpperCase());
        return view;
    }
}
