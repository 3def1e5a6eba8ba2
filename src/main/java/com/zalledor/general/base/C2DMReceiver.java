/*
 * Handles push messages from the C2DM service. A static block installs the Carlovers push
 * configuration when the class loads. Incoming messages become status-bar notifications that open
 * C2DMNotification, new registration tokens are passed to GeneralApp, and registration errors are
 * shown as a toast. The notification texts and the class to open all come from PushConfig.cfg(),
 * so that static setup must run before any message is handled.
 */
package com.zalledor.general.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.zalriLin.success.carlovers.R;
import com.zalledor.c2dm.C2DMNotification;
import com.zalledor.c2dm.PushConfig;
import com.zalledor.c2dm.config.igeneral.CarloversC2DMConfig;
import com.zalledor.general.connector.GeneralApp;

/**
 * Receiver for C2D messages sent by the Google Push service.
 */
public class C2DMReceiver extends C2DMBaseReceiver
{

  /**
   * TAG
   */
  private static final String TAG = C2DMReceiver.class.getSimpleName();


  /**
   * Runs once at class load, before any constructor, so every later PushConfig.cfg() call in this
   * receiver sees the Carlovers configuration.
   */
  static
  {
    Log.v(TAG, "static");
    PushConfig.init(new CarloversC2DMConfig());
  }


  /**
   * Constructor
   */
  public C2DMReceiver()
  {
    // Registers with the sender id held in the base class constant C2DM_SENDER.
    super(C2DM_SENDER);
    Log.v(TAG, "Constructor " + C2DM_SENDER);
  }


  @Override
  public void onError(final Context _context, final String _errorId)
  {
    Log.e(TAG, "[onError]");
    Toast.makeText(_context, "Messaging registration error: " + _errorId, Toast.LENGTH_LONG).show();
  }


  @Override
  protected void onMessage(final Context _context, final Intent _intent)
  {
    Log.i(TAG, "[onMessage]");
    // The message text is read from the base class's message extra and is null when that extra is
    // absent, a case showNotificationNew handles.
    final String message = _intent.getExtras().getString(C2DMBaseReceiver.C2DM_MESSAGE_EXTRA);
    Log.d(TAG, "Push received: " + message);
    showNotification(_context, _intent, message);
  }


  /**
   * Hands a new push token on to the app's server.
   */
  @Override
  public void updatePushRegistration(final Context _context, final String _token)
  {
    Log.i(TAG, "[updatePushRegistration]");
    GeneralApp.getInstance().registerForPush(_token);
  }


  private void showNotification(final Context _context, final Intent _intent, final String _msg)
  {

    showNotificationNew(_context, _msg);
  }


  private final void showNotificationNew(final Context _ctx, final String _msg)
  {

    final NotificationManager notificationManager = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    final Intent intent = new Intent(_ctx, C2DMNotification.class);
    intent.putExtra("c2dm_txt_msg", _msg);
    intent.putExtra("c2dm_txt_title", PushConfig.cfg().getPushNotificationTriggerText());
    intent.putExtra("c2dm_class", PushConfig.cfg().getNotificationOpenClassAbsolutePath());
    // The truncated current time is the request code here and the notification id below, so
    // separate pushes normally get their own entry and pending intent instead of replacing an
    // earlier one.
    final PendingIntent contentIntent = PendingIntent.getActivity(_ctx, (int) System.currentTimeMillis(), intent, 0);
    // The ticker text is the trigger text, a space and the message, with a null message treated as
    // empty; for example "New" and "Hi" give "New Hi".
    final Notification noty = new Notification(R.drawable.icon, PushConfig.cfg().getPushNotificationTriggerText().concat(" ").concat(_msg != null ? _msg : ""), System.currentTimeMillis());
    noty.setLatestEventInfo(_ctx, PushConfig.cfg().getPushNotificationLatestInfoText(), _msg, contentIntent);
    notificationManager.notify((int) System.currentTimeMillis(), noty);
  }

}
