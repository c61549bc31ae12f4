package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's v4 ActionBarDrawerToggle (obfuscated names): the action
 * bar's home button toggles the start drawer, and the drawer's open/close reach c()/d().
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final DrawerLayout drawerLayout;

	public ActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/** onOptionsItemSelected(MenuItem): true only for the home item, which toggles the drawer. */
	public boolean a(final MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.c(Gravity.START)) {
				drawerLayout.b();
			} else {
				drawerLayout.b(Gravity.START);
			}
			return true;
		}
		return false;
	}

	/** syncState(): the theme's own indicator stays. */
	public void a() {
	}

	/** onConfigurationChanged(Configuration). */
	public void b() {
		a();
	}

	/** Hook: onDrawerOpened. */
	public void c() {
	}

	/** Hook: onDrawerClosed. */
	public void d() {
	}

	@Override
	public void onDrawerOpened(final View drawerView) {
		a();
		c();
	}

	@Override
	public void onDrawerClosed(final View drawerView) {
		a();
		d();
	}
}
