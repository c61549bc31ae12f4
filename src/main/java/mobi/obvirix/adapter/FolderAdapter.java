/*
 * Lists folder names as rows in the sd item layout. Each row gets a fixed folder label in the size
 * slot and a folder icon. Items are Strings, and views are reused through a FileViewHolder stored
 * in each view's tag.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mobi.obvirix.threegpp2wmaconverter.R;

public final class FolderAdapter extends BaseAdapter {

    public FolderAdapter(Context context) {
        folders = new ArrayList();
        inflater = LayoutInflater.from(context);
        // Resources are resolved through the application context, not through the context passed
        // in.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the reference is swapped and no change notification is sent here, so a caller must
     * notify the adapter for the list to redraw.
     */
    public final void setFolders(ArrayList arraylist) {
        folders = arraylist;
    }

    @Override
    public final int getCount() {
        return folders.size();
    }

    @Override
    public final Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        FileViewHolder fileviewholder;
        if (view == null) {
            view = inflater.inflate(R.layout.sd_item_layout, viewgroup, false);
            fileviewholder = new FileViewHolder(view);
            view.setTag(fileviewholder);
        } else {
            fileviewholder = (FileViewHolder) view.getTag();
        }
        String s = (String) getItem(i);
        fileviewholder.fileName.setText(s);
        fileviewholder.fileSize.setText(appContext.getResources().getString(R.string.item_folder));
        fileviewholder.fileIcon.setImageResource(R.drawable.ic_folder);
        return view;
    }

    private ArrayList folders;
    private final LayoutInflater inflater;
    private Context appContext;
}
