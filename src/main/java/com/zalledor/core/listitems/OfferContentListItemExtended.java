/*
 * Offer entry that implements IHasSubListItem. Besides title, subtitle, ID, provider and photo, it
 * exposes a price string from slot 3.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.OfferContentListItem;

public class OfferContentListItemExtended
    extends OfferContentListItem
    implements IHasSubListItem
{
    public String getTitle()
    {
        return getBasicInfo();
    }

    public String getSubTitle()
    {
        return getExtendedInfo();
    }

    /**
     * Reads slot 6, the same value getHasListFlag returns, which callers match against HAS_DETAIL
     * or HAS_LIST.
     */
    public int hasSubList()
    {
        return getIntProperty(6);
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

    public String getPrice()
    {
        return getStringProperty(3);
    }
}
