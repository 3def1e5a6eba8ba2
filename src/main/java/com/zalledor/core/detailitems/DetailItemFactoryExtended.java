package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.BasicDetailItem;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.DetailItemFactory;

import java.io.DataInput;
import java.io.IOException;

public final class DetailItemFactoryExtended extends DetailItemFactory {

    /**
     * Reads one item: a leading int type code, then the body for that type. The caught exception
     * covers both the type read and the body read; a stream failure is passed on to the caller,
     * any other failure is printed and null is returned.
     */
    public static final DetailItem readInstance(DataInput _dis, final int _protocol) throws IOException {

	DetailItem item = null;

	try {

	    final int type = _dis.readInt();

	    switch (type) {

	    // User list item
	    case 10:
		item = new UserDetailItemExtended().read(_dis, _protocol);
		break;

	    // User profile and own user profile
	    case 60:
	    // Both profile type codes share one class.
	    case 1111:
		item = new UserProfileDetailItemExtended().read(_dis, _protocol);
		break;

	    // Event list item
	    case 100:
		item = new EventDetailItemExtended().read(_dis, _protocol);
		break;

	    // Tent
	    case 1012:
		item = new TentDetailItemExtended().read(_dis, _protocol);
		break;

	    // Dashboard list item
	    case 10000:
		item = new DashboardDetailItemExtended().read(_dis, _protocol);
		break;

	    // Venue info
	    case 4000:
		item = new VenueInfoDetailItemExtended().read(_dis, _protocol);
		break;
		
	    //Content: Wine menu
	    case 8007:
	    	item = new WineMenuDetailItemExtended().read(_dis, _protocol);
	    	break;
	    	
	    //Content: Restaurant
	    case 8003:
	    	item = new RestaurantDetailItemExtended().read(_dis, _protocol);
	    	break;
	    	
	    //Content: Menu
	    case 8006:
	    	item = new MenuDetailItemExtended().read(_dis, _protocol);
	    	break;
	    	
	    //Content: Hotel
	    case 8002:
	    	item = new HotelDetailItemExtended().read(_dis, _protocol);
	    	break;
	    	
	    //Content: Offer
	    case 8004:
	    	item = new OfferDetailItemExtended().read(_dis, _protocol);
	    	break;
	    	
	    //Content: Place
	    case 8009:
	    	item = new PlaceDetailItemExtended().read(_dis, _protocol);
	    	break;
	    
	    // An unknown type code is still read through the generic item, and the code is passed on
	    // so the item keeps its type.
	    default:
		item = new BasicDetailItem(type).read(_dis, _protocol);
	    }

	} catch (IOException e) {
	    throw e;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return item;

    }

}
