/*
 * Gives partner clients fixed integer IDs and sorts any ID into festival, club/bar, radio or hotel
 * groups by numeric range. Some IDs are copied from ContentPartnerConfig and the rest are
 * literals. Each range check reads only its argument, and the festival check also reads the Wiesn
 * app constant. The private constructor leaves only the static members to use.
 */
package constants;

/**
 * This class defines all partner clients statically
 */
public class PartnerClientConfig {
	
	private PartnerClientConfig() {}
	
	/**
	 * Both bounds are inclusive, so 100 to 1000 passes, plus the single ID 14 held by
	 * PartnerClientWiesnAppID. For example, PARTNER_CLIENT_PUSH_WKO_TIROL (1001) returns false and
	 * PartnerClientLoveAtID (15) returns false.
	 */
	public static final boolean isFestivalClient(int _partnerClientID) {
		return ( (_partnerClientID>=100 && _partnerClientID<=1000) || 
				 _partnerClientID==PartnerClientWiesnAppID);
	}
	
	/**
	 * Inclusive from 100000 to 199999; every PARTNER_CLIENT_CLUB_ constant below, from 100001 up
	 * to 102001, falls in this range.
	 */
	public static final boolean isClubBarClient(int _partnerClientID) {
		return (_partnerClientID>=100000 && _partnerClientID<=199999);
	}	
	
	/**
	 * Inclusive from 10000 to 19999: PARTNER_CLIENT_RADIO_LIFE_RADIO_ID (10001) passes and
	 * PARTNER_CLIENT_PREISJAEGER (31) does not.
	 */
	public static final boolean isRadioClient(int _partnerClientID) {
		return (_partnerClientID>=10000 && _partnerClientID<=19999);
	}	
	
	/**
	 * Both bounds are exclusive, unlike the other checks: PARTNER_CLIENT_HOTEL_TEST (200000)
	 * returns false, 200001 through 200401 return true, and 300000 returns false.
	 */
	public static final boolean isHotelClient(int _partnerClientID) {
		return (_partnerClientID>200000 && _partnerClientID<300000);
	}
	
	/**
	 * These aliases are compile-time constants taken from ContentPartnerConfig, so a partner
	 * client and its content partner share one ID.
	 */
	public final static int PartnerClientMelvitraID = ContentPartnerConfig.CONTENT_PARTNER_MELVITRA_ID;
	public final static int PartnerClientSzene1ID = ContentPartnerConfig.CONTENT_PARTNER_SZENE1_ID;
	public final static int PartnerClientMobizID = ContentPartnerConfig.CONTENT_PARTNER_MOBIZ_ID;
	public final static int PartnerClientOrangeATID = ContentPartnerConfig.CONTENT_PARTNER_ORANGEAT_ID;
	public final static int PartnerClientTeleringID = ContentPartnerConfig.CONTENT_PARTNER_TELERING_ID;
	public final static int PartnerClientLoveAtID = 15;
	/**
	 * Besides naming this client, the value is the one exception that isFestivalClient accepts
	 * outside its 100 to 1000 range.
	 */
	public final static int PartnerClientWiesnAppID = ContentPartnerConfig.CONTENT_PARTNER_WIESN_APP_ID;
	
	// push
    public final static int PARTNER_CLIENT_PUSH_WKO_TIROL = 1001;
	
	// tourism clients
	public final static int PARTNER_CLIENT_HOTEL_TEST = 200000;
	public final static int PARTNER_CLIENT_HOTEL_MUEHLDORF = 200001;
	public final static int PARTNER_CLIENT_HOTEL_ALMESBERGER = 200101;
	public final static int PARTNER_CLIENT_HOTEL_INNSHOLZ = 200102;
	public final static int PARTNER_CLIENT_HOTEL_CHRISTKINDLWIRT = 200201;
	public final static int PARTNER_CLIENT_HOTEL_GUGLWALD = 200301;
	public final static int PARTNER_CLIENT_HOTEL_SPITZ_LINZ = 200401;
	
    /**
     * The 3xxxxx and 4xxxxx IDs fall in none of the four ranges, so every check returns false for
     * them.
     */
    public final static int PARTNER_CLIENT_ITOURISM_TEST = 300000;
    public final static int PARTNER_CLIENT_ITOURISM_FELDKIRCHEN = 300001;
    
    public final static int PARTNER_CLIENT_IGENERAL_TEST = 400000;    
    public final static int PARTNER_CLIENT_SEGWAY_STEYR = 400001;
    public final static int PARTNER_CLIENT_UNICUSA = 400101;
    public final static int PARTNER_CLIENT_CARLOVERS = 400201;
	
