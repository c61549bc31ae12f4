package mobi.obvirix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Caches one output_item_layout row. radio is a CheckBox that getView checks for only the selected
 * format.
 */
final class FormatRowHolder {

    FormatRowHolder(View view) {
        formatName = (TextView) view.findViewById(R.id.format_name);
        preset = (TextView) view.findViewById(R.id.preset);
        icon = (ImageView) view.findViewById(R.id.icon);
        radio = (CheckBox) view.findViewById(R.id.radio);
    }

    TextView formatName;
    TextView preset;
    ImageView icon;
    CheckBox radio;
}
