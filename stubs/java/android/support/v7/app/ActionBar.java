package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat's ActionBar (obfuscated names): forwards to the activity's framework
 * action bar; without one, titles go to the activity and the rest does nothing.
 */
public class ActionBar {
	private final Activity activity;

	ActionBar(final Activity activity) {
		this.activity = activity;
	}

	/** setDisplayHomeAsUpEnabled(boolean). */
	public void a(final boolean showHomeAsUp) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	/** setDisplayShowTitleEnabled(boolean). */
	public void b(final boolean showTitle) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	/** setHomeButtonEnabled(boolean). */
	public void c(final boolean enabled) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setHomeButtonEnabled(enabled);
		}
	}

	/** setBackgroundDrawable(Drawable). */
	public void a(final Drawable drawable) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(drawable);
		}
	}

	/** setTitle(int). */
	public void a(final int resId) {
		a(activity.getText(resId));
	}

	/** setTitle(CharSequence). */
	public void a(final CharSequence title) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setTitle(title);
		} else {
			activity.setTitle(title);
		}
	}
}
