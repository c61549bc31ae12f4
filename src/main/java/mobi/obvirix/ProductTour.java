/*
 * Runs a paged product tour: a ViewPager fed by TourPagerAdapter is bound to a
 * NumericPageIndicator that shows a page label and first, skip, next and last buttons. onCreate
 * colours the action bar, wires the pager to the indicator and styles it, calling refresh after
 * the text, size and colour setters. onDestroy releases the indicator, and the Up button finishes
 * the activity.
 */
package mobi.obvirix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import mobi.obvirix.adapter.TourPagerAdapter;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.NumericPageIndicator;

public class ProductTour extends ActionBarActivity {
	private NumericPageIndicator pageIndicator;
	private ViewPager pager;
	private Drawable actionBarDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		int colorId = ShinosukeConverter.themeColor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// action bar drawable
			ColorDrawable colorDrawable = new ColorDrawable(colorId);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
					colorDrawable, bottomDrawable });
			// The drawable field is assigned only after this check, so on the first onCreate the
			// non-animated branch runs.
			if (actionBarDrawable == null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					this.getSupportActionBar().setBackgroundDrawable(
							new ColorDrawable(colorId));
				} else {
					this.getSupportActionBar().setBackgroundDrawable(layerDrawable);
				}
			} else {
				// action bar animated transition
				TransitionDrawable td = new TransitionDrawable(
						new Drawable[] { actionBarDrawable, layerDrawable });
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					this.getSupportActionBar().setBackgroundDrawable(
							new ColorDrawable(colorId));
				} else {
					this.getSupportActionBar().setBackgroundDrawable(td);
				}
				td.startTransition(200);

			}
			actionBarDrawable = layerDrawable;
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
			this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
		pager = (ViewPager) this.findViewById(R.id.pager);
		// The adapter gets the application context, not the activity.
		pager.setAdapter(new TourPagerAdapter(getApplicationContext()));

		pageIndicator = (NumericPageIndicator) findViewById(R.id.pageIndicator);
		// The indicator is bound to the pager before any styling is applied.
		pageIndicator.setViewPager(pager);

		// Texts of the page label and the buttons
		pageIndicator.setTextTemplate("Page: #i");
		pageIndicator.setFirstButtonText("|<");
		pageIndicator.setSkipButtonText(getString(R.string.action_skip));
		pageIndicator.setNextButtonText(getString(R.string.action_next));
		pageIndicator.setLastButtonText(">|");

		pageIndicator.setTextColor(Color.argb(255, 255, 255, 255));
		// Alpha 192 of 255 gives white secondary text at about 75% opacity.
		pageIndicator.setSecondaryTextColor(Color.argb(192, 255, 255, 255));

		// Set the indicator style
		pageIndicator.applyStyle();

		// Set various font sizes
		final float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels rounded to the nearest whole pixel: at density 1.33, 18 × 1.33 +
		// 0.5 = 24.44, which truncates to 24.
		pageIndicator.setPageTextSize((float) (int) ((18 * scale) + 0.5f));
		pageIndicator.setButtonTextSize((float) (int) ((15 * scale) + 0.5f));
		pageIndicator.setSecondaryButtonTextSize((float) (int) ((15 * scale) + 0.5f));

		// Set some custom colors
		pageIndicator.setBackgroundColor(Color.argb(20, 0, 0, 0));
		pageIndicator.setHighlightColor(Color.argb(128, 255, 255, 255));

		// Runs after every text, size and colour setter above.
		pageIndicator.refresh();
		pageIndicator.setPageListener(new TourPageListener(this));
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setTitle(R.string.menu_setting_product_tour);

		// Replaces the background set earlier with a flat theme colour.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(ShinosukeConverter.themeColor));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pageIndicator != null) {
			// The null check covers a destroy that happens before the field was assigned.
			pageIndicator.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
		}
		// Returns true for every item, so no menu item reaches the superclass handler.
		return true;
	}

}
