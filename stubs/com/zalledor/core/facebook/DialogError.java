// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: an error of the login dialog.
package com.zalledor.core.facebook;

public class DialogError extends Throwable {

	private final int m_errorCode;
	private final String m_failingUrl;

	public DialogError(String _message, int _errorCode, String _failingUrl) {
		super(_message);
		m_errorCode = _errorCode;
		m_failingUrl = _failingUrl;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getFailingUrl() {
		return m_failingUrl;
	}
}
