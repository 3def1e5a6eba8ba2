package com.zalledor.core.connector;

/**
 * Registration takes a user id, a push id and a role.
 */
public interface IPushConnector {

    public abstract boolean registerForPush(int userID, String pushID, int role);

    public abstract boolean unRegisterFromPush();

}
