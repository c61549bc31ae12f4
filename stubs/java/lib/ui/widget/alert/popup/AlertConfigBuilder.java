package lib.ui.widget.alert.popup;

/**
 * Stand-in for Crouton's Configuration.Builder (renamed copy).
 */
public class AlertConfigBuilder {
	private int durationMs = 3000;

	public AlertConfigBuilder() {
	}

	/** setDuration(int); -1 means until removed. */
	public AlertConfigBuilder setDuration(final int durationMs) {
		this.durationMs = durationMs;
		return this;
	}

	public AlertConfig build() {
		return new AlertConfig(durationMs);
	}
}
