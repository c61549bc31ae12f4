package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter: pages are framework fragments added
 * to the pager by its id, detached when they leave the pager and attached again when they return.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private android.app.Fragment primaryItem;

	public FragmentPagerAdapter(final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		if (transaction == null) {
			transaction = fragmentManager.manager.beginTransaction();
		}
		// The tag uses the position, where the support library uses getItemId(position), which
		// subclasses may override.
		final String tag = "android:switcher:" + container.getId() + ":" + position;
		android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, tag);
		}
		if (fragment != primaryItem) {
			// The support library also clears the user visible hint here; this stub only hides the
			// menu.
			fragment.setMenuVisibility(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		if (transaction == null) {
			transaction = fragmentManager.manager.beginTransaction();
		}
		transaction.detach((android.app.Fragment) object);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return ((android.app.Fragment) object).getView() == view;
	}

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
		final android.app.Fragment fragment = (android.app.Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(final ViewGroup container) {
		if (transaction != null) {
			final FragmentTransaction pending = transaction;
			transaction = null;
			pending.commitNowAllowingStateLoss();
		}
	}
}
