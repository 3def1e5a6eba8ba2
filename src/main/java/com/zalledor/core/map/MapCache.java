/*
 * Holds one static list of location items; setMapCache swaps the reference and getCache returns
 * that same list to every caller.
 */
package com.zalledor.core.map;

import com.zalledor.core.listitems.ILocationListItem;

import java.util.Vector;

public final class MapCache {

	private static Vector<ILocationListItem> m_cache = new Vector<ILocationListItem>();

	public final static void setMapCache(final Vector<ILocationListItem> _data) {
		m_cache = _data;
	}
	
	public final static Vector<ILocationListItem> getCache() {
		return m_cache;
	}
}
