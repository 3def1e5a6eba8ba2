/*
 * Holds an ad entry of the inbox. The constructor reads the entry's inbox form from a stream and
 * starts a background download of its icon. extractAdMessage reads the full form from another
 * stream: title, text, image URL, link text and click URL. Its priority of 80 comes from
 * AdNotification, so NotificationComparator places it after system info items. getIcon can return
 * null right after construction, until the download thread has stored the bitmap.
 */
package com.zalledor.core.msg.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdMessage extends AdNotification {
	private long m_adMsgId = -1;
	private String m_inboxTitle = "";
	private String m_inboxMessage = "";
	private String m_iconUrl = "";
	private Bitmap m_icon = null;

	private String m_message = "";
	private String m_title = "";
	private Bitmap m_image = null;
	private String m_imageUrl = null;
	private String m_clickUrl = null;
	private String m_urlText = null;

	/**
	 * The stream must supply, in order, a long ID, three UTF strings (inbox title, inbox message,
	 * icon URL) and a long timestamp; a short stream throws IOException before the icon download
	 * starts.
	 */
	public AdMessage(DataInputStream _dis) throws IOException {
		super(TYPE_AD_MESSAGE);
		m_adMsgId = _dis.readLong();
		m_inboxTitle = _dis.readUTF();
		m_inboxMessage = _dis.readUTF();
		m_iconUrl = _dis.readUTF();
		m_timestamp = _dis.readLong();
		// Runs last because the download thread reads m_iconUrl, which must already be set.
		loadIcon();
	}

	/**
	 * Fetches m_iconUrl on a new thread and decodes the body into m_icon only on HTTP 200; any
	 * other status, a bad URL or a network or decode error leaves m_icon unset, because every
	 * exception is swallowed.
	 */
	private void loadIcon() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					URL url = new java.net.URL(m_iconUrl);
					HttpURLConnection hc = (HttpURLConnection) url.openConnection();
					try {
						hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						switch (hc.getResponseCode()) {
						case HttpURLConnection.HTTP_OK: {
							DataInputStream dis = new DataInputStream(hc.getInputStream());
							try {

								m_icon = BitmapFactory.decodeStream(dis);
							} catch (Exception e) {
								break;
							} finally {
								dis.close();
							}
							break;
						}
						}
					} finally {
						// Runs whether or not the body was read, so each path releases the
						// connection.
						hc.disconnect();
					}
				} catch (Exception e) {
				}
			}
		};
		t.start();
	}

	/**
	 * Expects, in order, a long ID, title, message, image URL, a long timestamp, link text and
	 * click URL; it overwrites the ID and timestamp set by the constructor, and m_image is changed
	 * only through setImage.
	 */
	public void extractAdMessage(DataInputStream _dis) throws IOException {
		m_adMsgId = _dis.readLong();
		m_title = _dis.readUTF();
		m_message = _dis.readUTF();
		m_imageUrl = _dis.readUTF();
		m_timestamp = _dis.readLong();
		m_urlText = _dis.readUTF();
		m_clickUrl = _dis.readUTF();
	}

	public void setAdMsgId(long _adMsgId) {
		m_adMsgId = _adMsgId;
	}

	public long getAdMsgId() {
		return m_adMsgId;
	}

	public void setTitle(String _title) {
		m_title = _title;
	}

	public String getTitle() {
		return m_title;
	}

	public void setMessage(String _message) {
		m_message = _message;
	}

	public String getMessage() {
		return m_message;
	}

	public void setIconUrl(String _iconUrl) {
		m_iconUrl = _iconUrl;
	}

	public String getIconUrl() {
		return m_iconUrl;
	}

	public void setImageUrl(String _imageUrl) {
		m_imageUrl = _imageUrl;
	}

	public String getImageUrl() {
		return m_imageUrl;
	}

	public void setClickUrl(String _clickUrl) {
		m_clickUrl = _clickUrl;
	}

	public String getClickUrl() {
		return m_clickUrl;
	}

	public void setInboxMessage(String _inboxMessage) {
		m_inboxMessage = _inboxMessage;
	}

	public String getInboxMessage() {
		return m_inboxMessage;
	}

	public void setInboxTitle(String _inboxTitle) {
		m_inboxTitle = _inboxTitle;
	}

	public String getInboxTitle() {
		return m_inboxTitle;
	}

	public Bitmap getIcon() {
		return m_icon;
	}

	public void setImage(Bitmap _image) {
		m_image = _image;
	}

	public Bitmap getImage() {
		return m_image;
	}

	public void setTimestamp(long _timestamp) {
		m_timestamp = _timestamp;
	}

	public long getTimestamp() {
		return m_timestamp;
	}

	public void setUrlText(String _urlText) {
		m_urlText = _urlText;
	}

	public String getUrlText() {
		return m_urlText;
	}

	public void setToRead() {
		m_isunread = false;
	}

	/**
	 * Gives 1 until setToRead has run, then 0.
	 */
	public int getUnreadCount() {
		return m_isunread ? 1 : 0;
	}

	@Override
	public String toString() {
		// For example, the inbox title "Sale" gives "A/Sale".
		return "A/".concat(m_inboxTitle);
	}
}
