/*
 * Shows one numbered card. newInstance stores a zero-based page in the arguments bundle, onCreate
 * reads it back into position, and onCreateView builds a full-size frame holding a centred text
 * view with the card background, labelled with that page plus one.
 */
package mobi.obvirix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Fragment hiển thị một thẻ
 */
public final class CardFragment extends Fragment {
    /**
     * The page number this fragment represents.
     */
    private int position;

    /**
     * Khởi tạo instance
     */
    public static CardFragment newInstance(int page) {
    	// Create the fragment only through this factory, because onCreate reads the "position"
    	// argument and has no fallback when no arguments were set.
    	CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);
        // Converts 3 dp to pixels for the card inset; at a density of 1.5 that is 4.5, which the
        // cast truncates to 4 px.
        final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        TextView v = new TextView(getActivity());
        params.setMargins(margin, margin, margin, margin);
        v.setLayoutParams(params);
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundResource(R.drawable.background_card);
        // The label is one-based, so page 0 reads "CARD 1".
        v.setText("CARD " + (position + 1));
        fl.addView(v);
        return fl;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        position = this.getArguments().getInt("position");
	}
}
