// Stand-in for Google's C2DM push service (com.google.android.c2dm), which can't be had here.
// Registering makes a token on this machine, keeps it, and hands it to the app's receiver in a
// registration broadcast, as the real service would.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import com.zalledor.c2dm.PushConfig;
import com.zalledor.core.connector.ICanPush;

import java.util.UUID;

public class C2DMessaging implements ICanPush {

	static final String PREFERENCES = "com.google.android.c2dm";
	static final String KEY_TOKEN = "dm_registration";

	@Override
	public void registerPush(Context _context, String _senderID) {
		String token = "c2dm-" + UUID.randomUUID();
		_context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).commit();
		Intent registration = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
		registration.setPackage(_context.getPackageName());
		registration.putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, token);
		_context.sendBroadcast(registration);
	}

	@Override
	public String getPushToken(Context _context) {
		return _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
	}

	@Override
	public String getPushSenderID() {
		return PushConfig.cfg().getPushSenderID();
	}
}
