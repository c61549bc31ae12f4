package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat's ActionBarActivity: the support action bar is a
 * wrapper of the framework action bar.
 */
public class ActionBarActivity extends FragmentActivity {
	private ActionBar supportActionBar;

	public ActionBarActivity() {
	}

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null) {
			supportActionBar = new ActionBar(this);
		}
		return supportActionBar;
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}
}
