package com.zalledor.core.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.msg.items.AdMessage;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.ConversationMessage;
import com.zalledor.core.msg.items.FriendRequest;
import com.zalledor.core.msg.items.GiftMessage;
import com.zalledor.core.msg.items.GroupConversation;
import com.zalledor.core.msg.items.LebkuchenherzSystemNotification;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.msg.items.SystemInfoMessage;
import com.zalledor.core.msg.items.SystemMessageFactory;
import com.zalledor.core.msg.items.SystemNotification;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MsgService extends Service implements Runnable
{
	public interface MsgServiceIntentFilter
	{
		/**
		 * Start messaging action string
		 * 
		 */
		String START_MESSAGING = "com.zalledor.communityLib.inbox.start";

		/**
		 * Stop messaging action string
		 * 
		 */
		String STOP_MESSAGING = "com.zalledor.communityLib.inbox.stop";		
	}
	
	public interface MsgServiceBroaddcast
	{
		/**
		 * Update notification string from {@link MsgService}
		 * 
		 */
		String NOTIFICATION_UPDATE = "com.zalledor.communityLib.msg.MsgService.update";
		
		/**
		 * Logout notification string from {@link MsgService}
		 * 
		 */
		String NOTIFICATION_LOGOUT = "com.zalledor.communityLib.msg.MsgService.logout";	
	}

	public enum States {
		STATE_STOPPED,		
		STATE_PREPARED,
		STATE_STARTED,		
		STATE_SHUTTING_DOWN
	}
	
	/**
	 * Messaging state
	 * 
	 * @see States
	 */
	public static int STATE = States.STATE_STOPPED.ordinal();

	/**
	 * Number of messages to initially fetch from server. {@value} messages are
	 * actually initially fetched.
	 * 
	 */
	private static final int REQUEST_HISTORY_COUNT = 30;
	
	/**
	 * Message sending keep alive initial delay
	 */
	private static final int KEEP_ALIVE_START_DELAY = 60 * 1000;
	
	/**
	 * Message sending keep alive delay after first delay
	 */
	private static final int KEEP_ALIVE_INTERVAL = 2 * 60 * 1000;
	
	/**
	 * Log tag
	 */
	private static final String TAG = MsgService.class.getSimpleName();

	/**
	 * Implementation of the {@link Binder} interface
	 */
	private final MsgServiceImpl m_binder = new MsgServiceImpl();	
	
	/**
	 * The message service intent receiver
	 */
	private final MsgServiceIntentReceiver m_receiver = new MsgServiceIntentReceiver();

	/**
	 * System specific {@link NotificationManager}
	 */
	private NotificationManager m_notMan = null;

	/**
	 * The message service thread
	 */
	private Thread m_thread;
	
	/**
	 * Service run flag
	 */
	private volatile boolean m_keeprunning;	

	/**
	 * Application context
	 */
	private Context m_context = null;	

	/**
	 * Holds all notifications received from server.
	 * 
	 */
	private final List<NotificationItem> m_store = new Vector<NotificationItem>();	

	/**
	 * Holds information of whether the message history has been fetched, yet.
	 * 
	 */
	private boolean isHistoryFetched = false;	

	/**
	 * current opened inbox item, can be null
	 */
	private NotificationItem m_currentlyHandledNotification;	
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.v(TAG, "MsgService created");		
		
				// LOGOUT listener and START messaging signal
				IntentFilter filter = new IntentFilter();
				filter.addAction(MsgServiceIntentFilter.START_MESSAGING);
				filter.addAction(MsgServiceIntentFilter.STOP_MESSAGING);
				registerReceiver(m_receiver, filter);			

				// Notification manager singleton
				m_notMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// Application context
				m_context = getApplicationContext();				
			
		STATE = States.STATE_PREPARED.ordinal();		
	}
	
	
	@Override
	public IBinder onBind(Intent _intent)
	{
		Log.i(TAG, "onBind " + _intent);

		return m_binder;
	}				

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent _intent, int _startId)
	{
		super.onStart(_intent, _startId);

		Log.i(TAG, "MsgService started");
		
		startup();
	}			

	public void startup()
	{
		if(m_keeprunning)
		{
			Log.v(TAG, "Messaging already running.");
			return;
		}
		
		m_keeprunning = true;		
		m_thread = new Thread(this);
		m_thread.start();			
		
		runKeepAlive();
		
		STATE = States.STATE_STARTED.ordinal();			
	}		
	
	
	@Override
	public void onDestroy()
	{		
		shutdown();
		try
		{
			unregisterReceiver(m_receiver);
		}
		catch(final IllegalArgumentException _e)
		{
			Log.w(TAG, "Receiver already unregistered.");
		}
		m_notMan.cancelAll();
		super.onDestroy();

		Log.i(TAG, "MessageService stopped");
	}
	
	
	@Override
	public void run()
	{
		// start listen loop
		while(m_keeprunning)
		{
			Log.d(TAG, "Listening for notifications...");			
			try
			{
				// listen for general notifications
				checkNotification();				
			}
			catch(ShutdownException _se)
			{
				Log.w(TAG, "Server URL null stop checkNotification while", _se);
				break;
			}
			catch(final Exception _e)
			{
				Log.e(TAG, "Error in messaging thread", _e);				
			}
			
			Log.v(TAG, "Check loop done, store updated " + m_store);
		}

		Log.i(TAG, "Messaging stopped! Needs restart?");			
		m_keeprunning = false;			
		STATE = States.STATE_STOPPED.ordinal();		
	}		
	
	/**
	 * Shutdown.
	 * 
	 */
	private final void shutdown()	
	{
		m_keeprunning = false;				
		STATE = States.STATE_SHUTTING_DOWN.ordinal();	
	}
	
	/**
	 * Starts keep alive task.
	 * 
	 */
	public final void runKeepAlive()
	{		
		Log.d(TAG, "Startup KeepAlive");
		
	    Timer t = new Timer();	   
	    
	    t.scheduleAtFixedRate(new TimerTask() {
	    	
	    	@Override
	    	public void run() {
	    		if(!m_keeprunning)	    		
	    		{
					Log.v(TAG, "Cancelling keep alive.");
	    			cancel();
	    		}	    		
				else
				{
					Log.v(TAG, "Writing NOP message...");
					MessageUtility.writeNOPmessage();
				}
	    	}
	    }, KEEP_ALIVE_START_DELAY, KEEP_ALIVE_INTERVAL);
	}		
	

	/**
	 * Check for messages type notification from server.
	 *
	 */
	private final void checkNotification() throws ShutdownException
	{
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(0));
		req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		
		HttpURLConnection hc = null;		
		DataInputStream dis = null;
		try
		{
			Log.v(TAG, "Prepared connection, wait on connection...");			
			hc = ConnectionUtility.getServletConnection("/notification", req.toString());			

			if(hc == null)
			{
				Log.v(TAG, "Connection null shutdown messaging.");
				throw new ShutdownException();						
			}

			Log.v(TAG, "checkNotification " + req);
			switch(hc.getResponseCode())
			{
				case 200:				
					dis = new DataInputStream(hc.getInputStream());				
					break;
					
				default:
					Log.w(TAG, "Problem connecting to server.");
					
					return;
			}

			// read a single command
			int response = dis.readInt();							
			switch(response)
			{
				case 200:
					processNotification(dis);
					break;

				case 400:
					Log.v(TAG, "ERROR_BAD_REQUEST");						
					break;

				case 403:
					Log.v(TAG, "ERROR_FORBIDDEN");
					shutdown();						
					
					sendLogoutBroadcast();
					break;

				case 405:
					Log.v(TAG, "ERROR_METHODNOTALLOWED");						
					break;

				case 401:
					Log.v(TAG, "ERROR_UNAUTHORIZED");
					break;

				case 500:
					Log.v(TAG, "ERROR_INTERNAL_SERVER_ERROR");
					break;

				default:
					Log.v(TAG, "ERROR_DEFAULT");
					break;
			}
		}
		catch(final IOException _e)
		{
			Log.w(TAG, "IOException", _e);				
		}
		finally
		{
			MessageUtility.close(hc, dis);
		}
	}

	/**
	 * Process notification from server.
	 * 
	 * @param _dis
	 *            data input stream with data to extract
	 */
	private final void processNotification(final DataInputStream _dis) throws IOException
	{
		final int msgType = _dis.readInt();
		Log.d(TAG, "processNotification " + msgType);		
        
		switch(msgType)
		{
			// conversation
			case 11:
					
					storeNotification(Conversation.extractConversation(_dis), true);
					break;
					
			// group conversation
			case 12:
					
					storeNotification(GroupConversation.extractGroupConversation(_dis), true);
					break;

			// system notification
			case 13:					
					
					processSystemMessage(_dis);
					break;
					
			// ad message
			case 14:

					final AdMessage adMsg = new AdMessage(_dis);
					storeNotification(adMsg, true);
					break;
							
			// gift message
			case 15:
				
					processGiftMessage(_dis);				
					break;
					
		}			
	}

	
	/**
	 * Process system message from server. NOTE: srcid and msg should be
	 * processed each case by it self due to the same first two parameters!.
	 * 
	 * @param _dis
	 *            data input stream with data to extract
	 */
	private final void processSystemMessage(DataInputStream _dis) throws IOException
	{
		final int typeID = _dis.readInt();		
		Log.v(TAG, "processSystemMessage type " + typeID);				

		switch(typeID)
		{
			case 101:				
					
					Log.v(TAG, "KEEP ALIVE received. (NOP, 101)");						
					_dis.readInt();				
					_dis.readUTF();
					break;
					
			case 102:
				
					Log.v(TAG, "LOGOUT received. (102)");
					int senderid = _dis.readInt();
					String msg = _dis.readUTF();
					
					Log.i(TAG, "LOGOUT NOTIFICATION " + senderid + "/" + msg);
					
					// inform client
					sendLogoutBroadcast();
					
					shutdown();
					break;
					
			case 103:

					Log.v(TAG, "#SYS# INFO received.");
					storeSystemNotification(SystemMessageFactory.createMessage(7, _dis));
					break;
					
			case 21:
					
					Log.v(TAG, "#SYS# AUTHREQ received.");					
					storeSystemNotification(SystemMessageFactory.createMessage(3, _dis));
					break;
					
			case 22:
					
					Log.v(TAG, "#SYS# AUTHALLOW received.");
					_dis.readInt();					
					_dis.readUTF();							
					break;
					
			case 23:
					
					Log.v(TAG, "#SYS# AUTH_IGNORE received.");
					_dis.readInt();					
					_dis.readUTF();							
					break;
					
			case 15:
				
					Log.v(TAG, "#SYS# MSG_TYPE_GIFTMESSAGE received.");					
					storeSystemNotification(SystemMessageFactory.createMessage(8, _dis));
					break;

			case 51:
				
				Log.v(TAG, "Lebkuchenherz");					
				
				storeSystemNotification(SystemMessageFactory.createMessage(9, _dis));
					
				break;
							
			default:

					senderid = _dis.readInt();					
					msg = _dis.readUTF();
					
					Log.v(TAG, "#SYS# DEFAULT " + "(" + senderid + "/" + msg + ")");
					break;
		}
	}

	/**
	 * Process {@link GiftMessage}
	 *  
	 * @param _dis {@link DataInputStream}
	 * @throws IOException
	 */
	private final void processGiftMessage(final DataInputStream _dis) throws IOException
	{
		final GiftMessage msg = new GiftMessage(_dis);

		storeNotification(msg, true);
	}
	
	/**
	 * Store notification to internal {@link MsgService} data. Takes care of existing conversations.
	 * 
	 * @param _item {@link NotificationItem} extracted from server command or loaded from server
	 * @param _overrideandnotify indicate element date override and notify observers
	 * @return true if an existing element matched
	 */
	private final boolean storeNotification(final NotificationItem _item, boolean _overrideandnotify)
	{
		boolean replaced = false;
		if(_item != null)
		{
			if(m_store.size() != 0)
			{
				int posit = -1;
				for(int i = 0; i < m_store.size(); i++)
				{					
					NotificationItem item = m_store.get(i);					
					if(replaced)
					{
						break;	
					}
					
					// verify
					if (item.getType() == _item.getType()){
						
						switch(_item.getType())
						{							
							// conversation
							case NotificationItem.TYPE_CONV:										
								if(((Conversation)item).getID() == ((Conversation)_item).getID())								
								{								
									posit = i;
									replaced = true;
								}
								break;
								
							default:

								break;
						}
					}
				}	
				
				if(replaced)
				{					
					Log.v(TAG, "storeNotification update " + _item);					
					if(_overrideandnotify)
					{
						// only in special cases
						m_store.remove(posit);					
						m_store.add(_item);												
					}
				}
				else
				{
					Log.v(TAG, "storeNotification insert " + _item);					
					m_store.add(_item);
					replaced = false;
				}
								
				if(_overrideandnotify)
				{
					Log.i(TAG, "storeNotification notify " + _item);
					notifyObservers(_item);
				}				
			}
			else
			{
				Log.v(TAG, "storeNotification insert " + _item);					
				m_store.add(_item);
				
				// a stopped service stores what its last poll brings, but notifies no more
				if(_overrideandnotify && m_keeprunning)
				{
					Log.i(TAG, "storeNotification notify " + _item);
					notifyObservers(_item);
				}
			}
		}	
		else
		{
			Log.w(TAG, "Cannot store NULL item.");			 
		}
		
		// return wheter or not an element in store has been replaced
		return replaced;
	}
	
	/**
	 * Store system message to internal {@link MsgService} data.
	 * 
	 * @param _msg {@link SystemNotification} extracted from server command
	 */
	private final void storeSystemNotification(final SystemNotification _msg)
	{			
	        Log.v(TAG, "storeSystemNotification");
	        
	        storeNotification(_msg, true);
	}	
	
	/**
	 * Add a {@link ConversationMessage} to internal {@link MsgService} data
	 * store.
	 * 
	 * @param _message
	 *            {@link ConversationMessage}
	 */
	private final void storeConversationMessage(final long _conversationid, final boolean _isgroup, final ConversationMessage _message)
	{
		Log.v(TAG, "storeConversationMessage " + _message);		
		
		for(NotificationItem item : m_store)
		{
			// conversation
			if(item.getType() == NotificationItem.TYPE_CONV)
			{
				final Conversation conv = (Conversation)item;				
				if(conv.getID() == _conversationid)				
				{					
					conv.addMessages(_message);					
					conv.setLastMessage(_message.getMessage());					
					conv.setTimeStamp(_message.getTimeStamp().getTime());
					break;
				}
			}
		}		
	}
	
	/**
	 * Notify and display new incoming messages from server.
	 * 
	 * @param _not
	 *            {@link NotificationItem} containing necessary body and
	 *            information from the server.
	 */
	private final void notifyObservers(final NotificationItem _not)
	{
		Log.v(TAG, "notifyObservers " + _not);		
		
		switch(_not.getType())
		{								
			// conversation
			case NotificationItem.TYPE_CONV:
			{
				final Conversation conv = (Conversation)_not;			
				
				// save pointer to handled inbox item
				m_currentlyHandledNotification = _not;
				
				final String txt = getUnreadItemsCount() + " neue Nachrichten.";
				final String contentText = "Klicke um die Inbox zu öffnen";
				
				// TODO: local string
				final Notification notificationSys = new Notification(R.drawable.icon, txt, System.currentTimeMillis());
				notificationSys.defaults = Notification.DEFAULT_LIGHTS;

				final Intent notificationIntentSys = IntentConfig.get().getIntentInbox(this);
				putConversationToIntent(notificationIntentSys, ((Conversation)_not));
					
				final PendingIntent contentIntentSys = PendingIntent.getActivity(this,
						conv.hashCode(), notificationIntentSys, PendingIntent.FLAG_CANCEL_CURRENT);
				
				//  only notify when unread messages there
				if(getUnreadItemsCount() > 0)
				{
					notificationSys.setLatestEventInfo(m_context, txt, contentText, contentIntentSys);
					m_notMan.notify(conv.getType(), notificationSys);
				}
									
				// send broadcast notification to inbox application
				sendBroadcastNewNotification();
				
				break;
			}
				
			// friend request
			case NotificationItem.TYPE_SYS_REQ:
			{
				final FriendRequest request = (FriendRequest) _not;
				
				Log.d(TAG, "Implement request message handling " + request);			
				
				final String req_text = "Klicke um die Inbox zu öffnen.";
				// TODO: local string
				final Notification notificationSys = new Notification(R.drawable.icon, "Freundesanfrage", System.currentTimeMillis());
				notificationSys.defaults = Notification.DEFAULT_LIGHTS;
	
				final Intent notificationIntentSys = IntentConfig.get().getIntentInbox(this);
									
				final PendingIntent contentIntentSys = PendingIntent.getActivity(this,
						_not.hashCode(), notificationIntentSys, PendingIntent.FLAG_CANCEL_CURRENT);
				
				notificationSys.setLatestEventInfo(m_context, "Freundesanfrage", req_text, contentIntentSys);
				m_notMan.notify(_not.getType(), notificationSys);				
				
				// send broadcast
				sendBroadcastNewNotification();
				break;
			}
				
			// ad message
			case NotificationItem.TYPE_AD_MESSAGE:
				
				final AdMessage adMsg = (AdMessage)_not;			
				Log.d(TAG, "Implement ad message handling " + adMsg);				
				
				// send broadcast
				sendBroadcastNewNotification();
				break;
				
			// system info
			case NotificationItem.TYPE_SYS_INFO:
				
				final SystemInfoMessage sysmsg = (SystemInfoMessage)_not;			
				Log.d(TAG, "Implement system info message handling " + sysmsg);				
				
				// send broadcast
				sendBroadcastNewNotification();
				break;
				
			// gift message
			case NotificationItem.TYPE_GIFT_MSG:

				final GiftMessage gm = (GiftMessage) _not;
				Log.d(TAG, "Implement gift message handling " + gm);				
				
				// send broadcast
				sendBroadcastNewNotification();
				break;	
				
			default:
						
				Log.w(TAG, "unknown notification type " + (int) _not.getType());		
				break;
		}							
	}	

	/**
	 * Request history from server. Store elements in internal date store.
	 *
	 * @param _amount size of history elements to fetch from server
	 */
	public final void requestConversationHistory(final int _amount)
	{
		// fetch only once!
		if(!isHistoryFetched)
		{
			isHistoryFetched = true;
			
			Vector<NotificationItem> messages = MessageUtility.requestHistory(_amount);
			
			// add last messages first!
			for(int i = messages.size() - 1; i >= 0; i--)
			{
				storeNotification(messages.elementAt(i), false);				
			}
		}	
	}	
	
	/**
	 * Send update broadcast to inbox application.
	 * 
	 */
	private final void sendBroadcastNewNotification()
	{
		Log.d(TAG, "sendBroadcastNewNotification");		
		
		final Intent intent = new Intent(MsgServiceBroaddcast.NOTIFICATION_UPDATE);
		sendBroadcast(intent);
	}
	
	/**
	 * Broadcast logout.
	 */
	private final void sendLogoutBroadcast()
	{
		Log.d(TAG, "sendLogoutBroadcast");		
		
		// send broadcast
		final Intent intent = new Intent(MsgServiceBroaddcast.NOTIFICATION_LOGOUT);
		sendBroadcast(intent);
	}
	
	/**
	 * Remove {@link NotificationItem} _remove from internal message data store.
	 * 
	 * @param _remove
	 *            {@link NotificationItem} to remove.
	 */
	private final void removeNotificationItem(final NotificationItem _remove)
	{
		Log.i("MsgServiceImpl", "removeNotificationItem " + _remove);

		m_notMan.cancel(_remove.getType());
		m_store.remove(_remove);
	}
	
	/**
	 * Preserves a newly created {@link Conversation} as NotificationItem to store.
	 * 
	 * @param _notification {@link Conversation}
	 */
	public final void preserveNewConversation(final Conversation _notification)
	{
		Log.i("MsgServiceImpl", "preserveNewConversation " + _notification);

		storeNotification(_notification, false);
	}
	
	/**
	 * Send a request to a user specified via the _userID
	 * 
	 * @param _receipientID
	 *            user id to send request to
	 * 
	 * @param _msg
	 *            additional message to the recipient
	 * 
	 * @return 200 if successful sending, other wise NOK
	 */
	public synchronized final int sendFriendRequest(final int _receipientID, final String _msg)
	{
		Log.v(TAG, "sendFriendRequest");
		
		return MessageUtility.writeFriendRequestMessage(_receipientID, _msg);		
	}	
	
	/**
	 * Request a conversation. If current conversation was not yet called, contact server.
	 * 
	 * @param _not Conversation to request.
	 * @param _notify only logged
	 * @return {@link Vector} of {@link ConversationMessage}
	 */
	private final Vector<ConversationMessage> requestConversation(final Conversation _not, final boolean _notify)
	{				
		Log.v(TAG, "requestConversationMessages " + _not + "/" + _notify);
		
		m_notMan.cancel(_not.getType());			
		
		if((_not.getMessagesVector().size() == 0) || (_not.getUnreadCount() > 0))		
		{
			Log.i(TAG, "Conversation not fetched before/unread set!");
			
			Vector<ConversationMessage> msges = MessageUtility.requestConversation(_not.getID(), _not.isGroupConversation(), 0);
						
			_not.addMessages(msges);
			
			_not.setUnreadCount(0);
			
			storeMessages(_not, msges);					
		}
		else
		{
			Log.d(TAG, "Conversation fetched before, return local!");					
		}
		
		final Vector<ConversationMessage> messages = _not.getMessagesVector();
		return messages;
	}	
	
	/**
	 * Request and display a {@link GiftMessage}
	 * 
	 * @param _gm {@link GiftMessage}
	 * 
	 * @return true if successful
	 */
	private final boolean requestGiftMessage(final GiftMessage _gm)
	{
		boolean success = false;
		
		final int response = MessageUtility.requestGiftMessage(SG.getInstance().getUserID(), _gm.getID());
		
		if(response == 200)
		{
			// mark read
			final int posit = m_store.indexOf(_gm);
			if(posit >= 0)
			{
				((GiftMessage)m_store.get(posit)).setRead();
			}
			
			success = true;			
		}
				
		return success;
	}		
	
	/**
	 * Request {@link AdMessage}
	 *
	 * @param _msg {@link AdMessage}
	 *
	 * @return that passed {@link AdMessage} with new values if message exists
	 */
	public AdMessage requestAdMessage(final AdMessage _msg)
	{
		final boolean success = MessageUtility.requestAdMessage(_msg);
		
		if(success)
		{
			// mark read 
			final int posit = m_store.indexOf(_msg);
			if(posit >= 0)
			{
				((AdMessage)m_store.get(posit)).setToRead();
			}
		}
			
		return _msg;
	}		
			
	
	/**
	 * Adds the messages to the stored conversation matching _item. Inserts _item
	 * only if the store is empty.
	 * 
	 * @param _item {@link Conversation}
	 * @param _messages {@link Vector} of {@link ConversationMessage}
	 * @return true if a stored conversation matched
	 */
	private final boolean storeMessages(final Conversation _item, final Vector<ConversationMessage> _messages)
	{
		boolean replaced = false;
		if(m_store.size() != 0)
		{
			int posit = -1;
			for(int i = 0; i < m_store.size(); i++)
			{					
				NotificationItem item = m_store.get(i);					
				if(replaced)
				{						
					break;	
				}
				
				if(item.getType() == _item.getType())
					
				switch(_item.getType())
				{							
					// conversation
					case NotificationItem.TYPE_CONV:										
						if(((Conversation)item).getID() == _item.getID())						
						{								
							posit = i;
							replaced = true;
						}
						break;
			
					default:
						replaced = false;						
						break;
				}
			}	
			
			if(replaced)
			{				
				// finally save new conversation
				Log.d(TAG, "storeMessage in store conversation " + _item + "/" + _messages);				
				
				// extract
				final Conversation remove = (Conversation) m_store.remove(posit);
								
				// add messages
				remove.addMessages(_messages);				
				
				// add again to array
				m_store.add(remove);									
			}
		}
		else
		{
			Log.d(TAG, "storeNotification insert " + _item);					
			m_store.add(_item);
		}
		
		return replaced;
	}
	
	/**
	 * Return count of messages that are actually unread.<br>
	 * TODO: ConversationMessage unread count
	 * 
	 */
	private final int getUnreadItemsCount()
	{
		int count = 0;

		Conversation conv;
		synchronized(m_store)
		{
		for(final NotificationItem item : m_store)
		{
			switch(item.getType())
			{
				// conversation
				case NotificationItem.TYPE_CONV:
					conv = (Conversation)item;
					if(conv.getUnreadCount() > 0)
					{						
						count++;
					}
					break;

				// all other items always count
				default:
					count++;
					break;
			}
		}
		}
		return count;
	}
	
	/**
	 * Save inbox element to intent
	 * 
	 * @param _intent
	 * 
	 * @param _inboxElement
	 *            {@link Conversation}
	 */
	private static void putConversationToIntent(final Intent _intent, final Conversation _inboxElement)
	{
		_intent.putExtra("_conversationID", _inboxElement.getID());
		_intent.putExtra("_convtimestamp", _inboxElement.getTimeStamp());
		_intent.putExtra("_convpartnerID", _inboxElement.getSenderID());
		_intent.putExtra("_convpartnerName", _inboxElement.getConversationMemberName());
		_intent.putExtra("_convpartnerCommunity", _inboxElement.getSenderCommunityID());
		_intent.putExtra("_msg", _inboxElement.getLastMessage());
	}	
	

	/**
	 * Listens for the start and stop messaging intents
	 */
	private class MsgServiceIntentReceiver extends BroadcastReceiver
	{
		private static final String CLASS = "MsgServiceIntentReceiver";
		
		/**
		 * on broadcast received
		 */
		@Override
		public void onReceive(final Context _c, final Intent _i)
		{
			Log.i(CLASS, "onReceive " + _i);

			if(_i.getAction().equals(MsgServiceIntentFilter.STOP_MESSAGING))
			{
				Log.i(TAG, "Intent 'STOP_MESSAGING' shutting down MsgService completely!");				
				
				// do not listen for notifications anymore
				shutdown();
				
				// allow history retrieval next time
				isHistoryFetched = false;
				
				m_store.clear();

				// cancel all notifications
				m_notMan.cancelAll();

				// reset current activity element
				m_currentlyHandledNotification = null;

				try
				{
					// stop this service including receiver
					unregisterReceiver(this);
				}
				catch(final IllegalArgumentException _e)
				{
					Log.w(TAG, "Problem unregistering, maybe duplicate call?");
				}			
				
				// release instance!
				stopSelf();				
			}
			else if(_i.getAction().equals(MsgServiceIntentFilter.START_MESSAGING))
			{				
				startup();					
			}						
		}
		
	}
	
	/**
	 * Implementation of the {@link IMsgService} interface
	 */
	public class MsgServiceImpl extends Binder implements IMsgService
	{
		private static final String TAG = "MsgServiceImpl";
		
		/**
		 * @see {@link IMsgService#getUnreadCount()}
		 */
		@Override
		public final int getUnreadCount()
		{		
			return getUnreadItemsCount();
		}	
		
		/**
		 * @see {@link IMsgService#requestConversationMessages(Conversation, boolean)}
		 */
		@Override
		public Vector<ConversationMessage> requestConversationMessages(final Conversation _not, final boolean _notify)
		{
			Log.v(TAG, "requestConversationMessages " + _not + "/" + _notify);		
			
			return requestConversation(_not, _notify);
		}	
		
		/**
		 * @see {@link IMsgService#getCurrentElement()}
		 */
		@Override
		public NotificationItem getCurrentElement()
		{
			Log.v(TAG, "getCurrentElement " + String.valueOf(m_currentlyHandledNotification));		
			
			return m_currentlyHandledNotification;
		}		

		/**
		 * @see {@link IMsgService#setCurrentElement(NotificationItem)}
		 */
		@Override
		public void setCurrentElement(final NotificationItem _not)
		{
			Log.v(TAG, "setCurrentElement " + _not);
			
			m_currentlyHandledNotification = _not;			
		}		
		
		/**
		 * Gets the latest messages in notifications.
		 * 
		 * @return {@link List}
		 */
		@Override
		public List<NotificationItem> getInbox()
		{			
			requestConversationHistory(REQUEST_HISTORY_COUNT);
			
			synchronized(m_store)
			{
				Collections.sort(MsgService.this.m_store, new NotificationComparator());
			}
			
			return m_store;			
		}			
		
		/**
		 * @see {@link IMsgService#startConversation(int, String, int, String)}
		 */
		@Override
		public Conversation startConversation(final int _receiverID, final String _receiverName, final int _receiverCommunityID, final String _txt)
		{
			Conversation newConversation = MessageUtility.newConversation(_receiverID, _receiverName, _receiverCommunityID, _txt);		
			
			// save to store
			preserveNewConversation(newConversation);
			
			return newConversation;
		}					
		
		/**
		 * @see {@link IMsgService#answerConversation(long, boolean, String)}
		 */
		@Override
		public ConversationMessage answerConversation(final long _id, final boolean _isgroup, final String _txt)
		{
			final ConversationMessage message = MessageUtility.answerConversation(_id, _isgroup, _txt);

			// add message to background store seperately
			if(message != null)
				storeConversationMessage(_id, _isgroup, message);
			
			return message;
		}		
		
		/**
		 * @see {@link IMsgService#sendFriendRequestResponse(FriendRequest, boolean, String)}
		 */
		@Override
		public final boolean sendFriendRequestResponse(final FriendRequest _req, final boolean _allow, final String _message){					
			boolean success = false;
			final int response = _allow ? (MessageUtility.writeFriendAllowMessage(_req.getUserID()))
										:(MessageUtility.writeFriendIgnoreMessage(_req.getUserID(), _message));
			
			if(response == 200){
				
				// remove friendrequest
				removeNotificationItem(_req);
				success = true;
			}
			return success;
		}
		
		/**
		 * @see {@link IMsgService#readSystemInfoMessage(SystemInfoMessage)}
		 */
		@Override
		public final boolean readSystemInfoMessage(final SystemInfoMessage _msg){
			
			removeNotificationItem(_msg);
			return true;
		}
		
		/**
		 * @see {@link IMsgService#readAdMessage(AdMessage)}
		 */
		@Override
		public final AdMessage readAdMessage(final AdMessage _msg){
			
			return requestAdMessage(_msg);
		}
		
		/**
		 * @see {@link IMsgService#readGiftMessage(GiftMessage)}
		 */
		@Override
		public final boolean readGiftMessage(final GiftMessage _msg){
			
			return requestGiftMessage(_msg);
		}

		@Override
		public void readLebkuchenHerz(final LebkuchenherzSystemNotification _lm) {

			new Thread()
			{
				@Override
				public void run() {

					SG.getInstance().markLebkuchenherzRead(_lm);
					removeNotificationItem(_lm);				
					
				};
			}.start();
			
		}		
	}
}
