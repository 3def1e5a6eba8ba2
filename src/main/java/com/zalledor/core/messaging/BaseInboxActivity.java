/*
 * Shows the user's inbox from the bound message service as a list and handles each entry by its
 * type: conversations open a chat, while friend requests, ad messages, system infos, gift messages
 * and the Lebkuchenherz notification each open their own dialog. Data flows from
 * m_msgService.getInbox() through RefreshInboxTask into setAdapterMessages, which rebuilds the
 * list adapter. refreshInbox runs when the service connects, on resume once a list exists, on each
 * broadcast and after most dialog actions. The new-conversation button runs
 * NewConversationUserList, which loads friends off the main thread and offers them in a
 * single-choice dialog that starts a chat.
 */
package com.zalledor.core.messaging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.BaseInboxAdapter;
import com.zalledor.core.adapter.SimplePersonAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.SimplePersonListData;
import com.zalledor.core.msg.IMsgService;
import com.zalledor.core.msg.items.AdMessage;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.FriendRequest;
import com.zalledor.core.msg.items.GiftMessage;
import com.zalledor.core.msg.items.LebkuchenherzSystemNotification;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.msg.items.SystemInfoMessage;
import com.zalledor.core.utils.U;

import java.util.List;

import sec.Permissions;

/**
 * Service calls here rely on m_msgService, which this class assigns in onServiceConnected;
 * subclasses can change where chats open by overriding intentStartNewConversation and
 * intentOpenExistingConversation.
 */
public abstract class BaseInboxActivity extends NotificationReceiverActivity implements OnClickListener
{
	/**
	 * This static TAG hides the superclass's instance TAG inside this class.
	 */
	private static final String TAG = "BaseInboxActivity";
	
	/** String resources */
	protected Resources m_res = null;
	
	/** The Views to interact with screen */
	private LinearLayout m_empty_layout = null;
	private Button m_btn_newConversation = null;
	
	/** The Message list Adapter */
	private BaseInboxAdapter m_adapter;
	
	/** A friends-only Adapter used in the new-conversation-view */
	private SimplePersonAdapter m_friendssimpleadapter;
	
	/** Flag for the new-conversation-thread */
	private boolean m_newconv_running = false;
	
