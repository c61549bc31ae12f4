/*
 * Supplies the fragments and titles for the main tabbed pager, with the tab_title string array
 * fixing the page count. Position 0 gives a cached menu fragment rooted at external storage and
 * position 1 a conversion-task fragment. Position 2 gives a file picker opened at the saved
 * download folder, and any later position a numbered card. getItemPosition tells the pager which
 * pages to rebuild after notifyDataSetChanged.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mobi.obvirix.fragment.CardFragment;
import mobi.obvirix.fragment.ConvertTaskFragment;
import mobi.obvirix.fragment.MainMenuFragment;
import mobi.obvirix.fragment.SelectFileFragment;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Computed once when the class loads and shared by every instance.
	 */
	public static final String externalStoragePath;
	private String[] tabTitles;
	private Fragment fileFragment;
	private FragmentManager fragmentManager;
	private Context context;

	public MainPagerAdapter(final FragmentManager fragmentManager, final Context context) {
		super(fragmentManager);
		this.context = context.getApplicationContext();
		this.tabTitles = this.context.getResources().getStringArray(R.array.tab_title);
		this.fragmentManager = fragmentManager;
	}

	static {
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public final Fragment getItem(int position) {
		switch (position) {
			case 0: {
				// Cached, so repeated getItem calls for tab 0 return the same fragment. Tabs 1 and
				// 2 get a new instance on each call.
				if (this.fileFragment == null) {
					this.fileFragment = MainMenuFragment.newInstance(MainPagerAdapter.externalStoragePath);
				}
				return this.fileFragment;
			}

			case 1: {
				return ConvertTaskFragment.newInstance();
			}

			case 2: {
				final AppPrefs instance = AppPrefs.getInstance(this.context);
				return SelectFileFragment.newInstance(AppPrefs.getDownloadFolder());
			}

			default: {
				// Only reached when tab_title has more than three entries, since getCount is that
				// array's length.
				return CardFragment.newInstance(position);
			}
		}
	}

	@Override
	public final int getCount() {
		return this.tabTitles.length;
	}

	@Override
	public final int getItemPosition(final Object o) {
		if (o instanceof SelectFileFragment && this.fileFragment instanceof SelectFileFragment) {
			// Returns POSITION_NONE only when both the given object and the cached tab-0 fragment are
			// SelectFileFragment instances.
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	@Override
	public final CharSequence getPageTitle(final int position) {
		// The position must be below getCount, or the array access throws.
		return this.tabTitles[position];
	}
}
