package lib.ui.widget.alert.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crouton's Crouton (renamed copy): a banner with the text, in the style's colour,
 * laid over the top of the activity's content for the style's duration. Banners are shown one
 * after another. A banner shown from any thread is handed to the main thread.
 */
public class AlertPopup {
	private final Activity activity;
	private final CharSequence text;
	private final AlertStyle style;
	private TextView view;

	private AlertPopup(final Activity activity, final CharSequence text, final AlertStyle style) {
		this.activity = activity;
		this.text = text;
		this.style = style;
	}

	/** The queue every banner goes through. */
	public static Manager getInstance() {
		return Manager.INSTANCE;
	}

	/** makeText(Activity, int, Style). */
	public static AlertPopup create(final Activity activity, final int textResId, final AlertStyle style) {
		return create(activity, activity == null ? null : activity.getText(textResId), style);
	}

	/** makeText(Activity, CharSequence, Style). */
	public static AlertPopup create(final Activity activity, final CharSequence text, final AlertStyle style) {
		return new AlertPopup(activity, text, style);
	}

	/** Queues the banner; without an activity it is only logged. */
	public void show() {
		if (activity == null) {
			Log.w("AlertPopup", "no activity, banner not shown: " + text);
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Manager.INSTANCE.add(this);
			return;
		}
		Manager.INSTANCE.handler.post(new Runnable() {
			@Override
			public void run() {
				Manager.INSTANCE.add(AlertPopup.this);
			}
		});
	}

	/** Queue of banners: one on screen at a time. */
	public static final class Manager {
		static final Manager INSTANCE = new Manager();
		private final List<AlertPopup> queue = new ArrayList<AlertPopup>();
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable removeCurrent = new Runnable() {
			@Override
			public void run() {
				removeShown();
				showNext();
			}
		};

		private Manager() {
		}

		void add(final AlertPopup popup) {
			queue.add(popup);
			if (queue.size() == 1) {
				showNext();
			}
		}

		/** Removes the banner on screen and drops every queued one (cancelAllCroutons). */
		public void clearAll() {
			handler.removeCallbacks(removeCurrent);
			if (!queue.isEmpty()) {
				removeShown();
			}
			queue.clear();
		}

		private void showNext() {
			while (!queue.isEmpty()) {
				final AlertPopup popup = queue.get(0);
				final View content = popup.activity.findViewById(android.R.id.content);
				if (!popup.activity.isFinishing() && content instanceof ViewGroup) {
					final TextView view = new TextView(popup.activity);
					final int padding = (int) (10 * popup.activity.getResources().getDisplayMetrics().density);
					view.setText(popup.text);
					view.setTextColor(0xFFFFFFFF);
					view.setBackgroundColor(popup.style.backgroundColor);
					view.setGravity(Gravity.CENTER);
					view.setPadding(padding, padding, padding, padding);
					((ViewGroup) content).addView(view, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
					popup.view = view;
					if (popup.style.durationMs >= 0) {
						handler.postDelayed(removeCurrent, popup.style.durationMs);
					}
					return;
				}
				queue.remove(0);
			}
		}

		private void removeShown() {
			final AlertPopup popup = queue.remove(0);
			if (popup.view != null && popup.view.getParent() instanceof ViewGroup) {
				((ViewGroup) popup.view.getParent()).removeView(popup.view);
			}
			popup.view = null;
		}
	}
}
