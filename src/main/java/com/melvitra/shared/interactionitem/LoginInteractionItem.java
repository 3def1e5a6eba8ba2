package com.melvitra.shared.interactionitem;

/**
 * An interaction item containing a user login.
 */
public class LoginInteractionItem extends InteractionItem {

	/** Property key for user name property. */
	public static final int I_USERID 	= 1;
	/** Property key for user real name. */
	public static final int I_NAME 		= 2;
	/** Property key for e-mail address of user. */
	public static final int I_EMAIL 	= 3;
	/** Property key for image URL of user. */
	public static final int I_IMAGEURL 	= 4;
	
	/**
	 * Constructs and initializes the item.
	 */
	public LoginInteractionItem() {
		super(1700);
	}
	
	/**
	 * Returns a extended login interaction item instance.
	 * 
	 * @param _statusCode		The status code of the interaction. 
	 * @param _detailCode		The detail code of the interaction status.
	 * @param _shortInfo		A short information about the interaction.
	 * @param _extendedInfo		A extended information about the interaction.
	 * 
	 * @param _userID OPTIONAL	The name of the user which successfully has logged in (compatibility). 
	 * @param _name OPTIONAL	The real name of the user which successfully has logged in.
	 * @param _email OPTIONAL	The e-mail address of the user which successfully has logged in.
	 * @param _imageURL OPTIONAL	The image URL of the user which successfully has logged in.
	 * 
	 * @return	The login interaction item instance.
	 */
	public static final LoginInteractionItem getInstance(
		int _statusCode, int _detailCode, String _shortInfo, String _extendedInfo, 
		String _userID, String _name, String _email, String _imageURL ) {
		
		// Each optional argument is stored under the key at the same array position, so reordering
		// one array without the other swaps the stored user fields.
		LoginInteractionItem item = new LoginInteractionItem();
		item.setBasicInfo(_statusCode, _detailCode,_shortInfo, _extendedInfo);
		item.setIdentifiers(	new int[] { I_USERID, I_NAME, I_EMAIL, I_IMAGEURL },
								new String[] { _userID, _name, _email, _imageURL });
			
		return item;	
	}

	@Override
	public String toString() {
		// Only the status code is printed; the user name, e-mail and image URL are left out of the
		// string.
		return "LoginInteractionItem: " + getStatusCode();
	}

}
