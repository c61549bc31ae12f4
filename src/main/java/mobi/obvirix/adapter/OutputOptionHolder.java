/*
 * Caches the format label, preset text, icon and radio button of one output row.
 * OutputOptionAdapter finds them once per inflated view and reuses them from the tag.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class OutputOptionHolder {
    TextView formatName;
    TextView preset;
    ImageView icon;
    RadioButton radio;

    OutputOptionHolder(final View view) {
        this.formatName = ((TextView)view.findViewById(R.id.output_format));
        this.preset = ((TextView)view.findViewById(R.id.preset));
        this.icon = ((ImageView)view.findViewById(R.id.file_icon));
        this.radio = ((RadioButton)view.findViewById(R.id.selectOutput));
    }
}
