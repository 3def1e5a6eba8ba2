/*
 * Builds transport records: the factory sets a single empty section and attribute, then title,
 * description, image URL, transport ID and content partner ID. It stores ID, partner, price and
 * link as text under keys 1, 2, 3 and 5, and attaches the given Object through setJsonData.
 */
package com.melvitra.shared.detailitems;

public class TransportDetailItem extends DetailItem{

	
	
	public final static int I_TRANSPORTID = 1;

	public final static int I_CONTENTPARTNERID = 2;
	
	public final static int I_PRICE = 3;
	
	public final static int I_LINK = 5;
	
    /**
     * constructor
     */
    public TransportDetailItem() {
    	super(8023);    	
    }


    @Override
    public String toString(){
    	// concat throws a NullPointerException if getTitle returns null.
    	return "TransportDetailItem ".concat(this.getTitle());
    }
    
    
	public final static TransportDetailItem getInstance(Object _val,
			String _title,
			String _description,
			String _imageURL,
			String _transportID,
			int _contentPartnerID,
			String _price,
			String _url)
	{

		TransportDetailItem ret = new TransportDetailItem();
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});
		
		ret.setBasicInfo(_title, _description, _imageURL, _transportID, _contentPartnerID);

		// String.valueOf on the price String gives the text "null" for a null price instead of
		// failing.
		ret.setIdentifiers(new int[]{I_TRANSPORTID, I_CONTENTPARTNERID, I_PRICE, I_LINK},
				new String[]{_transportID, String.valueOf(_contentPartnerID), String.valueOf(_price),_url}
		);
		
		ret.setJsonData(_val);
		
		return ret;
	}
}
