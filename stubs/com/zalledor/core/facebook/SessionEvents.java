// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: tells the listeners of logins and logouts.
package com.zalledor.core.facebook;

import java.util.ArrayList;
import java.util.List;

public final class SessionEvents {

	public interface AuthListener {

		void onAuthSucceed();

		void onAuthFail(String _error);
	}

	public interface LogoutListener {

		void onLogoutBegin();

		void onLogoutFinish();
	}

	/**
	 * Listeners stay for the whole process: this stub has no remove methods, unlike the SDK
	 * sample's SessionEvents.
	 */
	private static final List<AuthListener> m_authListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> m_logoutListeners = new ArrayList<LogoutListener>();

	public static synchronized void addSessionListener(AuthListener _listener) {
		m_authListeners.add(_listener);
	}

	public static synchronized void addLogoutListener(LogoutListener _listener) {
		m_logoutListeners.add(_listener);
	}

	public static synchronized void onLoginSuccess() {
		for (AuthListener listener : new ArrayList<AuthListener>(m_authListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static synchronized void onLoginError(String _error) {
		for (AuthListener listener : new ArrayList<AuthListener>(m_authListeners)) {
			listener.onAuthFail(_error);
		}
	}

	public static synchronized void onLogoutBegin() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(m_logoutListeners)) {
			listener.onLogoutBegin();
		}
	}

	public static synchronized void onLogoutFinish() {
		for (LogoutListener listener : new ArrayList<LogoutListener>(m_logoutListeners)) {
			listener.onLogoutFinish();
		}
	}
}
