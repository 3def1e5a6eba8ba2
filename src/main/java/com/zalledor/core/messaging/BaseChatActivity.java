/*
 * Shows one chat with a partner named in the launching Intent, sends typed text and appends
 * incoming messages to a list. onCreate reads the extras and wires the views, and
 * FetchUserInfoTask loads the partner's community icon and picture. Once the message service
 * binds, onServiceConnected loads the history of its current conversation, and later broadcasts in
 * onReceive append that conversation's newest message. SendMessageTask starts a conversation when
 * the ID is 0 or answers the existing one, and it stores the new ID in m_conversationID so later
 * sends reply to it.
 */
package com.zalledor.core.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.msg.IMsgService;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.ConversationMessage;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.utils.U;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implements OnClickListener so the send button and the Enter key both send through onClick.
 */
public abstract class BaseChatActivity extends NotificationReceiverActivity implements View.OnClickListener {
	
	private static final String 	TAG = "BaseChatActivity";
	private TextView 				m_senderNameText;
	private ImageView 				m_icon;
	private ImageView 				m_senderImage;
	protected Button 				m_btn_send;
	private EditText 				m_message_input;
	private String 					m_senderName;
	/**
	 * 0 marks a conversation not yet started and -1 a missing extra; SendMessageTask replaces 0
	 * with the service's new ID after the first send.
	 */
	protected long 					m_conversationID;
	private int 					m_senderCID;
	private int 					m_senderID;
	/*
	 *  Adapter to contain the list of chatmessages within
	 */
	private ChatmessagesAdapter 	m_adapter;

	/**
	 * Extra keys shared by the static intent builders and the getIntent readers; both sides must
	 * use these constants for the values to arrive.
	 */
	protected interface IntentParams {
		static final String INTENT_CONV_ID 				= "com.zalledor.communityLib.messaging.ChatActivity.conversationID";
		static final String INTENT_CONV_SENDER_NAME 	= "com.zalledor.communityLib.messaging.ChatActivity.senderName";
		static final String INTENT_CONV_SENDER_ID 		= "com.zalledor.communityLib.messaging.ChatActivity.senderID";
		static final String INTENT_CONV_SENDER_CID 		= "com.zalledor.communityLib.messaging.ChatActivity.senderCID";
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chat);
		m_adapter = new ChatmessagesAdapter(this);
		final Intent i = getIntent();
		// Missing extras fall back to -1 for the conversation and sender IDs, 0 for the community
		// ID and null for the name.
		final long cid = getIntentConvID(i);
		final int senderID = getIntentSenderID(i);
		final int senderCommunityID = getIntentSenderCommunityID(i);
		final String senderName = getIntentSenderName(i);
		//check sender ID, ...
		if(senderID == -1) {
			Log.i(TAG, "Conversation partner ID -1 finish");
			U.showShortToast(BaseChatActivity.this, "ChatPartner unknown, senderID == -1");
			finish();
		}
		m_conversationID = cid;
		m_senderID = senderID;
		m_senderCID = senderCommunityID;
		m_senderName = senderName;
		
		// A missing sender ID, name or conversation ID is rejected, while a conversation ID of 0
		// passes, which is the new-conversation case.
		if ( m_senderID == -1 || m_senderName == null || m_conversationID == -1) {
			Log.e(TAG, "Problem beim Erstellen der Conversation");
			U.showShortToast(BaseChatActivity.this, "ChatPartner unbekannt");
			finish();
		}
		Log.d(TAG, "onCreate Sender "+m_senderID+"/"+m_senderCID+"/"+m_senderName+"/"+m_conversationID);
		setListAdapter(m_adapter);
		m_adapter.focusOnLastItem();

		// intialize input views and set listener
		m_senderNameText = (TextView) findViewById(R.id.chat_sender_name);
		m_icon = (ImageView) findViewById(R.id.chat_sender_community_icon);
		m_senderImage = (ImageView) findViewById(R.id.chat_sender_image);
		m_btn_send = (Button) findViewById(R.id.chat_btn_send);
		m_message_input = (EditText) findViewById(R.id.chat_text_input);
		
