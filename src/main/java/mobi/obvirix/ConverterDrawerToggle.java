/*
 * Drawer toggle for ShinosukeConverter. It swaps the action bar title between the settings title
 * and the main title as the drawer opens and closes.
 */
package mobi.obvirix;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Like ObviRixDrawerToggle, but also records the state in rateUsShown: true on onDrawerOpened, false on
 * onDrawerClosed.
 */
final class ConverterDrawerToggle extends ActionBarDrawerToggle {
    final ShinosukeConverter converter;

    ConverterDrawerToggle (final ShinosukeConverter converter, final Activity activity, final DrawerLayout drawerLayout) {
        super (activity, drawerLayout);
        this.converter = converter;

    }

    @Override
    public final void onDrawerOpened (final View drawerView) {
        this.converter.getSupportActionBar ().setTitle (R.string.setting_title);
        // The flag changes before the menu is invalidated, so any menu code that reads rateUsShown
        // during the rebuild sees the new value.
        this.converter.rateUsShown = true;
        this.converter.supportInvalidateOptionsMenu ();
    }

    @Override
    public final void onDrawerClosed (final View drawerView) {
        this.converter.getSupportActionBar ().setTitle (R.string.actionbar_title);
        // Reset on close, so after any close the flag reads false again until the next open.
        this.converter.rateUsShown = false;
        this.converter.supportInvalidateOptionsMenu ();
    }
}
