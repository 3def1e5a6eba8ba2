// Stand-in for the Facebook SDK classes that the project copied into this package, a sign-in
// service that can't be had here: a request listener that only logs errors.
package com.zalledor.core.facebook;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError _e, Object _state) {
		Log.e("Facebook", _e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException _e, Object _state) {
		Log.e("Facebook", _e.getMessage());
	}

	public void onIOException(IOException _e, Object _state) {
		Log.e("Facebook", _e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException _e, Object _state) {
		Log.e("Facebook", _e.getMessage());
	}
}
