/*
 * Defaults match the support PagerAdapter, but none of its View-based overloads, saveState,
 * restoreState or getPageWidth exist here.
 */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter.
 */
public abstract class PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;
	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public Object instantiateItem(final ViewGroup container, final int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public int getItemPosition(final Object object) {
		return POSITION_UNCHANGED;
	}

	public CharSequence getPageTitle(final int position) {
		return null;
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void startUpdate(final ViewGroup container) {
	}

	public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
	}

	public void finishUpdate(final ViewGroup container) {
	}

	public void registerDataSetObserver(final DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(final DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
