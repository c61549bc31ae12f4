package lib.ui.widget.alert.popup;

/**
 * Stand-in for Crouton's Configuration (renamed copy); the app never hands it to a banner.
 */
public class AlertConfig {
	final int durationMs;

	AlertConfig(final int durationMs) {
		this.durationMs = durationMs;
	}
}
