package com.zalledor.core.connector;

/**
 * Uses a long user id with version fields; unregistering takes a role.
 */
public interface IPushHotelConnector {

    public abstract boolean registerForPush(long userID, String pushID, int role, String osVersion, String appVersion, int period);

    public abstract boolean unRegisterFromPush(int role);

}
