package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: a framework activity whose fragment
 * manager is the framework one.
 */
public class FragmentActivity extends Activity {

	public FragmentActivity() {
	}

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
