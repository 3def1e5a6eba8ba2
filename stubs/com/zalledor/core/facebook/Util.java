// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: parses a Facebook answer.
package com.zalledor.core.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** Parses the answer; an answer that carries an error throws it as a FacebookError. */
	public static JSONObject parseJson(String _response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(_response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
