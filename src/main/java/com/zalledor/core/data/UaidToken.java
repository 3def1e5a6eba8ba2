package com.zalledor.core.data;

/**
 * Immutable pair of a numeric uaid and its token string, both fixed at construction.
 */
public class UaidToken {
	
	private final long m_uaid;
	private final String m_uaidToken;
	
	public UaidToken(long uaid, String uaidToken) {
		this.m_uaid = uaid;
		this.m_uaidToken = uaidToken;
	}

	/**
	 * @return the uaid
	 */
	public long getUaid() {
		return m_uaid;
	}

	/**
	 * @return the uaidToken
	 */
	public String getUaidToken() {
		return m_uaidToken;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		// Prints as "uaid: " followed by the id, a colon and the token.
		sb.append("uaid: "+m_uaid+":"+m_uaidToken);
		
		return sb.toString();
	}

}
