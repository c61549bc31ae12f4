package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's DrawerLayout: children whose
 * layout_gravity is left/start or right/end are drawers, hidden until opened and laid over the
 * content; opening and closing happen at once (no animation) and are reported to the listener.
 */
public class DrawerLayout extends ViewGroup {

	/** DrawerLayout.DrawerListener: told when a drawer has opened or closed. */
	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	/** Layout params carrying android:layout_gravity. */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int gravity = Gravity.NO_GRAVITY;

		public LayoutParams(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		public LayoutParams(final int width, final int height) {
			super(width, height);
		}

		public LayoutParams(final ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				gravity = ((LayoutParams) source).gravity;
			}
		}
	}

	private DrawerListener listener;

	public DrawerLayout(final Context context) {
		super(context);
	}

	public DrawerLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerListener(final DrawerListener listener) {
		this.listener = listener;
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (drawerSide(child) != 0 && child.getVisibility() == VISIBLE) {
				child.setVisibility(INVISIBLE);
				if (listener != null) {
					listener.onDrawerClosed(child);
				}
			}
		}
	}

	public void openDrawer(final int gravity) {
		final View drawer = findDrawer(gravity);
		// A gravity with no drawer child is ignored here, while the support library's openDrawer
		// throws IllegalArgumentException.
		if (drawer != null && drawer.getVisibility() != VISIBLE) {
			drawer.setVisibility(VISIBLE);
			drawer.bringToFront();
			if (listener != null) {
				listener.onDrawerOpened(drawer);
			}
		}
	}

	public boolean isDrawerOpen(final int gravity) {
		final View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content. */
	private int drawerSide(final View child) {
		final int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		final int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}

	private View findDrawer(final int gravity) {
		final int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			// The first child on that side wins; the support library instead rejects two drawers
			// on the same side while measuring.
			if (drawerSide(child) == side) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(final View child) {
		super.onViewAdded(child);
		if (drawerSide(child) != 0) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Any measure spec is accepted; the support library throws unless both specs are EXACTLY,
		// outside edit mode.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int heightSpec = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
			if (drawerSide(child) != 0) {
				// The drawer's width is limited only by its margins; the support library also
				// reserves a minimum margin (64dp) beside the drawer.
				child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						lp.leftMargin + lp.rightMargin, lp.width), heightSpec);
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
						heightSpec);
			}
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int left = drawerSide(child) == Gravity.RIGHT
					? r - l - lp.rightMargin - child.getMeasuredWidth() : lp.leftMargin;
			child.layout(left, lp.topMargin, left + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