	/** the current clicked NotificationItem
	 * Will be used to launch Dialogs and other Events
	 */
	private NotificationItem m_clicked_notification;
	
	
	
	
	/**
	 * The layout is set before super.onCreate, so the superclass onCreate already runs with
	 * ac_inbox installed; then resources are cached and the new-conversation button is wired to
	 * onClick.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ac_inbox);
		super.onCreate(savedInstanceState);
		
		// Get the Ressource
		m_res = this.getResources();		
		
		m_empty_layout = (LinearLayout)findViewById(R.id.inbox_empty_result);
		
		m_btn_newConversation = (Button)findViewById(R.id.inbox_btn_start);
		m_btn_newConversation.setOnClickListener(this);		
	}
	
	
	/**
	 * Events of Buttons and more
	 */
	public void onClick(View v)
	{
		// Only the new-conversation button is handled; any other view routed here is just logged.
		if (v == m_btn_newConversation)
		{
			ProgressDialog dia = U.getSimpleProgress(this, m_res.getString(R.string.BaseInbox_userlist_loading));
			NewConversationUserList task = new NewConversationUserList();
			// The dialog is stored in the field as well as passed to execute, so onCancelled can
			// dismiss it even when the task is cancelled in onPreExecute, before doInBackground
			// has copied it from params.
			task.progress = dia;
			task.execute(dia);	
			
		} else
		{
			Log.w(TAG, "Implement onClick");
		}
	}
	
	
	
	
	/**
	 * Called when a single Item in a Listview is clicked
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int _pos, long _id)
	{	
		// Positions map straight onto the adapter built by the last setAdapterMessages call.
		handleInboxElementClick( (NotificationItem) m_adapter.getItem(_pos));
	}
	
	
	
	/**
	 * handle a NotificationElement
	 * e.g. after a click on it
	 * @param _not
	 */
	public void handleInboxElementClick(NotificationItem _not)
	{
		Log.i(TAG, "handleInboxElementClick " + _not);		
		
		/* Create handler */
		m_clicked_notification = _not;
		
		// The item was stored in m_clicked_notification; only the conversation case clears it, so
		// for other types it stays set, the system-info dialog reads it, and onServiceConnected
		// dispatches it again on the next connection.
		switch ((int)_not.getType())
		{
			// Conversation
			case NotificationItem.TYPE_CONV:				
				m_clicked_notification = null;
				Conversation conv = ((Conversation)_not);
				
				Intent i = intentOpenExistingConversation(
						this,						 
						conv.getID(),
						conv.getSenderID(), 
						conv.getSenderCommunityID(), 
						conv.getConversationMemberName());
				
				// The service is told which element is open before the chat activity starts.
				m_msgService.setCurrentElement(_not);				
				startActivity(i);				
			break;
			
			// Classic FriendRequest 
			case NotificationItem.TYPE_SYS_REQ:
				FriendRequest fr = (FriendRequest)_not;
				dialogFriendRequest(fr);
			break;
	
			// AdMessage - sent by the System
			case NotificationItem.TYPE_AD_MESSAGE:
				AdMessage ad = (AdMessage)_not;				
				dialogAdMessage(ad);				
			break;
		
			// SystemInfo
			case NotificationItem.TYPE_SYS_INFO:
				SystemInfoMessage sysMsg = (SystemInfoMessage)_not;
				dialogSystemInfo(sysMsg);
			break;
			
			
			// Gift Message Received!
			case NotificationItem.TYPE_GIFT_MSG:
				Log.v(TAG, "GiftMessage clicked");
				GiftMessage gm = (GiftMessage)_not;	
				// The gift is marked read before its dialog appears, so dismissing the dialog with
				// back still leaves it read.
				m_msgService.readGiftMessage(gm);
				dialogGiftMessage(gm);
			break;
			
			// Lebkuchenherz received!
			case NotificationItem.TYPE_GIFT_MSG_LEBKUCHEN:
				LebkuchenherzSystemNotification lm = (LebkuchenherzSystemNotification)_not;				
				dialogLebkuchenFailDialog(lm);
				
			break;			
			
			default:
				// This case also leaves m_clicked_notification set, so an unknown type is logged
				// again on each service connection.
				Log.w(TAG, "Unknown notification type " + (int) m_clicked_notification.getType());
			break;
		}
	} // handleInboxElement
	
	
	
	//*******************************************************************
	//	Handlers of Dialogs
	
	
	private void dialogLebkuchenFailDialog(LebkuchenherzSystemNotification _lm)
	{
		// Only the delete button marks the item read and refreshes the list; profile opens the
		// sender's details and cancel just closes, both leaving the item unread.
		final LebkuchenherzSystemNotification _lm_final = _lm;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_lebkuchenherz);
		dialog.setTitle(null);
		dialog.setCancelable(true);
		
		TextView title = (TextView)dialog.findViewById(R.id.dia_info_title);
    	TextView text = (TextView)dialog.findViewById(R.id.dia_info_text);
    	ImageView image = (ImageView)dialog.findViewById(R.id.dia_info_image);
    	image.setBackgroundResource(android.R.drawable.picture_frame);	    	
    	
    	// Prepare Title
    	title.setText("Lebkuchenherz");
    	
    	// /Prepare Text    	
    	text.setText(_lm.getMessage());
    	
    	// Prepare Image
    	image.setImageResource(R.drawable.icon);
    	
    	// 3 Buttons
    	Button btn_delete = (Button)dialog.findViewById(R.id.dia_lebkuchen_btn_delete);
    	Button btn_profile = (Button)dialog.findViewById(R.id.dia_lebkuchen_btn_profile);
    	Button btn_cancel = (Button)dialog.findViewById(R.id.dia_lebkuchen_btn_cancel);    	
    	
