/*
 * Keeps an interaction's status code, detail code, short and extended info strings and parallel
 * identifier keys and values, with its type set by the subclass constructor. Only the status code
 * can be read here.
 */
package com.melvitra.shared.interactionitem;

import com.melvitra.shared.Item;

/**
 * An interaction item holds the status of an interaction and its identifiers.
 */
public abstract class InteractionItem extends Item {

	private int m_statusCode = 0;
	private int m_detailCode = 0;
	private String m_shortInfo = "";
	private String m_extendedInfo = "";

	private int[] m_identifierKeys = null;
	private String[] m_identifierValues = null;

	protected InteractionItem(int _type) {
		m_type = _type;
	}

	public final void setBasicInfo(int _statusCode, int _detailCode, String _shortInfo, String _extendedInfo) {
		m_statusCode = _statusCode;
		m_detailCode = _detailCode;
		m_shortInfo = _shortInfo;
		m_extendedInfo = _extendedInfo;
	}

	public final void setIdentifiers(int[] _keys, String[] _values) {
		m_identifierKeys = _keys;
		// Both arrays are stored as passed, with no check that their lengths match.
		m_identifierValues = _values;
	}

	public final int getStatusCode() {
		return m_statusCode;
	}
}
