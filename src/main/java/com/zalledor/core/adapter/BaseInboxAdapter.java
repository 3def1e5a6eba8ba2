/*
 * Backs an inbox list with notification items of mixed kinds, kept in a list that is created on
 * the first addInboxElement call. getCount reports zero until then. getView reuses the ViewHolder
 * stored in a row's tag, and switches on the item's type to collect a title, text, time, date,
 * unread count, community id, and a bitmap or image URL. It hands these to
 * ViewHolder.setViewContents, which fills the row widgets, shows a community badge and makes the
 * title bold when the unread count is positive.
 */
package com.zalledor.core.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.msg.items.AdMessage;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.FriendRequest;
import com.zalledor.core.msg.items.GiftMessage;
import com.zalledor.core.msg.items.LebkuchenherzSystemNotification;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.msg.items.SystemInfoMessage;
import com.zalledor.core.utils.U;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class BaseInboxAdapter extends BaseAdapter {

	/**
	 * Stays null until the first addInboxElement call, so every reader must treat null as an empty
	 * inbox, as getCount does.
	 */
	private List<NotificationItem> m_inbox;
	private final Context m_context;
	private static final String TAG = "InboxAdapter";

	public BaseInboxAdapter(Context _c) {
		m_context = _c;
	}

	public void addInboxElement(NotificationItem _not) {
		// The Vector is created on first use; items keep insertion order and duplicates are kept.
		if (this.m_inbox == null)
			this.m_inbox = new Vector<NotificationItem>();
		this.m_inbox.add(_not);
	}

	@Override
	public int getCount() {
		if (m_inbox == null) {
			Log.w(TAG, "getCount = 0");
			return 0;
		} else {
			return m_inbox.size();
		}
	}

	@Override
	public NotificationItem getItem(int position) {
		// Only valid after at least one addInboxElement call, and only for 0 <= position <
		// getCount().
		return m_inbox.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row inflates the layout and looks up its children; a recycled row gets its
		// ViewHolder back from the tag set below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(m_context);
			convertView = inflater.inflate(R.layout.li_inbox, null);
			holder = new ViewHolder();
			holder.m_title_name = (TextView) convertView
					.findViewById(R.id.inbox_title);
			holder.m_subtitle_text = (TextView) convertView
					.findViewById(R.id.inbox_text);
			holder.m_time = (TextView) convertView.findViewById(R.id.inbox_time);
			holder.m_date = (TextView) convertView.findViewById(R.id.inbox_date);
			holder.m_icon = (ImageView) convertView
					.findViewById(R.id.inbox_icon);
			holder.m_image = (ImageView) convertView
					.findViewById(R.id.inbox_image);
			holder.m_row = (LinearLayout) convertView
					.findViewById(R.id.inbox_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationItem item = getItem(position);

		Resources res = m_context.getResources();
		// Both formats come from U for this context and split one timestamp into a date string and
		// a time string.
		DateFormat df = U.getDateFormat(m_context);
		DateFormat tf = U.getTimeFormat(m_context);

		Bitmap icon;

		switch (item.getType()) {
		case NotificationItem.TYPE_CONV: // conversation
			Conversation conv = (Conversation) item;
			long sendDate = conv.getTimeStamp();
			String chatDate = df.format(sendDate);
			String chatTime = tf.format(sendDate);
			Date now = new Date();
			String nowString = df.format(now.getTime());
			// The same-day check compares the formatted date strings. A conversation from earlier
			// today shows "Heute" as its date, while the time field still shows the clock time.
			if (chatDate.compareTo(nowString) == 0) {
				chatDate = "Heute";
			}
			// Any unread count above zero selects the unread drawable; zero or less selects the
			// read one.
			if (conv.getUnreadCount() > 0) {
				icon = ((BitmapDrawable) res
						.getDrawable(R.drawable.ic_inbox_msg_unread))
						.getBitmap();
			} else {
				icon = ((BitmapDrawable) res
						.getDrawable(R.drawable.ic_inbox_msg_read)).getBitmap();
			}
			// Only conversations pass a sender community id. The other types pass 0, which hides
			// the badge in setViewContents.
			holder.setViewContents(conv.getConversationMemberName(),
					conv.getLastMessage(), chatTime, chatDate,
					conv.getUnreadCount(), conv.getSenderCommunityID(), icon, "");
			break;
		case NotificationItem.TYPE_AD_MESSAGE: // ad message
			AdMessage adMsg = (AdMessage) item;
			icon = adMsg.getIcon();
			holder.setViewContents(adMsg.getInboxTitle(),
					adMsg.getInboxMessage(), "", "", adMsg.getUnreadCount(), 0,
					icon, "");
			break;
		case NotificationItem.TYPE_SYS_INFO: // system info
			SystemInfoMessage infoMsg = (SystemInfoMessage) item;
			icon = ((BitmapDrawable) res.getDrawable(R.drawable.icon))
					.getBitmap();
			// The unread count of 1 makes the "Information" title bold on every bind, and the
			// single spaces fill time and date.
			holder.setViewContents("Information", infoMsg.getMessage(), " ",
					" ", 1, 0, icon, "");
			break;
		case NotificationItem.TYPE_GIFT_MSG: // gift
			GiftMessage gm = (GiftMessage) item;
			// The gift image and the gift text are both taken from the SG config, keyed by the
			// same gift type.
			icon = SG.cfg().getReceivedFlirtGiftImg(res, gm.getGiftType());
			holder.setViewContents(gm.getSender(),
					SG.cfg().getReceivedFlirtGiftText(res, gm.getGiftType()),
					tf.format(gm.getTimeStamp()),
					df.format(gm.getTimeStamp()), gm.getUnreadCount(),
					0, icon, "");
			break;
		case NotificationItem.TYPE_GIFT_MSG_LEBKUCHEN: // Lebkuchenherz admin notification
			LebkuchenherzSystemNotification lm = (LebkuchenherzSystemNotification) item;
			icon = ((BitmapDrawable) res.getDrawable(R.drawable.icon))
					.getBitmap();
			// An unread count of 0 leaves the title in normal weight.
			holder.setViewContents("Lebkuchenherz", lm.getMessage(), "", "", 0,
					0, icon, "");
			break;
		case NotificationItem.TYPE_SYS_REQ: // friend request, image is loaded from its URL
			FriendRequest fr = (FriendRequest) item;
			icon = ((BitmapDrawable) res.getDrawable(R.drawable.icon))
					.getBitmap();
			// No bitmap is passed, so setViewContents downloads the friend's image from its URL
			// with a loading placeholder.
			holder.setViewContents("Freundesanfrage", "von " + fr.getUsername(),
					"", "", 1, 0, null, fr.getImageURL());
			break;
		// An unknown type leaves the row widgets untouched, so a recycled row keeps whatever it
		// showed before.
		default:
			Log.e(TAG, "dont know what to do with inboxElement type "
					+ (int) item.getType());
			break;
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so that getView can refill a recycled row without new lookups.
	 */
	class ViewHolder {
		TextView m_title_name;
		TextView m_subtitle_text;
		TextView m_time;
		TextView m_date;
		ImageView m_icon;
		ImageView m_image;
		LinearLayout m_row;

		void setViewContents(String _header, String _details, String _time,
				String _date, int _unread, int _communityId, Bitmap _img, String _imgurl) {
			// If any of these text views or the row layout is missing from the inflated layout,
			// the whole call does nothing.
			if (m_title_name != null && m_subtitle_text != null && m_time != null
					&& m_date != null && m_row != null) {
				m_title_name.setText(_header);
				m_subtitle_text.setText(_details);
				m_time.setText(_time);
				m_date.setText(_date);
				// A bitmap takes precedence over a URL. With neither, the image view keeps its
				// previous content.
				if(_img != null)
					m_image.setImageBitmap(_img);
				else if (_imgurl != null) {
					int defaultPic = R.drawable.ic_loading;
					SG.getInstance().downloadImage(_imgurl, m_image, defaultPic);
				}
				// community id of the sender selects the community badge
				switch (_communityId) {
				// Id 0 hides the badge but keeps its space (INVISIBLE, not GONE). An id not listed
				// here leaves the badge's image and visibility as they were.
				case 0:
					m_icon.setVisibility(View.INVISIBLE);
					break;
				case 4:
					m_icon.setImageResource(R.drawable.ic_community_szene1);
					m_icon.setVisibility(View.VISIBLE);
					break;
				case 5:
					m_icon.setImageResource(R.drawable.ic_community_fb);
					m_icon.setVisibility(View.VISIBLE);
					break;
				case 9:
					m_icon.setImageResource(R.drawable.ic_community_myspace);
					m_icon.setVisibility(View.VISIBLE);
					break;
				case 6:
					m_icon.setImageResource(R.drawable.ic_community_twitter);
					m_icon.setVisibility(View.VISIBLE);
					break;
				case 11:
					m_icon.setImageResource(R.drawable.ic_community_linkedin);
					m_icon.setVisibility(View.VISIBLE);
					break;
				}
				// Wraps the title just set in a SpannableString with a bold span over its full
				// length. For example, a 5-character title gets the span 0..5.
				if(_unread > 0) {
					SpannableString txt = new SpannableString(m_title_name.getText());
					txt.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(), 0);
					m_title_name.setText(txt);
				}
			}
		}
	}
}
