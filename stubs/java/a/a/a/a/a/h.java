package a.a.a.a.a;

import lib.ui.widget.alert.popup.AlertStyle;

/**
 * Stand-in for Crouton's Style constants (obfuscated names).
 */
public class h {
	/** Style.ALERT. */
	public static final AlertStyle a_3 = AlertStyle.ALERT;
	/** Style.CONFIRM. */
	public static final AlertStyle c = AlertStyle.CONFIRM;

	private h() {
	}
}
