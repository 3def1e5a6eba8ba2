package com.zalledor.core.data;

import android.content.Intent;

/**
 * One entry of a list; it carries an optional Intent, which stays null unless one is passed in or
 * set.
 */
public class MoreListItem {

	
	private String m_title = null;
	private String m_subtitle = null;
	private int m_imageResourceId = 0;
	private Intent m_intent = null;
	/**
	 * Only the five-argument constructor changes this; every other way of building an item leaves
	 * it true.
	 */
	private boolean m_enabled = true;

	/**
	 * Builds an item that is always enabled.
	 */
	public MoreListItem(String _title, String _subtitle, int _imageResourceId, Intent _intent) {
		this.m_title = _title;
		this.m_subtitle = _subtitle;
		this.m_imageResourceId = _imageResourceId;
		this.m_intent = _intent;
	}

	public MoreListItem(String _title, String _subtitle, int _imageResourceId, Intent _intent, boolean _enabled) {
		this.m_title = _title;
		this.m_subtitle = _subtitle;
		this.m_imageResourceId = _imageResourceId;
		this.m_intent = _intent;
		this.m_enabled = _enabled;
	}
	
	/**
	 * @param m_title the m_title to set
	 */
	public void setTitle(String m_title) {
		this.m_title = m_title;
	}

	/**
	 * @return the m_title
	 */
	public String getTitle() {
		return m_title;
	}

	/**
	 * @param m_subtitle the m_subtitle to set
	 */
	public void setSubtitle(String m_subtitle) {
		this.m_subtitle = m_subtitle;
	}

	/**
	 * @return the m_subtitle
	 */
	public String getSubtitle() {
		return m_subtitle;
	}

	/**
	 * @param m_imageResourceId the m_imageResourceId to set
	 */
	public void setImageResourceId(int m_imageResourceId) {
		this.m_imageResourceId = m_imageResourceId;
	}

	/**
	 * @return the m_imageResourceId
	 */
	public int getImageResourceId() {
		return m_imageResourceId;
	}

	/**
	 * @param m_intent the m_intent to set
	 */
	public void setIntent(Intent m_intent) {
		this.m_intent = m_intent;
	}

	/**
	 * @return the m_intent
	 */
	public Intent getIntent() {
		return m_intent;
	}

	@Override
	public String toString() {
		return "MoreListItem [m_title=" + m_title + ", m_subtitle="
				+ m_subtitle + ", m_imageResourceId=" + m_imageResourceId
				+ ", m_intent=" + m_intent + "]";
	}
	
}
