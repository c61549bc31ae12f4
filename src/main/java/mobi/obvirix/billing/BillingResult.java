package mobi.obvirix.billing;

/**
 * Outcome of a billing operation: the service's response code (0 = OK) and a message.
 */
public final class BillingResult {
	final int response;
	final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public final boolean isSuccess() {
		return response == 0;
	}

	public final boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public final String toString() {
		return "BillingResult: " + message + " (response: " + response + ")";
	}
}
