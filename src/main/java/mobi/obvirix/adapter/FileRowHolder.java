/*
 * Caches the child views of one file row. FileListAdapter looks them up once per inflated row and
 * then reuses them through the view's tag when the row is recycled.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class FileRowHolder {
    RelativeLayout layout;
    /**
     * FileListAdapter shows this for directories and hides it for files.
     */
    ImageView moreButton;
    TextView name;
    TextView size;
    TextView modified;
    ImageView icon;
    CheckBox checkBox;
    /**
     * Its visibility depends on the selection map and checkMode, as set in
     * FileListAdapter.getView.
     */
    ImageView infoButton;

    FileRowHolder(final View view) {
        this.layout = ((RelativeLayout)view.findViewById(R.id.layout));
        this.name = ((TextView)view.findViewById(R.id.file_name));
        this.size = ((TextView)view.findViewById(R.id.filesize));
        this.modified = ((TextView)view.findViewById(R.id.filemodified));
        this.icon = ((ImageView)view.findViewById(R.id.file_icon));
        this.checkBox = ((CheckBox)view.findViewById(R.id.check));
        this.moreButton = ((ImageView)view.findViewById(R.id.more));
        this.infoButton = ((ImageView)view.findViewById(R.id.info));
    }
}
