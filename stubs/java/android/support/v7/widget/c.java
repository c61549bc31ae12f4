package android.support.v7.widget;

import android.view.MenuItem;

/**
 * Stand-in for appcompat's PopupMenu.OnMenuItemClickListener (obfuscated names).
 */
public interface c {
	/** onMenuItemClick(MenuItem). */
	boolean a(MenuItem item);
}
