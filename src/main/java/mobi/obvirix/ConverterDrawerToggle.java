package mobi.obvirix;

import android.app.Activity;
import android.support.v4.app.a_2;
import android.support.v4.widget.DrawerLayout;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Like ObviRixDrawerToggle, but also records the state in rateUsShown: true on c(), false on
 * d().
 */
final class ConverterDrawerToggle extends a_2 {
    final ShinosukeConverter converter;

    ConverterDrawerToggle (final ShinosukeConverter converter, final Activity activity, final DrawerLayout drawerLayout) {
        super (activity, drawerLayout);
        this.converter = converter;

    }

    @Override
    public final void c () {
        this.converter.f ().a (R.string.setting_title);
        this.converter.rateUsShown = true;
        this.converter.c ();
    }

    @Override
    public final void d () {
        this.converter.f ().a (R.string.actionbar_title);
        this.converter.rateUsShown = false;
        this.converter.c ();
    }
}
