package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * Stand-in for the support library's concrete drawer toggle bound to an activity and a drawer.
 */
public class a_2 extends ActionBarDrawerToggle {

	public a_2(final Activity activity, final DrawerLayout drawerLayout) {
		super(activity, drawerLayout);
	}
}
