/*
 * Caches the title, outline and icon views of a context-item row. ConversionAdapter fills them
 * with the app name, the extension pair and the target icon.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class MenuViewHolder {

    MenuViewHolder(View view1) {
        menu = (TextView) view1.findViewById(R.id.menu);
        outline = (TextView) view1.findViewById(R.id.outline);
        icon = (ImageView) view1.findViewById(R.id.icon);
    }

    TextView menu;
    TextView outline;
    ImageView icon;
}
