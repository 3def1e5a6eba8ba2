/*
 * Team member entry with a rating that is read lazily from property slot 3 and can then be raised
 * locally.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.TeamMemberListItem;

public class TeamMemberListItemExtended
    extends TeamMemberListItem
{
    /**
     * A value of -1 marks the rating as not yet loaded; the constructor sets that value.
     */
    private int m_rating;
    public final String getName()
    {
        return getBasicInfo();
    }

    public final String getID()
    {
        return getStringProperty(0);
    }

    public final int getCID()
    {
        return getIntProperty(1);
    }

    public final int getRating()
    {
        // The first call replaces the -1 marker with slot 3; for example, slot 3 = 4 gives 4, and
        // after one rateOneUp the next call gives 5 without rereading the property.
        if(m_rating == -1)
            m_rating = getIntProperty(3);
        return m_rating;
    }
    public final void rateOneUp()
    {
        m_rating++;
    }


    public String toString()
    {
        return "TeamMemberListItemExtended/".concat(new StringBuilder(String.valueOf(getID().concat("/"))).append(getCID()).toString());
    }

    public TeamMemberListItemExtended()
    {
        super();
        m_rating = -1;
    }
}
