package com.zalledor.core.facebook;

/**
 * Supplies the app id and permission list for FacebookHelper's config constructor.
 */
public interface IFacebookConfig
{
    /**
     * get application id
     * @return app-id string
     */
    String getAppID();

    /**
     * get application permissions
     * @return array of strings containing application permissions
     */
    String[] getAppPermissions();
}
