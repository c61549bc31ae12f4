package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: wraps the activity's framework fragment
 * manager.
 */
public class FragmentManager {
	final android.app.FragmentManager manager;

	FragmentManager(final android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public Fragment findFragmentById(final int id) {
		return (Fragment) manager.findFragmentById(id);
	}
}
