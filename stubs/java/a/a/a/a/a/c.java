package a.a.a.a.a;

import lib.ui.widget.alert.popup.AlertPopup;

/**
 * Stand-in for Crouton's Crouton (obfuscated names); shares the banner queue of
 * {@link AlertPopup}.
 */
public class c {

	private c() {
	}

	/** cancelAllCroutons(). */
	public static void a() {
		AlertPopup.getInstance().clearAll();
	}
}
