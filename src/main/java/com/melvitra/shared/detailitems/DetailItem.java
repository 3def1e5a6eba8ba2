package com.melvitra.shared.detailitems;

import com.melvitra.shared.Item;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * this class is the basic detail item which can also be used for unknown detail items with a specific type.
 * 
 */
public abstract class DetailItem extends Item {

	/** Title of the item. */
	private String m_title = "";
	/** Text of the item. */
	private String m_text = "";
	/** Image URL of the item. */
	private String m_imageURL = "";
	/** The item id */
	private String m_itemID = "";
	/** The provider ID */
	private int m_providerID = 0;
	/** Additionally enecapsulated json data */
	private Object jsonData;

	// identifiers, keys and values are parallel
	private int[] m_attributeTypes = null;
	private String[] m_attributeValues = null;

	// sections: id and title
	private int[] m_sectionIDs = null;
	private String[] m_sectionTitles = null;

	// string attributes: section key, title and text
	private int[] m_attributeStringSections = null;
	private String[] m_attributeStringTitles = null;
	protected String[] m_attributeStringTexts = null;

	// functionality
	private int[] m_functionality = null;

	/**
	 * Constructs a new empty detail item entity.
	 * Required for reading.
	 */
	protected DetailItem(int _type) {
		m_type = _type;
	}

	public String getID() {
		return m_itemID;
	}

	public int getPID() {
		return m_providerID;
	}

	public final String getTitle() {
		return m_title;
	}

	public final String getText() {
		return m_text;
	}

	public final String getImageURL() {
		return m_imageURL == null ? "" : m_imageURL;
	}

	public final void setBasicInfo(String _title, String _text, String _imageURL, String _itemID, int _providerID) {
		m_title = _title;
		m_text = _text;
		m_imageURL = _imageURL;
		m_itemID = _itemID;
		m_providerID = _providerID;
	}

	public void setJsonData(Object jsonData) {
		this.jsonData = jsonData;
	}

	public final void setIdentifiers(int[] _key, String[] _value) {
		m_attributeTypes = _key;
		m_attributeValues = _value;
	}

	public final int[] getAttributeKeys() {
		return m_attributeTypes;
	}

	public final String[] getAttributeValues() {
		return m_attributeValues;
	}

	public final void setSections(int[] _id, String[] _title) {
		m_sectionIDs = _id;
		m_sectionTitles = _title;
	}

	public final void setStringAttributes(int[] _section, String[] _title, String[] _text) {
		m_attributeStringSections = _section;
		m_attributeStringTitles = _title;
		m_attributeStringTexts = _text;
	}

	public final void setFunctionality(int[] _functionality) {
		m_functionality = _functionality;
	}

	/**
	 * Returns the sections with the string attributes whose section key is the section's id.
	 */
	public final Vector<Section> getSections() {
		Vector<Section> sections = new Vector<Section>();
		for (int i = 0; m_sectionIDs != null && i < m_sectionIDs.length; i++) {
			Section section = new Section(m_sectionTitles[i]);
			for (int j = 0; m_attributeStringSections != null && j < m_attributeStringSections.length; j++) {
				if (m_attributeStringSections[j] == m_sectionIDs[i]) {
					section.addAttribute(m_attributeStringTitles[j], m_attributeStringTexts[j]);
				}
			}
			sections.add(section);
		}
		return sections;
	}

	// ---------- I/O functions -----------

	// write the class instance data; the type is written first, as ListItem does
	public void writeInstance(DataOutputStream _dos, int _protocol) throws IOException {
		_dos.writeInt(m_type);
		_dos.writeUTF(m_title);
		_dos.writeUTF(m_text);
		_dos.writeUTF(getImageURL());
		if (_protocol == 11) {
			_dos.writeUTF(m_itemID);
			_dos.writeInt(m_providerID);
		}
		// identifiers are written as far as both keys and values reach
		int n = m_attributeTypes == null ? 0 : Math.min(m_attributeTypes.length, m_attributeValues.length);
		_dos.writeInt(n);
		for (int i = 0; i < n; i++) {
			_dos.writeInt(m_attributeTypes[i]);
			_dos.writeUTF(m_attributeValues[i]);
		}
		n = m_sectionIDs == null ? 0 : m_sectionIDs.length;
		_dos.writeInt(n);
		for (int i = 0; i < n; i++) {
			_dos.writeInt(m_sectionIDs[i]);
			_dos.writeUTF(m_sectionTitles[i]);
		}
		n = m_attributeStringSections == null ? 0 : m_attributeStringSections.length;
		_dos.writeInt(n);
		for (int i = 0; i < n; i++) {
			_dos.writeInt(m_attributeStringSections[i]);
			_dos.writeUTF(m_attributeStringTitles[i]);
			_dos.writeUTF(m_attributeStringTexts[i]);
		}
		n = m_functionality == null ? 0 : m_functionality.length;
		_dos.writeInt(n);
		for (int i = 0; i < n; i++) {
			_dos.writeInt(m_functionality[i]);
		}
	}

	// read the class instance data; the type was read by the factory
	public final DetailItem read(DataInput _dis, int _protocol) throws IOException {
		m_title = _dis.readUTF();
		m_text = _dis.readUTF();
		m_imageURL = _dis.readUTF();
		if (_protocol == 11) {
			m_itemID = _dis.readUTF();
			m_providerID = _dis.readInt();
		}
		int n = _dis.readInt();
		m_attributeTypes = new int[n];
		m_attributeValues = new String[n];
		for (int i = 0; i < n; i++) {
			m_attributeTypes[i] = _dis.readInt();
			m_attributeValues[i] = _dis.readUTF();
		}
		n = _dis.readInt();
		m_sectionIDs = new int[n];
		m_sectionTitles = new String[n];
		for (int i = 0; i < n; i++) {
			m_sectionIDs[i] = _dis.readInt();
			m_sectionTitles[i] = _dis.readUTF();
		}
		n = _dis.readInt();
		m_attributeStringSections = new int[n];
		m_attributeStringTitles = new String[n];
		m_attributeStringTexts = new String[n];
		for (int i = 0; i < n; i++) {
			m_attributeStringSections[i] = _dis.readInt();
			m_attributeStringTitles[i] = _dis.readUTF();
			m_attributeStringTexts[i] = _dis.readUTF();
		}
		n = _dis.readInt();
		m_functionality = new int[n];
		for (int i = 0; i < n; i++) {
			m_functionality[i] = _dis.readInt();
		}
		return this;
	}

	/**
	 * Returns the value of a static string property if available, else an empty string.
	 */
	protected final String getStringProperty(int _key) {
		String value = "";
		try {
			for (int i = 0; i < m_attributeTypes.length; i++) {
				if (m_attributeTypes[i] == _key) {
					value = m_attributeValues[i];
					break;
				}
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns the value of a static int property if available, else -1.
	 */
	protected final int getIntProperty(int _key) {
		try {
			return Integer.parseInt(getStringProperty(_key));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the value of a static long property if available, else -1.
	 */
	protected final long getLongProperty(int _key) {
		try {
			return Long.parseLong(getStringProperty(_key));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the value of a static double property if available, else -1.
	 */
	protected final double getDoubleProperty(int _key) {
		try {
			return Double.parseDouble(getStringProperty(_key));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the value of a static boolean property if available, else false ("true" gives true).
	 */
	protected final boolean getBooleanProperty(int _key) {
		return Boolean.parseBoolean(getStringProperty(_key));
	}
}
