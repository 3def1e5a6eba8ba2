// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: runs Facebook's requests on a thread of their own.
package com.zalledor.core.facebook;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {

		void onComplete(String _response, Object _state);

		void onIOException(IOException _e, Object _state);

		void onFileNotFoundException(FileNotFoundException _e, Object _state);

		void onMalformedURLException(MalformedURLException _e, Object _state);

		void onFacebookError(FacebookError _e, Object _state);
	}

	private final Facebook m_facebook;

	public AsyncFacebookRunner(Facebook _facebook) {
		m_facebook = _facebook;
	}

	public void request(final String _graphPath, final Bundle _params, final RequestListener _listener) {
		request(_graphPath, _params, "GET", _listener, null);
	}

	public void request(final String _graphPath, final Bundle _params, final String _method, final RequestListener _listener, final Object _state) {
		new Thread() {
			@Override
			public void run() {
				// Only onComplete is ever reached here, whereas the SDK's runner passes IO, file
				// and URL exceptions to the matching listener methods.
				_listener.onComplete(m_facebook.request(_graphPath, _params, _method), _state);
			}
		}.start();
	}

	public void logout(final Context _context, final RequestListener _listener) {
		new Thread() {
			@Override
			public void run() {
				if (m_facebook == null) {
					_listener.onFacebookError(new FacebookError("no session"), null);
				} else {
					_listener.onComplete(m_facebook.logout(_context), null);
				}
			}
		}.start();
	}
}
