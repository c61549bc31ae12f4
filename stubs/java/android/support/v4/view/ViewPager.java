/*
 * Unlike the support ViewPager, the offscreen page limit is fixed at one with no setter,
 * setCurrentItem jumps without animation, and the pager never scrolls; instead each page is laid
 * out shifted by its distance from the current page.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager: keeps the current page and its neighbours
 * instantiated through the adapter, lays pages out side by side (the current one in view) and
 * tells page-change listeners when another page is shown. No swiping.
 */
public class ViewPager extends ViewGroup {

	/** Page-change listener; only onPageSelected is ever called by this stand-in. */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/** Empty listener to extend when only some callbacks are needed. */
	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
		}
	}

	/** A page the adapter has instantiated. */
	private static final class ItemInfo {
		Object object;
		int position;
	}

	private static final int OFFSCREEN_PAGE_LIMIT = 1;
	private final List<ItemInfo> items = new ArrayList<ItemInfo>();
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};
	private PagerAdapter adapter;
	private int currentItem;
	private int pageMargin;

	public ViewPager(final Context context) {
		super(context);
	}

	public ViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final PagerAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
			adapter.startUpdate(this);
			for (final ItemInfo ii : items) {
				adapter.destroyItem(this, ii.position, ii.object);
			}
			adapter.finishUpdate(this);
			items.clear();
		}
		adapter = newAdapter;
		currentItem = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate();
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setPageMargin(final int marginPixels) {
		pageMargin = marginPixels;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(final int item) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		final int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
		final boolean changed = position != currentItem;
		currentItem = position;
		populate();
		requestLayout();
		if (changed) {
			for (final OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
				listener.onPageSelected(position);
			}
		}
	}

	public void addOnPageChangeListener(final OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public void removeOnPageChangeListener(final OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	/** Instantiates the pages around the current one and destroys the others. */
	private void populate() {
		final int count = adapter.getCount();
		final int first = Math.max(0, currentItem - OFFSCREEN_PAGE_LIMIT);
		final int last = Math.min(count - 1, currentItem + OFFSCREEN_PAGE_LIMIT);
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			final ItemInfo ii = items.get(i);
			if (ii.position < first || ii.position > last) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (infoForPosition(position) == null) {
				final ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = adapter.instantiateItem(this, position);
				items.add(ii);
			}
		}
		final ItemInfo current = infoForPosition(currentItem);
		if (current != null) {
			adapter.setPrimaryItem(this, currentItem, current.object);
		}
		adapter.finishUpdate(this);
	}

	/** notifyDataSetChanged(): re-asks every page's position, re-creating POSITION_NONE pages. */
	private void dataSetChanged() {
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			final ItemInfo ii = items.get(i);
			final int position = adapter.getItemPosition(ii.object);
			if (position == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			} else if (position != PagerAdapter.POSITION_UNCHANGED) {
				if (ii.position == currentItem) {
					currentItem = position;
				}
				ii.position = position;
			}
		}
		adapter.finishUpdate(this);
		currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
		populate();
		requestLayout();
	}

	private ItemInfo infoForPosition(final int position) {
		for (final ItemInfo ii : items) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(final View child) {
		for (final ItemInfo ii : items) {
			if (adapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int width = r - l - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final ItemInfo ii = adapter == null ? null : infoForChild(child);
			if (child.getVisibility() == GONE || ii == null) {
				continue;
			}
			// Example: width 1000, margin 20, currentItem 2 puts page 2 at the left padding, page
			// 3 at +1020 and page 1 at -1020; the support class places pages at fixed offsets and
			// scrolls the pager instead.
			final int left = getPaddingLeft() + (ii.position - currentItem) * (width + pageMargin);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
	}
}
