/*
 * Caches the label and icon views of a context-item row, so DrawerAdapter looks them up once per
 * inflated view.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class DrawerViewHolder {

    DrawerViewHolder(View view) {
        menu = (TextView) view.findViewById(R.id.menu);
        icon = (ImageView) view.findViewById(R.id.icon);
    }

    TextView menu;
    ImageView icon;
}
