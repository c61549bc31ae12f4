package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's v4 ActionBarDrawerToggle (obfuscated names): the action
 * bar's home button toggles the start drawer, and the drawer's open/close reach c()/d().
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final Drawable drawerIndicator;

	public ActionBarDrawerToggle(final Activity activity, final DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerIndicator = new DrawerIndicator(activity.getResources().getDisplayMetrics().density);
	}

	/** onOptionsItemSelected(MenuItem): true only for the home item, which toggles the drawer. */
	public boolean a(final MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			if (drawerLayout.c(Gravity.START)) {
				drawerLayout.b();
			} else {
				drawerLayout.b(Gravity.START);
			}
			return true;
		}
		return false;
	}

	/** syncState(): three bars while the drawer is closed, the theme's up arrow while open. */
	public void a() {
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			if (drawerLayout.c(Gravity.START)) {
				actionBar.setHomeAsUpIndicator(null);
			} else {
				actionBar.setHomeAsUpIndicator(drawerIndicator);
			}
		}
	}

	/** onConfigurationChanged(Configuration). */
	public void b() {
		a();
	}

	/** Hook: onDrawerOpened. */
	public void c() {
	}

	/** Hook: onDrawerClosed. */
	public void d() {
	}

	@Override
	public void onDrawerOpened(final View drawerView) {
		a();
		c();
	}

	@Override
	public void onDrawerClosed(final View drawerView) {
		a();
		d();
	}

	/** Three horizontal bars, drawn without resources. */
	private static final class DrawerIndicator extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		DrawerIndicator(final float density) {
			paint.setColor(0xFFFFFFFF);
			size = (int) (24 * density);
		}

		@Override
		public void draw(final Canvas canvas) {
			final float w = getBounds().width();
			final float h = getBounds().height();
			final float bar = h / 12f;
			for (int i = 0; i < 3; i++) {
				final float top = getBounds().top + h / 4f + i * h / 4f - bar / 2f;
				canvas.drawRect(getBounds().left + w / 6f, top, getBounds().right - w / 6f, top + bar, paint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(final int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(final ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
