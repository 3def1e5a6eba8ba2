/*
 * Hotel content entry that exposes title, subtitle, ID, provider, list flag and photo URL. It
 * reads the same slots as the menu, restaurant and offer content items.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.HotelContentListItem;

public class HotelContentListItemExtended
    extends HotelContentListItem
{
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

    public String getPhotoUrl()
    {
        return getStringProperty(5);
    }

}
