/*
 * Base for activities that need the message service: onStart binds MsgService through the
 * application context, with this activity as the ServiceConnection, and registers an inner
 * BroadcastReceiver for the service's update action, and onStop undoes both. Each matching
 * broadcast is forwarded to the subclass's onReceive, while the subclass's onServiceConnected
 * receives the binder. The receiver is created in onCreate, so onCreate must have run before
 * onStart registers it.
 */
package com.zalledor.core.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.zalledor.core.activities.BaseBannerAdActivity;
import com.zalledor.core.msg.IMsgService;
import com.zalledor.core.msg.MsgService;

/**
 * Receiver of the Msg-Service.
 * ==> Binding to MsgService
 * ==> Implements ServiceConnection which is called by onService(Dis)Connected()
 */
public abstract class NotificationReceiverActivity extends BaseBannerAdActivity implements ServiceConnection
{
	protected final String TAG = "NotificationReceiverActivtiy";
	
	/** Msg-Service */
	protected IMsgService m_msgService;
	
		
	/** The Receiver */
	private NotificationReceiver m_receiver;
	
	/** Resources */
	protected Resources mResources;
	
	/** Receiver class, called by Service*/
	private class NotificationReceiver extends BroadcastReceiver
	{
		private static final String TAG = "NotificationReceiver";
		
		/**
		 * Holds the owning activity so each broadcast reaches its abstract onReceive.
		 */
		private final NotificationReceiverActivity m_receiverActivity;
		
		public NotificationReceiver(NotificationReceiverActivity _receiver)
		{
			m_receiverActivity = _receiver;
		}
		
				
		
		@Override
		public void onReceive(Context context, Intent callingIntent)
		{
		    Log.i(TAG, "onReceive " + context);
		    
			m_receiverActivity.onReceive(context, callingIntent);
		}
		
		
		public String toString()
		{
			return TAG;
		}
		
	}
	
	/** Called method by the Service */
	public abstract void onReceive(Context context, Intent callingIntent);
	
	
	// ************************************************************************************************** //
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		Log.v(TAG, "onCreate " + this);
		
		// create receiver
		m_receiver = new NotificationReceiver(this);
		
		// Resources
		mResources = this.getResources();
	}
	
	
	/** Start the Msg Service */	
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.v(TAG, "onStart " + this);
		
		// 1. Binding to a Service
		try
		{
			Intent serviceIntent = new Intent(this, MsgService.class);
			
			// The bind goes through the application context, so onStop must unbind through that
			// same context, as it does.
			boolean successbind = getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
			
		    if (!successbind) 
		    {
		    	Log.e(TAG, "Error binding MsgService to " + this);
		    }
		} 
		catch (SecurityException e) 
		{
		    Log.e(TAG, "Error binding MsgService SecurityException.");		   
		}
		
		
		// 2. register this Broadcast
		IntentFilter intentFilter = new IntentFilter("com.zalledor.communityLib.msg.MsgService.update");
				
		// registerReceiver returns the latest sticky broadcast matching the filter, if any; the
		// receiver stays registered until onStop.
		Intent recv = registerReceiver(m_receiver, intentFilter);
		
		Log.d(TAG, "registered news receiver (null is okay here) " + recv);		
	}
	
	

	/** Unregister (Service & receiver) */
	@Override
	protected void onStop()
	{
		super.onStop();
		Log.v(TAG, "onStop " + this);

		// unregister Receiver
		unregisterReceiver(m_receiver);
		
		// unbind the msg-Service
		try
		{
			// Any exception from unbinding is caught and logged, so onStop still completes after
			// the receiver was unregistered.
			getApplicationContext().unbindService(this);			
		}
		catch (Exception e)
		{
			Log.w(TAG, "Error unbinding service (seems normal to throw an error!");
		}		
	}
	
		
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.v(TAG, "onDestroy " + this);		
	}
	
}
