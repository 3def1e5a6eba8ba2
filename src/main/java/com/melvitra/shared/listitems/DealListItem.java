package com.melvitra.shared.listitems;

public class DealListItem extends ListItem {

	/**
	 * Deal ID.
	 */
	public static final int I_DEALID 					= 0;
	
	/**
	 * Provider ID.
	 */
	public static final int I_DEAL_PROVIDER 			= 1;

	/**
	 * Time stamp.
	 */
	public static final int I_DATE_TIMESTAMP 			= 10;
	
	/**
	 * Deal category.
	 */
	public static final int I_CATEGORY 					= 11;
	
	/**
	 * Price.
	 */
	public static final int I_PRICE 					= 12;
	
	/**
	 * Date String. Show to the user.
	 */
	public static final int I_DATE_STRING 				= 13;
	
	
	/**
	 * Number of comments counter.
	 */
	public static final int I_COMMENT_COUNT 			= 20;
	
	/**
	 * Number of votes counter.
	 */
	public static final int I_VOTE_COUNT 				= 21;
	

	
	/**
	 * Constructs an deal list item.
	 */
	protected DealListItem() {
		// ListItemFactory has no case for 8500, so a deal read through the factory comes back as a
		// BasicListItem of type 8500.
		super(8500);
	}
	
	/**
	 * Creates a new{@link DealListItem}.
	 *
	 * @param _title			Title of the deal.
	 * @param _subtitle			Description.
	 * @param _iconURL			Image URL.
	 * @param _contentID		ID of the deal
	 * @param _contentPartnerID ID of the provider
	 * @param _dateTimestamp	Timestamp
	 * @param _category			Category
	 * @param _price			Price
	 * @param _commentCount 	Number of comments
	 * @param _voteCount 		Number of votes
	 * @param _dateString 		Date as String. Can be flexible set by the provider and will show to the user.
	 * 
	 * @return a new instance
	 */
	public static final DealListItem getInstance(String _title, String  _subtitle, String _iconURL, String _contentID, int _contentPartnerID, String _dateTimestamp, String _category, String _price, int _commentCount, int _voteCount, String _dateString) {
		DealListItem item = new DealListItem();
		item.setBasicInfo(_title,_subtitle, _iconURL, _contentID, _contentPartnerID, 0);
		// Lookup is by key, not position, so I_DATE_STRING coming last does no harm; only the
		// index pairing of keys and values matters. String arguments must be non-null before
		// writing, because writeUTF rejects null.
		item.setAttributes(new int[] { I_DEALID, I_DEAL_PROVIDER, I_DATE_TIMESTAMP, I_CATEGORY, I_PRICE, I_COMMENT_COUNT, I_VOTE_COUNT, I_DATE_STRING} ,new String[] { _contentID, String.valueOf(_contentPartnerID), _dateTimestamp, _category, _price, String.valueOf(_commentCount), String.valueOf(_voteCount), _dateString });
		return item;
	}
}
