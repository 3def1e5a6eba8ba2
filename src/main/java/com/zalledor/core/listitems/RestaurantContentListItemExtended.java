/*
 * Restaurant content entry that exposes title and subtitle from the basic and extended info, and
 * ID, provider, list flag and photo URL from slots 1, 2, 6 and 5.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.RestaurantContentListItem;

public class RestaurantContentListItemExtended
    extends RestaurantContentListItem
{
    /**
     * No-argument constructor, which the factory uses.
     */
    public RestaurantContentListItemExtended() { }

    public String getTitle()
    {
        return getBasicInfo();
    }

    public String getSubTitle()
    {
        return getExtendedInfo();
    }

    public String getID()
    {
        return getStringProperty(1);
    }

    public int getProvider()
    {
        return getIntProperty(2);
    }

    public int getHasListFlag()
    {
        return getIntProperty(6);
    }

    public String getPhotoUrl() { return getStringProperty(5); }

}
