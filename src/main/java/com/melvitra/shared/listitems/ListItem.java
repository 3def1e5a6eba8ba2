package com.melvitra.shared.listitems;

import com.melvitra.shared.Item;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this class is the basic list item which can also be used for unknown list items with a specific type.
 * 
 */
public abstract class ListItem extends Item implements IListItem {

	
	/**
	 * 2 Digit Country-Code for Austria
	 */
	public static final String COUNTRY_CODE_AT = "at";
	
	/**
	 * Rating default type ID for general ratings (e.g. notepad)
	 */
	public final static int RATE_TYPE_GENERAL=1;
	
	
	/** Basic information, can be NULL. */
	private String m_basicInfo = "";
	/** Extended information. */
	private String m_extendedInfo = "";
	/** Basic icon URL, can be NULL. */
	private String m_iconURL = "";
	/** The item id */
	private String m_itemID = "";
	/** The provider ID */
	private int m_providerID = 0;
	/** The sub type for a more specific classification of the list item */
	private int m_subType = 0;
	/** Additionally enecapsulated json data */
	private Object jsonData;
	
	// static prop arrays
	private int[] m_attributeTypes = null;
	/**
	 * The two arrays are parallel: the value for m_attributeTypes[i] is m_attributeValues[i].
	 * Writing needs the values array to be at least as long as the keys array.
	 */
	private String[] m_attributeValues = null;
	
	// filter
	private int[] m_filterTypes = null;
	/**
	 * These use the same index pairing as the attribute arrays; only readFilters fills them in
	 * this class.
	 */
	private String[] m_filterValues = null;
	
	/**
	 * Constructs a new empty list item entity.
	 * Required for reading.
	 */
	protected ListItem(int _type) {
		// Starts as a non-null object, so getJsonData returns something until setJsonData replaces
		// it.
		jsonData = new Object();
		m_type = _type;
	}
	
	/**
	 * Returns the item id.
	 * 
	 * @return the item id
	 */
	public String getID() {
		return m_itemID;
	}
	
	/**
	 * Returns the provider id.
	 * 
	 * @return the provider id
	 */
	public int getPID() {
		return m_providerID;
	}
	
	/**
	 * Returns the sub type for subtyping purposes.
	 * 
	 * @return the sub type
	 */
	public int getSubtype() {
		return m_subType;
	}
	
	
	/**
	 * Returns the basic info of the list item, can be NULL.
	 * 
	 * @return 	The basic info of the list item or NULL.
	 */
	public final String getBasicInfo() {
		return m_basicInfo;
	}
	
	/**
	 * Returns the basic, extended info of the list item, can be NULL.
	 * 
	 * @return	The basic, extended info of the list item or NULL.
	 */
	public final String getExtendedInfo() {
		return m_extendedInfo;
	}
	
	/**
	 * Returns the URL string to the initally downloaded list item icon image.
	 * 
	 * @return	The basic icon URL or NULL.
	 */
	public final String getBasicIconURL() {
		return m_iconURL;
	}
		   
	/**
	 * Sets the basic info of the list elment.
	 * The general info, extended info, icon url and provider ID can be NULL.
	 * But the item ID should be set for a correct I/O.
	 * 
	 * @param _basic		The basic info of the list item.
	 * @param _extended		The extended info of the list item.
	 * @param _iconurl		The icon URL.
	 * @param _itemID		The item ID
	 * @param _providerID	The provider ID
	 * @param _subType		The sub type for detailed type information
	 */
	public final void setBasicInfo(String _basic, String _extended, String _iconurl, String _itemID, int _providerID, int _subType) {
		// Every string kept here is later written with writeUTF, which throws on null, so pass
		// empty strings rather than null for items that will be written.
		m_basicInfo = _basic;
		m_extendedInfo = _extended;
		m_iconURL = _iconurl;
		m_itemID = _itemID;
		m_providerID = _providerID;
		m_subType = _subType;
	}
	
	public Object getJsonData() {
	    return jsonData;
	}
	
	public void setJsonData(Object jsonData) {
		this.jsonData = jsonData;
	}
	
	/**
	 * Sets the static properties of the list item.
	 * 
	 * @param _key		The keys.
	 * @param _value	The string values.
	 */
	public final void setAttributes(int[] _key, String[] _value) {
		// The arrays are kept, not copied, so changing them afterwards changes the item.
		m_attributeTypes = _key;
		m_attributeValues = _value;
	}
	
