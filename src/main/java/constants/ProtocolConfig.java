package constants;

/**
 * The protocol versions as the servers name them.
 */
public final class ProtocolConfig {

	private ProtocolConfig() {}

	/**
	 * The protocol string sent with a request, the version's number, e.g. "11" for 11.
	 */
	public static final String getMelvitraProtocolString(int _protocolVersion) {
		return Integer.toString(_protocolVersion);
	}
}