		m_btn_send.setOnClickListener(this);
		// The input is cleared each time it gains focus, so any text left in it is dropped on
		// refocus.
		m_message_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus) {
					m_message_input.setText("");
				}
			}
		});
		m_message_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
            	// Only Enter on key-up sends, and that event is consumed; the key-down event is
            	// passed on.
            	if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            		if (m_btn_send.isClickable()) {
            			onClick(m_btn_send);
            		}
            		ret = true;
            	}
            	return ret;
			}
		});
		
		
		// show the name of the chat partner
		m_senderNameText.setText(m_senderName);
		m_senderImage.setBackgroundResource(android.R.drawable.picture_frame);

		//fetch sender profile image
		new FetchUserInfoTask().execute(new Integer[]{m_senderID, m_senderCID});
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.v(TAG, "onListItemClick "+position+"/"+id);
		m_adapter.getItem(position);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.v(TAG, "onServiceConnected");

		m_msgService = (IMsgService) service;

		// With a positive ID, the full history of the service's current element replaces the
		// adapter's content; otherwise the service's current element is cleared.
		if (m_conversationID > 0) {
			//request all messages for the RequestedID
			Conversation c = (Conversation) m_msgService.getCurrentElement();
			if ( c != null )
				m_adapter.addChatHistoryToAdapter(m_msgService.requestConversationMessages(c, false));
		} else {
			m_msgService.setCurrentElement(null);
		}
	}
	
	@Override
	public void onReceive(Context _c, Intent _i) {
		Log.v(TAG, "onReceive");
		// Before the service binds, this yields null, so a broadcast that arrives early changes
		// nothing.
		NotificationItem not = m_msgService == null ? null : m_msgService.getCurrentElement();
		//request message of current conversation
		if (not != null && not.getType() == NotificationItem.TYPE_CONV) {
			Conversation conv = (Conversation) not;
			if (conv.getID() == m_conversationID) { // only for the conversation shown here
				if (m_msgService == null) {
					Log.e(TAG, "service null! error receiving.");
				} else {
					// addMessages appends only the last element of this list.
					final Vector<ConversationMessage> msglist = (Vector<ConversationMessage>) m_msgService.requestConversationMessages(conv, false);
					m_adapter.addMessages(msglist);
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.v(TAG, "onServiceDisconnected "+name);
	}
	
	@Override
	public void onClick(View v) {
		//sende message button pushed
		if (v == m_btn_send) {
			// Only an empty string is skipped; text made only of spaces is still sent.
			String txt = m_message_input.getText().toString();
			//sicher ist sicher!
			if (txt != null && !txt.equalsIgnoreCase("")) {
				//send method, also creates a new conversation with a partner if not already existing
				new SendMessageTask().execute(new String[]{txt});
			}
		}
	}

	/**
	 * Called after each successful send to show a confirmation dialog.
	 */
	private void handleSentMessageForAdvertisement() {
		U.showConfirmationDialog(this, "Nachricht erfolgreich gesendet");
	}

    //********************************************************************************************************************************
	//******************************************************** INTENT STUFF **********************************************************
	//********************************************************************************************************************************

	public static Intent intentNewConversation(final Intent _i, final int _userID, final int _communityID, final String _username) {
		// Conversation ID 0 makes SendMessageTask start a new conversation on the first send; the
		// given Intent is filled and returned, so calls can chain.
		_i.putExtra(	IntentParams.INTENT_CONV_ID, 			(long)0 );
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_ID,		_userID );
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_CID,	_communityID);
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_NAME, 	_username );
		return _i;	
	}
	/**
	 * Fills the given Intent with the existing conversation ID and the partner's data, and returns
	 * the same Intent.
	 */
	public static Intent intentExistingConversation(final Intent _i, final long _conversationID, final int _userID, final int _communityID, final String _username) {
		_i.putExtra(	IntentParams.INTENT_CONV_ID, 			_conversationID);
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_ID,		_userID);
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_CID,	_communityID);
		_i.putExtra(	IntentParams.INTENT_CONV_SENDER_NAME, 	_username);
		return _i;	
	}
	
	private static final long getIntentConvID (final Intent _intent) {
		return _intent.getLongExtra(IntentParams.INTENT_CONV_ID, -1);
	}
	private static final int getIntentSenderID(final Intent _intent) {
		return _intent.getIntExtra(IntentParams.INTENT_CONV_SENDER_ID, -1);
	}
	
	private static final int getIntentSenderCommunityID(final Intent _intent) {
		// The community ID defaults to 0 rather than -1, so a missing value still passes the check
		// in FetchUserInfoTask, which only requires it to be zero or more.
		return _intent.getIntExtra(IntentParams.INTENT_CONV_SENDER_CID, 0);
	}
	
	private static final String getIntentSenderName(final Intent _intent) {
		return _intent.getStringExtra(IntentParams.INTENT_CONV_SENDER_NAME);
	}
	
	//********************************************************************************************************************************
	//*************************************************** INNER CLASSES **************************************************************
	//********************************************************************************************************************************
	private class ChatmessagesAdapter extends BaseAdapter {
		private static final String TAG = "ChatmessagesAdapter";
		/**
		 * Stays null until the first message arrives; getCount treats null as empty, and
		 * addChatHistoryToAdapter resets it to null before refilling.
		 */
		private Vector<ConversationMessage>	m_messages;
		private String						m_username = null;
		private int							m_userid = -1;
		private final Context				m_context;
		
		public ChatmessagesAdapter(Context _c) {
			m_context = _c;
			// The logged-in user's ID and name are read once here; formatMessage compares each
			// message's sender ID with this ID.
			m_userid = SG.getInstance().getUserID();
			m_username = SG.getInstance().getUserName();
			Log.v(TAG, "m_userid="+m_userid+", m_username="+m_username);
		}
		
		/**
		 * Each added message refreshes the list and selects the new last row.
		 */
		public void addMessage(ConversationMessage m) {
			if ( m_messages == null) {
				m_messages = new Vector<ConversationMessage>();
			}
			m_messages.add(m);
			notifyDataSetChanged();
			focusOnLastItem();
		}
		/**
		 * Appends only the last message of the list, which must be a Vector; from three messages
		 * only index 2 is added, and an empty list adds nothing because m stays null.
		 */
		private final void addMessages(List<ConversationMessage> messages) {
			Log.w(TAG, "CHECKME! addMessages (actually only the last O.o "+messages);
			final Vector<ConversationMessage> messageVector = (Vector<ConversationMessage>) messages;
			ConversationMessage m = null;
			try{
				m = messageVector.lastElement();
			} catch (NoSuchElementException _nsee) {
				Log.w(BaseChatActivity.TAG, "NoSuchElementException", _nsee);
				try {
					m = messages.get(messages.size());
				}catch(IndexOutOfBoundsException _ioobe) {
					Log.w(BaseChatActivity.TAG, "IndexOutOfBoundsException", _ioobe);
				}
			}
			if (m != null) {
				addMessage(m);
			}
		}
		/**
		 * Replaces the shown messages by re-adding each one through addMessage on m_adapter, which
		 * is this same instance, so the list refreshes once per message.
		 */
		public void addChatHistoryToAdapter(List<ConversationMessage> messages ) {
			Log.v(TAG, "addChatHistoryToAdapter "+messages);
			m_messages = null;
			for (int i = 0; i < messages.size(); i++) {
				final ConversationMessage msg = messages.get(i);
				m_adapter.addMessage(msg);
			}
		}
		
		public void focusOnLastItem() {
			// Selects the last row: with three messages that is index 2, and with none it passes
			// -1.
			setSelection(getCount() - 1);
		} 
		@Override
		public int getCount() {
			return m_messages == null ? 0 : m_messages.size();
		}
		@Override
		public ConversationMessage getItem(int position) {
			return m_messages.elementAt(position);
		}
		@Override
		public long getItemId(int position) {
			// The row ID passed to onListItemClick is the message's own ID.
			return getItem(position).getID();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled; the holder is kept in the view's
			// tag so findViewById runs once per view.
			if( convertView == null ) {
				LayoutInflater inflater = LayoutInflater.from(m_context);
				convertView = inflater.inflate(R.layout.li_chat_message, null);
				
				/* Creates a ViewHolder and stores a reference to the child view
				 * we want to bind data to. */
				holder = new ViewHolder();
				holder.m_msg = (TextView) convertView.findViewById(R.id.chatmessage_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ConversationMessage msg = getItem(position);
			final CharSequence txt = formatMessage(msg);
			holder.m_msg.setText(txt);
			
			return convertView;
		}
		class ViewHolder {
			TextView m_msg; 
		}
		private final CharSequence formatMessage(final ConversationMessage msg) {
			CharSequence txt;
			
			final String s;
			// Messages sent by the logged-in user show that user's name, and all others show the
			// partner's name.
			if ( msg.getSenderID() == m_userid) {
				s = m_username;
			} else {
				s = m_senderName;
			}

			final Date date = msg.getTimeStamp();
			final DateFormat timeFormat = U.getTimeFormat(m_context);
			final String time = timeFormat.format(date);
			// Name, time and message are HTML-escaped before Html.fromHtml, so markup typed in
			// chat shows as text. For example, the name "x&y" at 09:05 gives "x&amp;y (09:05)".
			final String boldText = TextUtils.htmlEncode(s).concat(" (").concat(TextUtils.htmlEncode(time)).concat(")");
			final String message = msg.getMessage();
			final String escapedMessage = message == null ? null : TextUtils.htmlEncode(message);
			final String resultsTextFormat = mResources.getString(R.string.chatmessage_text);
			// The chatmessage_text resource receives the header as its first argument and the
			// escaped message as its second, and Html.fromHtml turns the resulting markup into
			// styled text.
			final String resultsText = String.format(resultsTextFormat, boldText, escapedMessage);
			txt = Html.fromHtml(resultsText);
			
			return txt;
		}
	}

	private class FetchUserInfoTask extends AsyncTask<Integer, Void, UserDetailItemExtended> {
		@Override
		protected void onPreExecute() {
			// only prepare ui
			if (m_senderCID >= 0 && m_senderID != 0) {
				// Each listed community ID shows its own icon; any other value makes the icon
				// INVISIBLE, which keeps its space in the layout.
				switch (m_senderCID) {
				case 4:
					m_icon.setImageResource(R.drawable.ic_community_szene1);
					break;
				case 5:
					m_icon.setImageResource(R.drawable.ic_community_fb);
					break;
				case 6:
					m_icon.setImageResource(R.drawable.ic_community_twitter);
					break;
				case 9:
					m_icon.setImageResource(R.drawable.ic_community_myspace);
					break;
				case 11:
					m_icon.setImageResource(R.drawable.ic_community_linkedin);
					break;
					
				default:
					m_icon.setVisibility(View.INVISIBLE);
				}
			} else {
				cancel(true);
			}
		}

		@Override
		protected UserDetailItemExtended doInBackground(Integer... params) {
			UserDetailItemExtended user = null;
			if ( params == null ) {
				cancel(true);
			} else {
				// The IDs come in the order passed to execute; a failed lookup is logged and
				// leaves user null.
				final int id = params[0];
				final int cid = params[1];
				Log.v(TAG, "Fetching user data "+id);
				try {
					user = SG.getInstance().getUserDetail(String.valueOf(id), cid);
				} catch (Exception e) {
					Log.w(TAG, "Error loading user details "+m_senderID,e);
				}
			}
			return user;
		}
		@Override
		protected void onPostExecute(UserDetailItemExtended user) {
			// do the image stuff
			if ( user == null ) {
				cancel(true);
			} else if ( user.getUserID() == m_senderID && user.getImageURL() != null ) {
					SG.getInstance().downloadImage(user.getImageURL(), m_senderImage);
			}
		}
	}

	private class SendMessageTask extends AsyncTask<String, Void, ConversationMessage> {
		@Override
		protected void onPreExecute() {
			// Disabling the button also blocks the Enter-key path, which checks isClickable, so a
			// second send cannot start while one is running.
			m_btn_send.setClickable(false);
		}

		@Override
		protected ConversationMessage doInBackground(String... params) {
			final ConversationMessage message;
			// For a new conversation the service creates it from the first text, the new ID is
			// kept for later sends, and the sent message is the first in the conversation's
			// vector; a null conversation ends as a failed send.
			if ( m_conversationID == 0 ) {
				final Conversation c = m_msgService.startConversation(m_senderID, m_senderName, m_senderCID, params[0]);
				if ( c == null ) {
					return null;
				}
				m_conversationID = c.getID();
				message = (ConversationMessage) c.getMessagesVector().firstElement();
			} else {
				message = m_msgService.answerConversation(m_conversationID, false, params[0]);
			}
			return message;
		}

		@Override
		protected void onPostExecute(ConversationMessage msg) {
			// On failure the button is re-enabled and the typed text is kept for another try; on
			// success the input is cleared.
			if ( msg == null) {
				U.showShortToast(BaseChatActivity.this, "Fehler beim Senden der Nachricht");
				m_btn_send.setClickable(true);
			} else {
				m_adapter.addMessage(msg);
				m_message_input.setText("");
				m_btn_send.setClickable(true);
				handleSentMessageForAdvertisement();
			}
		}
	}

}
