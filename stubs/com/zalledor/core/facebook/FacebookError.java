// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: an error that a Facebook answer reports.
package com.zalledor.core.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String _message) {
		super(_message);
	}
}
