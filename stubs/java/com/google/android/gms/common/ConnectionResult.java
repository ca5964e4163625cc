// Stand-in for Google Play services' ConnectionResult: play-services-maps is not served here, and
// the served play-services-base can never answer SUCCESS on these devices (see
// GooglePlayServicesUtil). Only the status codes the app reads.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}
}
