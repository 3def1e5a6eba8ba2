/*
 * Taxi map marker that implements ILocationListItem. Like the other POI markers, it keeps the ID
 * in slot 0, the provider in slot 1, longitude in slot 2, latitude in slot 3 and distance in slot
 * 4.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.MapPoiTaxiListItem;

public class MapPoiTaxiListItemExtended
    extends MapPoiTaxiListItem
    implements ILocationListItem
{
    public MapPoiTaxiListItemExtended()
    {

    }

    public String getTitle()
    {
        return getBasicInfo();
    }

    public String getSubtitle()
    {
        return getExtendedInfo();
    }

    /**
     * Distance is not part of ILocationListItem and can only be reached through this class's type.
     */
    public Double getDistance()
    {
        return getDoubleProperty(4);
    }

    public int getItemProviderId()
    {
        return getIntProperty(1);
    }

    public double getLatitude()
    {
        return getDoubleProperty(3);
    }

    public double getLongitude()
    {
        return getDoubleProperty(2);
    }

    public String getID()
    {
        return getStringProperty(0);
    }

    public String getSourceID()
    {
        return getID();
    }

    public int getProvider()
    {
        return getIntProperty(1);
    }

    public String getIconURL()
    {
        return getBasicIconURL();
    }

    /**
     * Balloon text reuses the title and subtitle getters rather than reading properties itself.
     */
    public String getMapBalloonTitle()
    {
        return getTitle();
    }

    public String getMapBalloonSubTitle()
    {
        return getSubtitle();
    }
}
