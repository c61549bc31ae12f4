/*
 * Shows user feedback through static helpers: Crouton banners posted to the activity's UI thread,
 * one shared progress dialog and one reused toast. The dialog and toast are held in static fields,
 * so showProgress is meant to be paired with dismissProgress. A second showProgress overwrites the
 * held dialog, so only the latest one can be closed through dismissProgress. Failures while
 * showing or dismissing are logged or swallowed rather than thrown.
 */
package mobi.obvirix.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Android GUI helper functions.
 *
 */
public final class DialogUtils {
	private static ProgressDialog progressDialog;
	private static Toast toast;
	private static final Configuration alertConfig = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();

	public static void dismissProgress() {
		try {
			if (progressDialog == null) {
				Log.w("ObviRix", "Dkm, null roi nhe, eo co dismiss gi het");
			} else {
				progressDialog.dismiss();
				// Clearing the field makes a later call take the null branch instead of dismissing
				// the same dialog twice.
				progressDialog = null;
			}
		} catch (Exception e) {
			Log.e("ObviRix", "error while display dialog");
		}
	}

	public static void showAlert(Activity activity, int textId, Style style) {
		show(activity, Crouton.makeText(activity, textId, style));
	}

	public static void showAlert(Activity activity, String text, Style style) {
		show(activity, Crouton.makeText(activity, text, style));
	}

	/**
	 * Crouton queues its banners on the thread that first shows one, so a banner from another
	 * thread is handed to the main thread.
	 */
	private static void show(Activity activity, final Crouton crouton) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				crouton.show();
			}
		});
	}

	public static void showProgress(Context activity, int messageId) {
		// The string lookup sits outside the try, so an unknown messageId throws to the caller
		// instead of being logged.
		String message = activity.getResources().getString(messageId);
		try {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch (Exception e) {
			Log.e("ObviRix", "error while display dialog");
		}
	}

	public static void showToast(Context context, int stringId) {
		String message = context.getResources().getString(stringId);

		try {
			// The toast is created once and afterwards only has its text replaced, so rapid calls
			// update one toast instead of queuing several. Building it from the application
			// context keeps the static field from holding an activity.
			if(toast==null) {
				Context c = context.getApplicationContext();
				toast=Toast.makeText(c, message, Toast.LENGTH_SHORT);
			} else {
				toast.setText(message);
			}
			toast.show();
		} catch (Exception e) {
			// ignore
		}
	}
}
