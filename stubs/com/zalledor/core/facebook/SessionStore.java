// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: keeps the session's token in the preferences.
package com.zalledor.core.facebook;

import android.content.Context;

public final class SessionStore {

	private static final String PREFERENCES = "facebook-session";
	private static final String TOKEN = "access_token";

	public static boolean save(Facebook _session, Context _context) {
		return _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(TOKEN, _session.getAccessToken()).commit();
	}

	public static boolean restore(Facebook _session, Context _context) {
		_session.setAccessToken(_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(TOKEN, null));
		return _session.isSessionValid();
	}

	public static void clear(Context _context) {
		_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
