/*
 * Drawer toggle for the ObviRix activity. Unlike ConverterDrawerToggle, it changes only the title
 * and the options menu and keeps no drawer-open flag.
 */
package mobi.obvirix;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Sets the title to setting_title or actionbar_title on the two callbacks, then calls
 * converter.supportInvalidateOptionsMenu() after each.
 */
final class ObviRixDrawerToggle extends ActionBarDrawerToggle {

    final ObviRix converter;

    ObviRixDrawerToggle (final ObviRix converter, final Activity activity, final DrawerLayout drawerLayout) {
        super (activity, drawerLayout);
        this.converter = converter;
    }

    @Override
    public final void onDrawerOpened (final View drawerView) {
        this.converter.getSupportActionBar ().setTitle (R.string.setting_title);
        // Invalidating makes the options menu be rebuilt after the title change.
        this.converter.supportInvalidateOptionsMenu ();
    }

    @Override
    public final void onDrawerClosed (final View drawerView) {
        this.converter.getSupportActionBar ().setTitle (R.string.actionbar_title);
        this.converter.supportInvalidateOptionsMenu ();
    }
}
