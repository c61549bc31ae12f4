package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat's ActionBar: forwards to the activity's framework
 * action bar; without one, titles go to the activity and the rest does nothing.
 */
public class ActionBar {
	private final Activity activity;

	ActionBar(final Activity activity) {
		this.activity = activity;
	}

	public void setDisplayHomeAsUpEnabled(final boolean showHomeAsUp) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	public void setDisplayShowTitleEnabled(final boolean showTitle) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	public void setHomeButtonEnabled(final boolean enabled) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setHomeButtonEnabled(enabled);
		}
	}

	public void setBackgroundDrawable(final Drawable drawable) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(drawable);
		}
	}

	public void setTitle(final int resId) {
		setTitle(activity.getText(resId));
	}

	public void setTitle(final CharSequence title) {
		final android.app.ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setTitle(title);
		} else {
			activity.setTitle(title);
		}
	}
}