    	// mark as read and refresh the inbox
    	btn_delete.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{    			    			
    			m_msgService.readLebkuchenHerz(_lm_final);    			
    			refreshInbox();
    			dialog.dismiss();
    		}
    	});
    	
    	btn_profile.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{    			    			
    			// The sender ID is passed both as a number and as its decimal string, with 0 as
    			// the community ID.
    			Intent i = IntentConfig.get().getIntentUserDetail(
						BaseInboxActivity.this, 
						_lm_final.getSenderID(), 
						_lm_final.getSenderID()+"", 
						0);
				
				startActivity(i);
    			dialog.dismiss();
    		}
    	});
    	
    	btn_cancel.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{
    			dialog.dismiss();
    		}
    	});
    	dialog.show();		
		
	}
	
	
	
	/**
	 * Handle an AdMessage
	 * 1. read AdMessage
	 * 2. create Dialog
	 * 3. open Ad's link if user wants to do so
	 * @param _ad
	 */
	private final void dialogAdMessage(AdMessage _ad)
	{
		// The dialog shows the AdMessage returned by readAdMessage, not the one passed in; close
		// refreshes the list, while the link button opens getClickUrl in a browser and leaves the
		// dialog open.
		final AdMessage ad = m_msgService.readAdMessage(_ad);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_ad);
		TextView title = (TextView)dialog.findViewById(R.id.dia_ad_title);
		TextView text = (TextView)dialog.findViewById(R.id.dia_ad_text);
		ImageView img = (ImageView)dialog.findViewById(R.id.dia_ad_img);
		Button btn_close = (Button)dialog.findViewById(R.id.dia_ad_btn_close);
		Button btn_link = (Button)dialog.findViewById(R.id.dia_ad_btn_link);
		
		dialog.setTitle(ad.getTitle());
		
		
		title.setText(ad.getTitle());
		dialog.setCancelable(true);
		
		// Message
		text.setText(ad.getMessage());
		// Picture
		if (ad.getImageUrl() != null)
		{
			// The image is fetched only when the ad has a URL; otherwise the ImageView keeps what
			// the layout gives it.
			SG.getInstance().downloadImage(ad.getImageUrl(), img);
		}
		// .. finally, show the Dialog!
		dialog.show();		
		
		// Button to close the dialog
		// => close & refresh message list
		btn_close.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View v)
			{
				// Refresh list
				refreshInbox();							
				dialog.dismiss();				
			}
		});
		
		// Button to visit a specifc websites
		// => open Browser
		btn_link.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{				
				startActivity(U.openLinkInBrowser(ad.getClickUrl()));
			}
		}); // Link
		
	} // /dialogAdMessage
	
	
	
	/**
	 * Handle a SystemInfo
	 * 1. create Dialog
	 * 2. close the dialog / refresh the inbox 
	 * @param im
	 */
	private final void dialogSystemInfo(SystemInfoMessage im)
	{	
		// 1. Create AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(m_res.getString(R.string.Dialog_SystemInfo_title));
		builder.setMessage(im.getMessage());
		builder.setIcon(R.drawable.icon);
		
		// 2. Set the button
		builder.setNeutralButton(m_res.getString(android.R.string.ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{					
				// Marks the stored clicked notification read rather than im; the two are the same
				// object when this dialog is reached through handleInboxElementClick.
				m_msgService.readSystemInfoMessage( (SystemInfoMessage)m_clicked_notification);				
				refreshInbox();				
				return;				
			}
		}); // onClick
		
		// and finally, show it
		builder.show();		
	}
	
	
	
	/**
	 * Called when FriendRequest is received
	 * 1. dialog is shown
	 * 2. a response is sent to server (accept/deny)
	 * 3. when user wants to open profile: open it-  
	 * @param fr
	 */
	private final void dialogFriendRequest(FriendRequest fr)
	{
		// Accept and deny each send a response with an empty third argument, refresh the list and
		// close; profile opens the requester's details with their community ID and sends no
		// response.
		final FriendRequest fr_final = fr;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_friendrequest);
		dialog.setTitle(null);
		dialog.setCancelable(true);		
		
		TextView title = (TextView)dialog.findViewById(R.id.dia_info_title);
    	TextView text = (TextView)dialog.findViewById(R.id.dia_info_text);
    	ImageView image = (ImageView)dialog.findViewById(R.id.dia_info_image);
    	image.setBackgroundResource(android.R.drawable.picture_frame);
    	
    	// Prepare Title
    	title.setText(m_res.getString(R.string.Dialog_FriendRequest_title).concat(fr.getUsername()));
    	
    	// /Prepare Text    	
    	text.setText(m_res.getString(R.string.Dialog_FriendRequest_body));
    	
    	// Prepare Image
    	SG.getInstance().downloadImage(fr.getImageURL(), image);     	    	
    	
    	// 3 Buttons
    	Button btn_accept = (Button)dialog.findViewById(R.id.dia_req_btn_accept);
    	Button btn_profile = (Button)dialog.findViewById(R.id.dia_req_btn_profile);
    	Button btn_deny = (Button)dialog.findViewById(R.id.dia_req_btn_deny);
    	
    	
    	// send Response to the server
    	btn_accept.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{    			    			
    			m_msgService.sendFriendRequestResponse(fr_final, true, "");
    			refreshInbox();
    			dialog.dismiss();
    		}
    	});
    	
    	btn_profile.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{    			    			
    			Intent i = IntentConfig.get().getIntentUserDetail(
						BaseInboxActivity.this, 
						fr_final.getUserID(), 
						fr_final.getUserID()+"", 
						fr_final.getCommunityID());
				
				startActivity(i);
    			dialog.dismiss();
    		}
    	});
    	
    	btn_deny.setOnClickListener(new OnClickListener(){
    		public void onClick(View v)	{    			    			
    			m_msgService.sendFriendRequestResponse(fr_final, false, "");
    			refreshInbox();
    			dialog.dismiss();
    		}
    	});
    	dialog.show();		
	}
	
	
	
	
	/** 
	 * Method to create a Dialog
	 * when received by a GiftMessage
	 * Prints an alertdialog with the gift received
	 */
	private final void dialogGiftMessage(GiftMessage gm)
	{
		final GiftMessage gm_final = gm;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_gift);
		
		dialog.setCancelable(true);
		
		TextView text = (TextView)dialog.findViewById(R.id.dia_gift_text);
		ImageView img = (ImageView)dialog.findViewById(R.id.dia_gift_img);
					
		// Message
		Bitmap icon = SG.cfg().getReceivedFlirtGiftImg(m_res, gm.getGiftType());
		// The text is the sender, a space, then the configured text for this gift type, e.g.
		// sender "X" gives "X " followed by that text.
		text.setText(gm.getSender().concat(" ").concat(SG.cfg().getReceivedFlirtGiftText(m_res, gm.getGiftType())));			
		img.setImageBitmap(icon);
		
		
		// Close-Button
		final Button btn_close = (Button)dialog.findViewById(R.id.dia_gift_btn_close);
		btn_close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View c) {
				// Resfresh
				refreshInbox();
				// close dialog
				dialog.dismiss();			
			}			
		});		
		
		// Profile-Button
		final Button btn_profile = (Button)dialog.findViewById(R.id.dia_gift_btn_profile);
		btn_profile.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View c) {								
						
				Intent i = IntentConfig.get().getIntentUserDetail(
						BaseInboxActivity.this, 
						gm_final.getSenderID(), 
						gm_final.getSenderID()+"", 
						gm_final.getSenderCommunityID());
				
				// Opening the profile also refreshes the inbox and closes this dialog.
				startActivity(i);
				// Resfresh
				refreshInbox();
				// close dialog
				dialog.dismiss();			
			}			
		});
		dialog.show();		
	}
	
	
	
	@Override
	protected void onResume()
	{
		Log.v(TAG, "onResume");
		super.onResume();
		// m_adapter stays null until the first inbox load finishes, so the first refresh comes
		// from onServiceConnected rather than here.
		if (m_adapter != null) refreshInbox();
	}
	
	/** 
	 * Receiver
	 */
	@Override
	public void onReceive(Context _c, Intent _i)
	{
		Log.i(TAG, "InboxActivity onReceive " + _i);
		
		// Broadcasts can arrive before binding completes, because the superclass registers the
		// receiver right after requesting the asynchronous bind; those are only logged.
		if (m_msgService == null)
		{
			Log.e(TAG, "Service not connected");			
		}
		else
		{
			refreshInbox();
		}
	}
	
	
	/**
	 * Keeps the bound service, refreshes the inbox and
	 * re-handles a pending clicked notification
	 */
	public void onServiceConnected(ComponentName name, IBinder service)
	{		
		// The binder is cast directly, so the service's onBind must return an IMsgService.
		m_msgService = (IMsgService)service;		
		refreshInbox();
		
		// A non-conversation item clicked earlier is still stored, so its dialog opens again on
		// each connection, e.g. after the activity stops and starts again.
		if (m_clicked_notification != null)
		{
			handleInboxElementClick(m_clicked_notification);
		}
	}
	
	
	/**
	 * 
	 * Start request to refresh the Inbox
	 * 
	 */
	private final void refreshInbox()
	{
		Log.i(TAG, "refreshInbox");
		
		// Each call starts a new task with its own progress dialog; overlapping refreshes each
		// rebuild the adapter when they finish.
		new RefreshInboxTask().execute();
	}
	
	
	
	/**
	 * Async Task loading the inbox from the Msg-Service
	 */
	class RefreshInboxTask extends AsyncTask<Void, Void, List<NotificationItem>>
	{
		private ProgressDialog dia;
		
		protected void onPreExecute()
		{
			// While loading, the empty layout is shown and the list hidden; setAdapterMessages
			// sets the final visibility.
			dia = U.getSimpleProgress(BaseInboxActivity.this, "Laden");
			
			m_empty_layout.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);						
		}
		
		@Override
		protected List<NotificationItem> doInBackground(Void... params)
		{	
			
			// Runs off the main thread; the list is handed to onPostExecute unchanged.
			return m_msgService.getInbox();
		}
		
		@Override
	    protected void onPostExecute(List<NotificationItem> result) 
		{
			
			
			// display results
			setAdapterMessages(result);
			
			// The progress dialog closes only after the new adapter is in place.
			dia.dismiss();
		}
	}
	
	
	
	/**
	 * Method to update the ListView
	 * - Called from RefreshInboxTask	 
	 * @param _not
	 */
	private final void setAdapterMessages(List<NotificationItem> _not)
	{
		Log.d(TAG, "setAdapterMessages " + _not);
		
		// _not must be non-null; an empty list keeps the empty layout visible, while one or more
		// entries show the list instead.
		if (_not.size() > 0)
		{
			m_empty_layout.setVisibility(View.GONE);		
			getListView().setVisibility(View.VISIBLE);
		} else
		{
			m_empty_layout.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);			
		}
		
		
		// A fresh adapter is built on every refresh instead of updating the old one, so list
		// positions match the latest result.
		m_adapter = new BaseInboxAdapter(this);		
		for (int i=0, sizee=_not.size(); i<sizee; i++)
		{
			m_adapter.addInboxElement(_not.get(i));
		}
		
		m_adapter.notifyDataSetChanged();		
		setListAdapter(m_adapter);
	}
	
	
	/**
	 * m_msgService keeps its old value after disconnection.
	 */
	public void onServiceDisconnected(ComponentName name)
	{
		Log.v(TAG, "onServiceDisconnected " + name);		
	}
	
	//*****************************************************************

	
	
	@Override
	protected void onStop()
	{
		// Unregistering the receiver and unbinding the service happen in the superclass onStop.
		Log.v(TAG, "onStop");
		super.onStop();		
	}
	
	
	
	
	
	// ********************* NEW CONVERSATION STUFF *********************
	
	/** Task to fetch friend's list
	 *  used to write new conversations
	 *  
	 *  once prepared -> show dialog
	 * */
	public class NewConversationUserList extends AsyncTask<ProgressDialog, Void, List<SimplePersonListData>> 
	{	
		ProgressDialog progress = null;
				
		@Override
		protected void onPreExecute()
		{				
			// A second tap while a load is running cancels the new task; the flag stays owned by
			// the first task, which clears it in onPostExecute.
			if (m_newconv_running)
			{
				cancel(true);
			}
			else
			{
				m_newconv_running = true;
			}
			super.onPreExecute();			
		}
	
		@Override
		protected List<SimplePersonListData> doInBackground(ProgressDialog... params)
		{
			progress = params[0];
		
			// Reset the current element of the Msg-Service
			m_msgService.setCurrentElement(null);
		
			// The friend list comes from the SG singleton rather than the message service; a null
			// or empty result is handled in onPostExecute.
			return SG.getInstance().getFriendListSimple();
		}
	
		@Override
		protected void onCancelled()
		{
			if (progress != null)
				progress.dismiss();
		
			super.onCancelled();
		}
               
		@Override
		protected void onPostExecute(List<SimplePersonListData> list)
		{				
			// Null and empty lists both end with a toast and the flag cleared, so the button can
			// load again.
			if (list == null || list.size() == 0)
			{
				if (progress != null)				
					progress.dismiss();
			
				U.showShortToast(BaseInboxActivity.this, "Leider konnten keine Kontakte geladen werden");
				m_newconv_running = false;
			}
			else
			{				
				if (progress != null)
					progress.dismiss();
				
				// Create Adapter
				m_friendssimpleadapter = new SimplePersonAdapter(BaseInboxActivity.this, list);
			
				// Create Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseInboxActivity.this);
				// -1 preselects no row; choosing a row starts a chat with that person at once.
				builder.setSingleChoiceItems(m_friendssimpleadapter, -1, new DialogInterface.OnClickListener()
				{					
					public void onClick(DialogInterface dialog, int which)
					{					
						// prepare completed Thread
						SimplePersonListData selectedPerson = m_friendssimpleadapter.getItem(which);											
					
						startConversationWithSimplePerson(selectedPerson);						
					
						try
						{
							dialog.dismiss();
						} 
						catch (Exception e)
						{						
						}
					}
				}).show();
			
				super.onPostExecute(list);			
				// The flag is cleared once the chooser is shown, not when a person is picked, so
				// another tap can start a new load while the chooser is open.
				m_newconv_running = false;
			}				
		}
	}

	
	
	
	
	/**
	 * Start a Conversation with the selected person
	 * @param _item
	 */
	private final void startConversationWithSimplePerson(SimplePersonListData _item)
	{
		if (_item != null) 
		{
			// has this user already blocked that user?
			// if so, just show an information
			if ( !Permissions.get(_item.getM_permission(), 1) )
			{
				// When Permissions.get returns false for the person's permission value and 1, only
				// a toast appears; a null item does nothing at all.
				U.showShortToast(this,  m_res.getString(R.string.BaseInbox_start_conversation_forbidden));
			}
			else
			{
				Intent i = intentStartNewConversation(
						this,
						_item.getM_userid(), 
						_item.getM_communityid(), 
						_item.getM_name());
			
				startActivity(i);
			}			
		}		
	}
	
	
	/**
	 * The default asks IntentConfig for the new-chat intent; subclasses can override it to open a
	 * different screen.
	 */
	protected Intent intentStartNewConversation(Context _ctx, int _uID, int _cID, String _name)
	{
		return IntentConfig.get().getIntentChatNew(
				_ctx, 
				_uID, 
				_cID, 
				_name);
	}
	
	
	
	/**
	 * The default asks IntentConfig for the existing-chat intent built from the conversation ID,
	 * sender, community and member name.
	 */
	protected Intent intentOpenExistingConversation(Context _ctx, long id, int senderID, int senderCommunityID, String conversationMemberName)
	{
		Intent i = IntentConfig.get().getIntentChatExisting(
				_ctx,
				id,
				senderID, 
				senderCommunityID,
				conversationMemberName);
		
		return i;
	}
	
	
}
