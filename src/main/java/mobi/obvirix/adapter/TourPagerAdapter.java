/*
 * Builds the three product tour pages on demand. instantiateItem inflates a layout for the
 * position and adds it to the pager's container, and destroyItem removes it again.
 * isViewFromObject works because the page view itself is returned as the key object.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.obvirix.ShinosukeConverter;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class TourPagerAdapter extends PagerAdapter {
	private static final int[] tourColors = { Color.rgb(192, 128, 128), Color.rgb(128, 192, 128), Color.rgb(128, 128, 192) };
	private Context context;
	private final LayoutInflater inflater;

	public TourPagerAdapter(final Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view;
		// Position 0 shows product_tour2 with the format list, position 1 shows product_tour1, and
		// every other position shows product_tour3.
		if (position == 1) {
			view = this.inflater.inflate(R.layout.product_tour1, (ViewGroup) null, false);
		} else if (position == 0) {
			view = this.inflater.inflate(R.layout.product_tour2, (ViewGroup) null, false);
			final TextView textView = (TextView) view.findViewById(R.id.extSupport);
			final String targetFormat = "wma".toUpperCase();
			// Each format is followed by ", ". For example, formats "3gp" and "amr" give "+ 3gp,
			// amr, ", which is upper-cased to "+ 3GP, AMR, " and filled into
			// msg_support_format_fmt together with WMA.
			final StringBuilder sb = new StringBuilder("+ ");
            for(String str: ShinosukeConverter.supportedFormats) {
                sb.append(str).append(", ");
            }
			textView.setText(this.context.getString(R.string.msg_support_format_fmt, new Object[] { sb.toString().toUpperCase(), targetFormat }));
		} else {
			view = this.inflater.inflate(R.layout.product_tour3, (ViewGroup) null, false);
		}
		// The pager only displays pages added to its container here; returning the view alone
		// would leave the page blank.
		viewGroup.addView(view, layoutParams);
		return view;
	}

	@Override
	public final void destroyItem(final ViewGroup viewGroup, final int position, final Object o) {
		viewGroup.removeView((View) o);
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object o) {
		return view == o;
	}

	@Override
	public final int getCount() {
		return 3;
	}
}
