/*
 * Caches the label, icon and root of a drawer row. The root lets DrawerMenuAdapter look up
 * children that exist only in some layouts, such as the checkbox.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class DrawerItemViewHolder  {

    DrawerItemViewHolder(View view) {
        menu = (TextView) view.findViewById(R.id.menu);
        icon = (ImageView) view.findViewById(R.id.icon);
        root = view;
    }

    TextView menu;
    ImageView icon;
    View root;
}
