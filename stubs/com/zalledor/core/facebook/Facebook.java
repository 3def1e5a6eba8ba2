// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: authorize completes with a session at once, requests are answered
// from what they were given, and logout ends the session.
package com.zalledor.core.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle _values);

		void onFacebookError(FacebookError _error);

		void onError(DialogError _error);

		void onCancel();
	}

	private final String m_appId;
	private String m_accessToken = null;

	public Facebook(String _appId) {
		m_appId = _appId;
	}

	public boolean isSessionValid() {
		return m_accessToken != null;
	}

	public String getAccessToken() {
		return m_accessToken;
	}

	public void setAccessToken(String _token) {
		m_accessToken = _token;
	}

	public void authorize(Activity _activity, String[] _permissions, DialogListener _listener) {
		m_accessToken = m_appId + "-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString("access_token", m_accessToken);
		_listener.onComplete(values);
	}

	public boolean extendAccessToken(Context _context, Object _serviceListener) {
		return isSessionValid();
	}

	/** Answers a graph request with the id of the user or the new object and what it was given. */
	public String request(String _graphPath, Bundle _params, String _method) {
		// a request carries the session's token, or else the one its caller put in its parameters
		String token = isSessionValid() ? m_accessToken : _params.getString("access_token");
		if (token == null) {
			return "{\"error\":{\"message\":\"no session\"}}";
		}
		try {
			JSONObject json = new JSONObject();
			json.put("id", "me".equals(_graphPath) ? token : UUID.randomUUID().toString());
			for (String key : _params.keySet()) {
				if (_params.get(key) instanceof String) {
					json.put(key, _params.getString(key));
				}
			}
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public String logout(Context _context) {
		m_accessToken = null;
		return "true";
	}
}
