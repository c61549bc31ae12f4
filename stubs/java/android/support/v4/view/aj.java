package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter (obfuscated names).
 */
public abstract class aj {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;
	private final DataSetObservable observable = new DataSetObservable();

	/** getCount(). */
	public abstract int b();

	/** isViewFromObject(View, Object). */
	public abstract boolean a(View view, Object object);

	/** instantiateItem(ViewGroup, int). */
	public Object a(final ViewGroup container, final int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	/** destroyItem(ViewGroup, Object). */
	public void a(final ViewGroup container, final Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	/** getItemPosition(Object). */
	public int b(final Object object) {
		return POSITION_UNCHANGED;
	}

	/** getPageTitle(int). */
	public CharSequence b(final int position) {
		return null;
	}

	/** notifyDataSetChanged(). */
	public void c() {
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
