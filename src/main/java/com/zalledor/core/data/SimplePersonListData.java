package com.zalledor.core.data;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

public class SimplePersonListData {

	private int m_userid;
	/**
	 * The only constructor assigns every field, so these initial values never survive
	 * construction.
	 */
	private int m_communityid = 0;
	private int m_status = 4;
	private int m_permissions = 0;
	private String m_name = "";
	private String m_nameSuffix = "";
	
	public SimplePersonListData(int _userid, int _communityid, int _status,
			int _permissions, String _name, String _nameSuffix) {
		this.m_userid = _userid;
		this.m_communityid = _communityid;
		this.m_status = _status;
		this.m_permissions = _permissions;
		this.m_name = _name;
		this.m_nameSuffix = _nameSuffix;
	}

	/**
	 * @return the userid
	 */
	public int getM_userid() {
		return m_userid;
	}

	/**
	 * @param _userid the m_userid to set
	 */
	public void setM_userid(int _userid) {
		this.m_userid = _userid;
	}

	/**
	 * @return the m_communityid
	 */
	public int getM_communityid() {
		return m_communityid;
	}

	/**
	 * @param _communityid the m_communityid to set
	 */
	public void setM_communityid(int _communityid) {
		this.m_communityid = _communityid;
	}

	/**
	 * @return the m_status
	 */
	public int getM_status() {
		return m_status;
	}

	/**
	 * @param _status the m_status to set
	 */
	public void setM_status(int _status) {
		this.m_status = _status;
	}

	/**
	 * sets the permissions
	 * @param m_permissions
	 */
	public void setM_permission(int m_permissions) {
		this.m_permissions = m_permissions;
	}

	/**
	 * gets the permissions
	 * @return
	 */
	public int getM_permission() {
		return m_permissions;
	}

	/**
	 * @return the m_name
	 */
	public String getM_name() {
		return m_name;
	}
	/**
	 * @param _name the m_name to set
	 */
	public void setM_name(String _name) {
		this.m_name = _name;
	}
	
	
	/**
	 * Reads four ints and then two modified-UTF strings, in exactly the order writeToOuputStream
	 * writes them. Both methods must change together. A stream that ends early throws
	 * EOFException.
	 */
	public static SimplePersonListData getInstanceFromStream(DataInput _dis) throws IOException {
		SimplePersonListData personListData = null;
		
		int userid = _dis.readInt();
		int communityid = _dis.readInt();
		int status = _dis.readInt();
		int permissions = _dis.readInt();
		String name = _dis.readUTF();
		String nameSuffix = _dis.readUTF();
		
		personListData = new SimplePersonListData(userid, communityid, status, permissions, name, nameSuffix);

		return personListData;
	}

	/**
	 * Method to write a simplified SimplePerson to outputstream
	 * 
	 * @param _dos The DataOutputStream to write to
	 */
	public final void writeToOuputStream(DataOutputStream _dos) {
		// An IOException here is rethrown unchecked, so the caller learns that the stream may
		// hold a partial record.
		try {
			_dos.writeInt(m_userid);
			_dos.writeInt(m_communityid);
			_dos.writeInt(m_status);
			_dos.writeInt(m_permissions);
			// writeUTF throws NullPointerException for a null name or suffix, and that is not
			// caught here. A string over 65535 encoded bytes throws UTFDataFormatException, which
			// is caught above.
			_dos.writeUTF(m_name);
			_dos.writeUTF(m_nameSuffix);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * returns true if the user is a MelviTraUser
	 * @return
	 */
	public boolean isMelvitraUser() {
		// Community id 0 marks the user as a MelviTra user; any other id means another community.
		return m_communityid == 0;
	}

	public final String getNameSuffix() {
		return m_nameSuffix;
	}

	@Override
	public String toString() {
		// Shows only the name; ids, status and suffix are left out.
		return "SimplePerson "+m_name;
	}

}
