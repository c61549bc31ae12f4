/*
 * Caches the name, size, modified-date, file-icon and check-mark views of an sd_item_layout row,
 * so an adapter finds them once per inflated view. FolderAdapter fills the name, size and icon.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class FileViewHolder {

    FileViewHolder(View view) {
        fileName = (TextView) view.findViewById(R.id.file_name);
        fileSize = (TextView) view.findViewById(R.id.filesize);
        fileModified = (TextView) view.findViewById(R.id.filemodified);
        fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        checkIcon = (ImageView) view.findViewById(R.id.check);
    }

    TextView fileName;
    TextView fileSize;
    TextView fileModified;
    ImageView fileIcon;
    ImageView checkIcon;
}
