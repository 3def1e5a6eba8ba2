/*
 * Holds one gift's id, name and drawable resource id, all three fixed by the constructor, plus a
 * has-count flag that defaults to false and is the only value that can change afterwards.
 */
package com.zalledor.core.data;

import com.zalledor.core.R;

public class GiftItem {

	/*
	 * data storage objects
	 */
	private int m_ID = -1;
	private String m_name = "";
	/**
	 * The constructor always replaces this default drawable with its _resid argument.
	 */
	private int m_resource_img_id = R.drawable.ic_flirt_loveat_anbandeln;
	private boolean m_hasCount = false;
	
	
	/**
	 * constructor
	 * @param _id
	 * @param _name
	 * @param _resid
	 */
	public GiftItem(int _id, String _name, int _resid) {
		this.m_ID = _id;
		this.m_name = _name;
		this.m_resource_img_id = _resid;
	}

	public final int getID() {
		return this.m_ID;
	}
	
	
	public final String getName() {
		return this.m_name;
	}

	
	public final int getImageID() {
		return m_resource_img_id;
	}
	
	public final void setCount(boolean _hascount) {
		this.m_hasCount = _hascount;
	}
	
	public final boolean hasCount() {
		return this.m_hasCount;
	}

	@Override
	public String toString() {
		return "GiftItem [m_ID=" + m_ID + ", m_name=" + m_name
				+ ", m_resource_img_id=" + m_resource_img_id + ", m_hasCount="
				+ m_hasCount + "]";
	}
}
