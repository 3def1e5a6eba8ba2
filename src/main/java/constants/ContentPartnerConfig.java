/*
 * Fixed integer IDs for content partners; the private constructor keeps the class from being
 * instantiated.
 */
package constants;

public class ContentPartnerConfig {
	
	private ContentPartnerConfig() {}
		
	/**
	 * ContentPartner IDs
	 */
	// 0..999
	public final static int CONTENT_PARTNER_MELVITRA_ID = 1;
	public final static int CONTENT_PARTNER_SZENE1_ID = 4;
	public final static int CONTENT_PARTNER_FACEBOOK_ID = 5;
	public final static int CONTENT_PARTNER_MOBIZ_ID = 7;
	public final static int CONTENT_PARTNER_ORANGEAT_ID = 8;
	public final static int CONTENT_PARTNER_TELERING_ID = 12;
	public final static int CONTENT_PARTNER_WIESN_APP_ID = 14;
    public final static int CONTENT_PARTNER_ROSENHEIM_ID = 101;
    
	public final static int CONTENT_PARTNER_LASTFM_ID = 10;
	
	public final static int CONTENT_PARTNER_PREISJAEGER = 31;
	public final static int CONTENT_PARTNER_SPARFREUNDE = 32;
	
	public final static int CONTENT_PARTNER_SONY_FANTA4 = 5001;
}
