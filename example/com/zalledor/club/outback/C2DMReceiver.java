package com.zalledor.club.outback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.zalledor.c2dm.C2DMNotification;
import com.zalledor.c2dm.PushConfig;
import com.zalledor.c2dm.config.club.OutbackRoadhouseClubC2DMConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

/**
 * Receiver of the push service's broadcasts for the example club app. The registration token goes
 * on to the community server, a pushed message shows a notification.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	private static final String TAG = C2DMReceiver.class.getSimpleName();

	// A push can start the process before MainActivity runs; only the first config is kept.
	static {
		PushConfig.init(new OutbackRoadhouseClubC2DMConfig());
	}

	public C2DMReceiver() {
		super(C2DM_SENDER);
	}

	@Override
	public void onError(final Context _context, final String _errorId) {
		Log.e(TAG, "[onError] " + _errorId);
		Toast.makeText(_context, "Messaging registration error: " + _errorId, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onMessage(final Context _context, final Intent _intent) {
		final String message = _intent.getStringExtra(C2DMBaseReceiver.C2DM_MESSAGE_EXTRA);
		Log.d(TAG, "Push received: " + message);
		showNotification(_context, message);
	}

	/**
	 * Hands a new push token on to the community server.
	 */
	@Override
	public void updatePushRegistration(final Context _context, final String _token) {
		Log.i(TAG, "[updatePushRegistration]");
		SG.getInstance().registerForPush(_token);
	}

	private void showNotification(final Context _ctx, final String _msg) {
		final NotificationManager notificationManager = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent intent = new Intent(_ctx, C2DMNotification.class);
		intent.putExtra(C2DMNotification.INTENT_TXT_MSG, _msg);
		intent.putExtra(C2DMNotification.INTENT_TXT_TITLE, PushConfig.cfg().getPushNotificationTriggerText());
		intent.putExtra(C2DMNotification.INTENT_CLASS_NAME, PushConfig.cfg().getNotificationOpenClassAbsolutePath());
		// The clock gives each notification its own request code and id.
		final PendingIntent contentIntent = PendingIntent.getActivity(_ctx, (int) System.currentTimeMillis(), intent, 0);
		final Notification noty = new Notification(R.drawable.icon, PushConfig.cfg().getPushNotificationTriggerText().concat(" ").concat(_msg != null ? _msg : ""), System.currentTimeMillis());
		noty.setLatestEventInfo(_ctx, PushConfig.cfg().getPushNotificationLatestInfoText(), _msg, contentIntent);
		notificationManager.notify((int) System.currentTimeMillis(), noty);
	}
}
