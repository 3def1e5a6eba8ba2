/*
 * Contract for items placed on a map: identity, provider, icon, coordinates and balloon text. The
 * factory's getLocationList picks out the list entries that implement it.
 */
package com.zalledor.core.listitems;

public interface ILocationListItem
{
    public abstract String getID();

    public abstract String getSourceID();

    public abstract int getType();

    public abstract int getProvider();

    public abstract String getIconURL();

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract String getMapBalloonTitle();

    public abstract String getMapBalloonSubTitle();
}
