/*
 * Caches the eight views of a task row. TaskAdapter writes the output name, the time or retry
 * text, the status label, and either the state text or the file icon. It also sets the badge
 * background on the icon layout, the overflow click on the detail icon, and the formatted size in
 * the view named outputExt.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class TaskViewHolder {

    TaskViewHolder(View view) {
        fileName = (TextView) view.findViewById(R.id.file_name);
        timeCreated = (TextView) view.findViewById(R.id.timeCreated);
        fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        outputExt = (TextView) view.findViewById(R.id.outputExt);
        taskStatus = (TextView) view.findViewById(R.id.taskStatus);
        detailIcon = (ImageView) view.findViewById(R.id.detail_icon);
        iconLayout = (RelativeLayout) view.findViewById(R.id.file_icon_layout);
        stateText = (TextView) view.findViewById(R.id.state_text);
    }

    TextView fileName;
    TextView timeCreated;
    ImageView fileIcon;
    TextView outputExt;
    TextView taskStatus;
    ImageView detailIcon;
    RelativeLayout iconLayout;
    TextView stateText;
}
