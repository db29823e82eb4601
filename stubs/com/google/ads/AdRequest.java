/* Stand-in for the ad SDK (not the real one): a request for one ad. */
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL exists in this stub; the SDK's ErrorCode has other failure codes too.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
