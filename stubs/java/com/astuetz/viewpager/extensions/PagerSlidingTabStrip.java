package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for PagerSlidingTabStrip: one tab per page title of the pager's adapter; a tap on a
 * tab shows that page, and an indicator line in the indicator colour follows the current page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	private ViewPager pager;

	public PagerSlidingTabStrip(final Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final float density = context.getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (16 * density);
		indicatorPaint.setColor(0xFF666666);
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				selectTab(position);
			}
		});
		pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				buildTabs();
			}
		});
		buildTabs();
	}

	public void setIndicatorColor(final int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	private void buildTabs() {
		tabsContainer.removeAllViews();
		final PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(final int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		final View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft(), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || tabsContainer.getChildCount() == 0) {
			return;
		}
		final View tab = tabsContainer.getChildAt(Math.min(pager.getCurrentItem(), tabsContainer.getChildCount() - 1));
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}
