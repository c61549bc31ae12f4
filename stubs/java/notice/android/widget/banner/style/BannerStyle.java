package notice.android.widget.banner.style;

import lib.ui.widget.alert.popup.AlertStyle;

/**
 * Stand-in for Crouton's Style (another renamed copy): only the alert style.
 */
public class BannerStyle {
	public static final AlertStyle ALERT = AlertStyle.ALERT;

	private BannerStyle() {
	}
}
