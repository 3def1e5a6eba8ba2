/*
 * Coupon item that adds a redeemed test and a readable text form.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.CouponListItem;

public class CouponListItemExtended
    extends CouponListItem
{
    public final boolean isRedeemed()
    {
        return getIntProperty(7) == 1;
    }

    public String toString()
    {
        // For basic info "Spa" with slot 7 equal to 1, this yields "CouponListItem Spa, 1".
        return "CouponListItem ".concat(new StringBuilder(String.valueOf(getBasicInfo())).append(", ").append(getIntProperty(7)).toString());
    }
}
