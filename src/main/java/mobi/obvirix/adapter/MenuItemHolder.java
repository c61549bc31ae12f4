/*
 * Keeps the title, icon, info button and extension label of one menu row. MenuAdapter.getView
 * looks them up once by id and stores them in the row's tag.
 */
package mobi.obvirix.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

final class MenuItemHolder {
    TextView title;
    ImageView icon;
    ImageButton infoButton;
    TextView extension;

    MenuItemHolder(final View view) {
        this.title = ((TextView)view.findViewById(R.id.menu));
        this.icon = ((ImageView)view.findViewById(R.id.icon));
        this.infoButton = ((ImageButton)view.findViewById(R.id.info));
        this.extension = ((TextView)view.findViewById(R.id.extension));
    }
}