	/**
	 * Returns the attribute keys of the list item.
	 * 
	 * @return	The property keys.
	 */
	public final int[] getAttributeKeys() {
		// This is the internal array, or null if no attributes were ever set or read.
		return m_attributeTypes;
	}
	
	/**
	 * Returns the attribute values of the list item.
	 * 
	 * @return	The property values. 
	 */
	public final String[] getAttributeValues() {
		return m_attributeValues;
	}
	
	// ---------- I/O functions -----------
	
	// write the class instance data
	@Override
	public void writeInstance(DataOutputStream _dos, int _protocol) throws IOException {
		// This order is the wire format: basic info, then attributes, then filters. The read
		// methods consume the same sequence, except the leading type int, which ListItemFactory
		// reads first.
		writeBasicInfo(_dos, _protocol);
		writeAttributes(_dos);
		writeFilters(_dos);
	}
	
	// write basic info; protocol 11 also carries item ID, provider ID and sub type
	private final void writeBasicInfo(DataOutputStream _dos, int _protocol) throws IOException {
		
		// Only protocol 11 carries item ID, provider ID and sub type. Writer and reader must use
		// the same protocol, or every following field is read from the wrong offset.
		if (_protocol == 11) {
		
			_dos.writeInt(m_type);
			_dos.writeUTF(m_basicInfo); 
			_dos.writeUTF(m_extendedInfo); 
			_dos.writeUTF(m_iconURL);
			_dos.writeUTF(m_itemID);
			_dos.writeInt(m_providerID);
			_dos.writeInt(m_subType);
		
		} else {
			_dos.writeInt(m_type);
			_dos.writeUTF(m_basicInfo); 
			_dos.writeUTF(m_extendedInfo); 
			_dos.writeUTF(m_iconURL);
		}
	}
	
	// write static properties
	private final void writeAttributes(DataOutputStream _dos) throws IOException {
		
		// A null key array is sent as count 0, which the reader treats as having no attributes.
		if ( m_attributeTypes != null ) {
			_dos.writeInt(m_attributeTypes.length);
			for (int i=0; i<m_attributeTypes.length; i++) {
				_dos.writeInt(m_attributeTypes[i]);
				_dos.writeUTF(m_attributeValues[i]);
			}
		} else {
			_dos.writeInt(0);
		}
	}
	
	// write filters
		private final void writeFilters(DataOutputStream _dos) throws IOException {
			
			if ( m_filterTypes != null ) {
				_dos.writeInt(m_filterTypes.length);
				for (int i=0; i<m_filterTypes.length; i++) {
					_dos.writeInt(m_filterTypes[i]);
					_dos.writeUTF(m_filterValues[i]);
				}
			} else {
				_dos.writeInt(0);
			}
		}
	
	// read every property
	public final ListItem read(DataInput _dis) throws IOException {
		
		// The protocol is fixed to 10, so item ID, provider ID and sub type are not read and keep
		// their current values.
		readBasicInfo(_dis, 10);
		readAttributes(_dis);
		readFilters(_dis);
		return this;
	}
	
	// read the class instance data
	public final ListItem read(DataInput _dis, int _protocol) throws IOException {
		
		readBasicInfo(_dis, _protocol);
		readAttributes(_dis);
		readFilters(_dis);
		
		return this;
	}
	
	// read basic info; protocol 11 also carries item ID, provider ID and sub type
	private final void readBasicInfo(DataInput _dis, int _protocol) throws IOException {
		
		switch (_protocol) {
		case 11:
			m_basicInfo = _dis.readUTF();
			m_extendedInfo = _dis.readUTF();
			m_iconURL = _dis.readUTF();
			m_itemID = _dis.readUTF();
			m_providerID = _dis.readInt();
			m_subType = _dis.readInt();
		
			break;
		default:
			m_basicInfo = _dis.readUTF();
			m_extendedInfo = _dis.readUTF();
			m_iconURL = _dis.readUTF();
			
		}
	}
	
	// read static attributes
	private final void readAttributes(DataInput _dis) throws IOException {
		
		int propertyLength = _dis.readInt();
		// A count of zero or less leaves the existing arrays untouched, so a reused item keeps its
		// earlier attributes.
		if (propertyLength>0) {
			List<Integer> types = new ArrayList<Integer>();
			List<String> values = new ArrayList<String>();
			for (int i=0; i<propertyLength; i++) {
				int type = _dis.readInt();
				String value = _dis.readUTF();
				types.add(Integer.valueOf(type));
				values.add(value);
			}
			m_attributeTypes = toIntArray(types);
			m_attributeValues = values.toArray(new String[values.size()]);
		}
	}
	
