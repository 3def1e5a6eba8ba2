package com.zalledor.core.connector;

/**
 * Registration takes the client's uaid and uaid token, a platform id, the push registration token,
 * the client UDID and the partner client id; unregistering takes the partner client id.
 */
public interface IPushHotelConnector {

    public abstract boolean registerForPush(long _uaid, String _token, int _platformID, String _registrationToken, String _clientUDID, int _clientpartnerid);

    public abstract boolean unRegisterFromPush(int _clientpartnerid);

}