	// tirol spezials
	public final static int PARTNER_CLIENT_HAKA_KUECHE = 20;
	public final static int PARTNER_CLIENT_INNSBRUCK = 40;
	
	/**
	 * Hayfly (13), Sony Fanta4 (5001) and KarriereAT (6001) match none of the range checks.
	 */
	public final static int PartnerClientHayflyID = 13;
	public final static int PartnerClientSonyFanta4ID = ContentPartnerConfig.CONTENT_PARTNER_SONY_FANTA4;
	public final static int PartnerClientKarriereATID = 6001;
	
	/**
	 * RADIO CLIENTS
	 */
	public final static int PARTNER_CLIENT_RADIO_LIFE_RADIO_ID = 10001;
	/**
	 * Comes from ContentPartnerConfig as 101, which isFestivalClient accepts and isRadioClient
	 * rejects.
	 */
	public final static int PARTNER_CLIENT_ROSENHEIM = ContentPartnerConfig.CONTENT_PARTNER_ROSENHEIM_ID;
    public final static int PARTNER_CLIENT_PREISJAEGER = ContentPartnerConfig.CONTENT_PARTNER_PREISJAEGER;
    
    
	/**
	 * clients >100000 && <200000 -> these are bars, clubs, discos...
	 */
    // discos
    public final static int PARTNER_CLIENT_CLUB_DISCO_BALI = 100701;	    
    public final static int PARTNER_CLIENT_CLUB_EXTRA_NACHTLEBEN = 100702;
    
    // clubs
    public final static int PARTNER_CLIENT_CLUB_OUTBACK_ROADHOUSE = 102001;
	public final static int PARTNER_CLIENT_CLUB_NACHTWERFT = 100501;
	
	// lokale Runde (100601 - 100699)
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE = 100608;	
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_FIFTY_FIFTY = 100601;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_BEL_WEIBERN = 100602;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_ISOLA_BELLA = 100603;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_KKDU = 100604;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_SUGAR_FREE = 100605;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_WATERGATE = 100606;
	public final static int PARTNER_CLIENT_CLUB_LOKALRUNDE_SUGAR_FREE_SATTLEDT = 100607;
	
	
	
	// clubs
	public final static int PARTNER_CLIENT_CLUB_LUSTHOUSE_HAAG = 100004;
	public final static int PARTNER_CLIENT_CLUB_EVERS = 100002;
	public final static int PARTNER_CLIENT_CLUB_ROX_LINZ = 100003;
	/**
	 * 101001 is outside the 1001xx Bollwerk block, while Mausefalle Graz is 100110 inside it.
	 */
	public final static int PARTNER_CLIENT_CLUB_MAUSEFALLE_SCHWEIZ = 101001;
	
	// bollwerk 1001xx
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_GRAZ = 100101;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_LIEZEN = 100102;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_BAERNBACH = 100103;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_KLAGENFURT = 100104;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_NIKLASDORF = 100105;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_BABYO = 100106;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_GRANITZER = 100107;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_TOLLHAUS_WEIZ = 100108;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_TOLLHAUS_NEUMARKT = 100109;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_MAUSEFALLE_GRAZ = 100110;
	public final static int PARTNER_CLIENT_CLUB_BOLLWERK_ALMRAUSCH_WEIZ = 100111;
	
	// c4 Dance Club 1009xx
	public final static int PARTNER_CLIENT_CLUB_C4_DANCECLUB = 100901;
	
	// Far Out Bielefeld 1003XX
	public final static int PARTNER_CLIENT_CLUB_FAR_OUT_BIELEFELD = 100301;
	
	// Couture 1008XX
	public final static int PARTNER_CLIENT_CLUB_COUTURE = 100801;
	
	
	// iclub 1002xx (Graz/Leibnitz)
	public final static int PARTNER_CLIENT_CLUB_ICLUB_GRAZ = 100201;
	public final static int PARTNER_CLIENT_CLUB_ICLUB_LEIBNITZ = 100202;
	
	// posthof 1004xx (Linz)
	public final static int PARTNER_CLIENT_CLUB_POSTHOF_LINZ = 100401;
	public final static int PARTNER_CLIENT_CLUB_POSTHOF_LINZ_2 = 100402;
	
	// k3 1005xx
	public final static int PARTNER_CLIENT_CLUB_K3_WIEN = 100503;
	public final static int PARTNER_CLIENT_CLUB_K3_LINZ = 100504;
	
	// empire
	public final static int PARTNER_CLIENT_CLUB_EMPIRE_WIEN = 100502;
	public final static int PARTNER_CLIENT_CLUB_EMPIRE_ST_MARTIN = 100001;
}
