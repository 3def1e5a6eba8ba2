// Stand-in for Google's C2DM push service (com.google.android.c2dm): the app's receiver of the
// service's broadcasts. A registration broadcast hands its token on through
// IPushToServer.updatePushRegistration; a message broadcast reaches onMessage.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalledor.core.connector.IPushToServer;

public abstract class C2DMBaseReceiver extends BroadcastReceiver implements IPushToServer {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";
	public static final String C2DM_MESSAGE_EXTRA = "message";
	/** the stand-in takes pushes from any sender */
	protected static final String C2DM_SENDER = "sender";

	public C2DMBaseReceiver(String _senderId) {
	}

	protected abstract void onMessage(Context _context, Intent _intent);

	public abstract void onError(Context _context, String _errorId);

	@Override
	public final void onReceive(Context _context, Intent _intent) {
		if (REGISTRATION_CALLBACK_INTENT.equals(_intent.getAction())) {
			if (_intent.getStringExtra(EXTRA_ERROR) != null) {
				onError(_context, _intent.getStringExtra(EXTRA_ERROR));
			} else {
				updatePushRegistration(_context, _intent.getStringExtra(EXTRA_REGISTRATION_ID));
			}
		} else if (C2DM_INTENT.equals(_intent.getAction())) {
			onMessage(_context, _intent);
		}
	}
}
