package lib.ui.widget.alert.popup;

/**
 * Stand-in for Crouton's Style (renamed copy): the banner colour and how long it stays.
 */
public class AlertStyle {
	public static final AlertStyle ALERT = new AlertStyle(0xFFFF4444, 3000);
	public static final AlertStyle CONFIRM = new AlertStyle(0xFF99CC00, 3000);
	public static final AlertStyle INFO = new AlertStyle(0xFF33B5E5, 3000);

	final int backgroundColor;
	final int durationMs;

	public AlertStyle(final int backgroundColor, final int durationMs) {
		this.backgroundColor = backgroundColor;
		this.durationMs = durationMs;
	}
}
