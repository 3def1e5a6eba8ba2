package com.zalledor.core.connector;

/**
 * Registration takes a platform id, the push registration token and the partner client id.
 */
public interface IPushConnector {

    public abstract boolean registerForPush(int _platformID, String _registrationToken, int _clientpartnerid);

    public abstract boolean unRegisterFromPush();

}