	// converts a list of integers into an int array
	private static int[] toIntArray(List<Integer> _list) {
		int[] result = new int[_list.size()];
		for (int i=0; i<result.length; i++) {
			result[i] = _list.get(i).intValue();
		}
		return result;
	}
	
	// read filters
	private final void readFilters(DataInput _dis) throws IOException {
		
		int propertyLength = _dis.readInt();
		if (propertyLength>0) {
			List<Integer> types = new ArrayList<Integer>();
			List<String> values = new ArrayList<String>();
			for (int i=0; i<propertyLength; i++) {
				int type = _dis.readInt();
				String value = _dis.readUTF();
				types.add(Integer.valueOf(type));
				values.add(value);
			}
			m_filterTypes = toIntArray(types);
			m_filterValues = values.toArray(new String[values.size()]);
		}
	}
	
	
	/**
	 * Returns the value of a static string property if available.
	 * 
	 * @param	_key	The property key
	 * 
	 * @return	A string value or an empty string for String.
	 */
	
	protected final String getStringProperty(int _key){
		String value=null;
		try{
			// A missing key, null arrays or an index error all end in the empty string. With
			// duplicate keys, the first match wins.
			value = "";
			for (int i=0; i<m_attributeTypes.length; i++) {
				if (m_attributeTypes[i]==_key){
					value=m_attributeValues[i];
					break;
				}
			}
		}
		catch (Exception e) {
			
		}
		return value;
		
	}
	
	/**
	 * Returns the value of a static int property if available.
	 * 
	 * @param	_key	The property key
	 * 
	 * @return	A integer value or -1 for integer.
	 */

	protected final int getIntProperty(int _key){
		int value=0;
		try{
			// -1 covers a missing key, null arrays and text that does not parse, such as "abc". A
			// stored -1 looks the same.
			value = -1;
			for (int i=0; i<m_attributeTypes.length; i++) {
				if (m_attributeTypes[i]==_key){
					value=Integer.parseInt(m_attributeValues[i]);
					break;
				}
			}
		}
		catch (Exception e) {
			
		}
		return value;
		
	}
	
	/**
	 * Returns the value of a static long property if available.
	 * 
	 * @param	_key	The property key
	 * 
	 * @return	A long value or -1 for long.
	 */
	
	protected final long getLongProperty(int _key){
		long value=0;
		try{
			// This has the same fallback as getIntProperty. A value written with
			// String.valueOf(long) parses back exactly.
			value = -1;
			for (int i=0; i<m_attributeTypes.length; i++) {
				if (m_attributeTypes[i]==_key){
					value=Long.parseLong(m_attributeValues[i]);
					break;
				}
			}
		}
		catch (Exception e) {
			
		}
		return value;
		
	}
	
	/**
	 * Returns the value of a static double property if available.
	 * 
	 * @param	_key	The property key
	 * 
	 * @return	A double value or -1 for double.
	 */

	protected final double getDoubleProperty(int _key){
		double value=0;
		try{
			// -1 also results from text that does not parse, so a stored coordinate of -1.0 cannot
			// be told apart from a missing one.
			value = -1;
			for (int i=0; i<m_attributeTypes.length; i++) {
				if (m_attributeTypes[i]==_key){
					value=Double.parseDouble(m_attributeValues[i]);
					break;
				}
			}
		}
		catch (Exception e) {
			
		}
		return value;
		
	}
	
	/**
	 * Returns the value of a static boolean property if available.
	 * 
	 * @param	_key	The property key
	 * 
	 * @return	A boolean value or false for boolean (analyzes "true" for success).
	 */

	protected final boolean getBooleanProperty(int _key){
		boolean value=false;
		try{
			value = false;
			for (int i=0; i<m_attributeTypes.length; i++) {
				if (m_attributeTypes[i]==_key){
					// Only "true", in any case, gives true; "1" gives false.
					value=Boolean.parseBoolean(m_attributeValues[i]);
					break;
				}
			}
		}
		catch (Exception e) {
			
		}
		return value;
		
	}
	
	
	@Override
	public String toString() {
		return "ListItem " + m_type;
	}
}
