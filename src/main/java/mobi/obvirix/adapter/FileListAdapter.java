/*
 * Binds a list of FileItem objects to file-browser rows. Each row shows the name, modification
 * time, a size or folder label, and an icon chosen from the file's extension. Two sources drive
 * selection: the map given to setSelection is keyed by whatever FileUtils.getExtension returns for
 * a name, and it decides whether the checkbox and info button appear; each FileItem's own flag
 * decides whether the checkbox is ticked. selectionMode and checkMode further gate those controls.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.obvirix.filetype.FileTypes;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.model.FileItem;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.FileSizeFormat;

public final class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List items;
    private SelectionListener listener;
    /**
     * A key counts as selected when its value is non-null. The map itself may be null, which means
     * nothing is selected.
     */
    private HashMap selectedFiles;
    /**
     * Stays 0 until enableSelectionMode sets it to 2. Only 2 lets a selected row's checkbox show.
     */
    private int selectionMode;
    private Context context;
    /**
     * With 0, selected rows show the checkbox; with 1, they show the info button instead.
     */
    private int checkMode;

    public FileListAdapter(final Context context) {
        this.selectionMode = 0;
        this.items = new ArrayList();
        this.checkMode = 0;
        this.inflater = LayoutInflater.from(context);
        this.context = context.getApplicationContext();
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setCheckMode(final int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Replacing the map also unticks every item, so a new selection starts with no checked rows.
     * The null check covers setItems having been given null.
     */
    public final void setSelection(final HashMap selectedFiles) {
        this.selectedFiles = selectedFiles;
        if (this.items == null) {
            Log.e("ObviRix", "Race condition error");
            return;
        }
        for (final FileItem fileItem : (List<FileItem>) this.items) {
            fileItem.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    public final void setItems(final List items) {
        // The list is kept by reference, not copied, so clearItems later empties the caller's list
        // as well.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public final void setListener(final SelectionListener listener) {
        this.listener = listener;
    }

    public final boolean isSelected(final String key) {
        return key != null && this.selectedFiles != null && this.selectedFiles.get(key) != null;
    }

    public final void enableSelectionMode() {
        this.selectionMode = 2;
    }

    public final int getSelectionMode() {
        return this.selectionMode;
    }

    public final ArrayList getItems() {
        return (ArrayList)this.items;
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int index) {
        return this.items.get(index);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int index, View view, final ViewGroup viewGroup) {
        FileRowHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.data_item_layout, viewGroup, false);
            holder = new FileRowHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (FileRowHolder)view.getTag();
        }
        final FileItem item = (FileItem)this.getItem(index);
        final File file = item.getFile();
        holder.name.setText(file.getName());
        holder.modified.setText(DateFormat.format("MMM dd, yyyy - kk:mm:ss", file.lastModified()));
        if (file.isDirectory()) {
            holder.size.setText(this.context.getResources().getString(R.string.item_folder));
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.size.setText(FileSizeFormat.format(file.length()));
            holder.moreButton.setVisibility(View.INVISIBLE);
        }
        final ImageView icon = holder.icon;
        int fileIcon = R.drawable.ic_folder;
        if (file.isFile()) {
            final String name = file.getName();
            // Takes the text after the last dot, so "song.3g2" gives "3g2". A name with no dot has
            // lastIndexOf -1, so the whole name is passed.
            fileIcon = FileTypes.iconFor(name.substring(name.lastIndexOf(".") + 1, name.length()));
        }
        icon.setImageResource(fileIcon);
        final String key = FileUtils.getExtension(file.getName());
        int selectedState;
        if (this.selectedFiles != null && this.selectedFiles.get(key) != null) {
            selectedState = 1;
        }
        else {
            selectedState = 0;
        }
        final CheckBox checkBox = holder.checkBox;
        int visibility;
        // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the checkbox's space, so
        // row layouts stay aligned.
        if (selectedState == 1 && this.selectionMode == 2 && this.checkMode == 0) {
            visibility = 0;
        }
        else {
            visibility = 4;
        }
        checkBox.setVisibility(visibility);
        // The box only mirrors the item's flag and does not toggle from its own taps.
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(item.isSelected());
        // The info button's visibility is set in every branch because the row view may be recycled
        // from another item.
        if (selectedState == 1) {
            if (this.checkMode == 1) {
                holder.infoButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.infoButton.setVisibility(View.INVISIBLE);
            }
        }
        else if (!file.isDirectory()) {
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setClickable(false);
        }
        // Runs last, so directories always hide the info button whatever the selection branch set.
        if (file.isDirectory()) {
            holder.infoButton.setVisibility(View.INVISIBLE);
            holder.infoButton.setClickable(false);
        }
        return view;
    }
}
