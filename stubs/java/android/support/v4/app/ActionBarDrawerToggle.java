package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's v4 ActionBarDrawerToggle: the action bar's home button
 * toggles the start drawer.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final DrawerLayout drawerLayout;

	public ActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/** True only for the home item, which toggles the drawer. */
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		}
		return false;
	}

	/** The theme's own indicator stays. */
	public void syncState() {
	}

	public void onConfigurationChanged(final Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerOpened(final View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(final View drawerView) {
		syncState();
	}
}
