package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, built on the framework fragment: its lifecycle,
 * arguments, menu and loader manager are the framework's.
 */
public class Fragment extends android.app.Fragment {

	public Fragment() {
	}
}
