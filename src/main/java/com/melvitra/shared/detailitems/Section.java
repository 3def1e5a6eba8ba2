package com.melvitra.shared.detailitems;

import java.util.Vector;

/**
 * A section of a detail item: a title and the string attributes shown under it.
 */
public class Section {

	private String m_title;
	private Vector<SectionAttribute> m_attributes = new Vector<SectionAttribute>();

	public Section(String _title) {
		m_title = _title;
	}

	public String getTitle() {
		return m_title;
	}

	public Vector<SectionAttribute> getSectionAttributes() {
		return m_attributes;
	}

	/**
	 * Whether no attribute after _index has text, so that the one at _index is the last shown.
	 */
	public boolean isLastVisibleAttribute(int _index) {
		for (int k = _index + 1; k < m_attributes.size(); k++) {
			if (!m_attributes.get(k).getAttributeText().equalsIgnoreCase("")) {
				return false;
			}
		}
		return true;
	}

	final void addAttribute(String _title, String _text) {
		m_attributes.add(new SectionAttribute(_title, _text));
	}

	public static class SectionAttribute {

		private String m_title;
		private String m_text;

		SectionAttribute(String _title, String _text) {
			m_title = _title;
			m_text = _text;
		}

		public String getAttributeTitle() {
			return m_title;
		}

		public String getAttributeText() {
			return m_text;
		}
	}
}
