package mobi.obvirix;

import android.app.Activity;
import android.support.v4.app.a_2;
import android.support.v4.widget.DrawerLayout;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Sets the title to setting_title or actionbar_title on the two callbacks, then calls
 * converter.c() after each.
 */
final class ObviRixDrawerToggle extends a_2 {

    final ObviRix converter;

    ObviRixDrawerToggle (final ObviRix converter, final Activity activity, final DrawerLayout drawerLayout) {
        super (activity, drawerLayout);
        this.converter = converter;
    }

    @Override
    public final void c () {
        this.converter.f ().a (R.string.setting_title);
        this.converter.c ();
    }

    @Override
    public final void d () {
        this.converter.f ().a (R.string.actionbar_title);
        this.converter.c ();
    }
}
