/*
 * Builds job alarm detail items of type TYPE_JOB_ALARM. getInstance sets the basic title data from
 * _name and _uaid, then stores each search setting and count as a string under its I_ key.
 */
package com.melvitra.shared.detailitems;

/**
 * A JobAlarmDetailItem adds all fields which are not covered
 * by the standard items for a JobAlarm Item.
 */
public class JobAlarmDetailItem extends DetailItem
{
    /**
     * Keys are distinct and span 0 to 12, with 2 unused. They are declared out of numeric order,
     * and indexSpecific below lists them in its own order.
     */
    public final static int I_ITEM_ID       =   0;
    public final static int I_PROVIDER_ID   =   1;
    public final static int I_CATEGORY_ID   =   6;
    
    public final static int I_SEARCH_TERM   =   5;
    public final static int I_LOCATION      =   3;
    public final static int I_LBS_RADIUS    =   4;
    public final static int I_LBS_LONGITUDE =   7;
    public final static int I_LBS_LATITUDE  =   8;
    public final static int I_NEW_JOBS_TODAY=   9;
    public final static int I_CATEGORY_NAME =   10;
    public final static int I_COMPANY_ID    =   11;
    public final static int I_JOB_COUNT     =   12;

    public JobAlarmDetailItem()
    {
        super(TYPE_JOB_ALARM);
    }

    public static JobAlarmDetailItem getInstance(
            final String _itemId,
            final int _providerId,
            final int _categoryId,
            final int _uaid,
            final String _name,
            final String _searchTerm,
            final String _location,
            final double _longitude,
            final double _latitude,
            final int _radius,
            final int _newJobs,
            final String _categoryName,
            final String _companyId,
            final int _jobCount)
    {

        // setBasicInfo gets _name as the title, _uaid as text for the subtitle, an empty image URL
        // and _itemId. Its last argument is the literal 6001 whatever the caller passes, while
        // _providerId is stored only under I_PROVIDER_ID.
        JobAlarmDetailItem jaDetailItem = new JobAlarmDetailItem();

        //BasicItem setup		
        jaDetailItem.setBasicInfo(_name,
                String.valueOf(_uaid),
                "",
                _itemId,
                6001);

        int[] indexSpecific = {
            I_ITEM_ID,
            I_PROVIDER_ID,
            I_CATEGORY_ID,
            I_SEARCH_TERM,
            I_LOCATION,
            I_LBS_LONGITUDE,
            I_LBS_LATITUDE,
            I_LBS_RADIUS,
            I_NEW_JOBS_TODAY,
            I_CATEGORY_NAME,
            I_COMPANY_ID,
            I_JOB_COUNT
        };

        // Follows indexSpecific entry by entry. _itemId, _searchTerm, _location, _categoryName and
        // _companyId go in as given, null included, and numbers become decimal text: a radius of
        // 25 gives "25".
        String[] dataSpecific = {
            _itemId,
            String.valueOf(_providerId),
            String.valueOf(_categoryId),
            _searchTerm,
            _location,
            String.valueOf(_longitude),
            String.valueOf(_latitude),
            String.valueOf(_radius),
            String.valueOf(_newJobs),
            _categoryName,
            _companyId,
            String.valueOf(_jobCount)
        };

        jaDetailItem.setIdentifiers(indexSpecific, dataSpecific);

        return jaDetailItem;
    }


    public String toString()
    {
        // Prefixes the title with the class label; if getTitle returns null, String.concat throws
        // NullPointerException.
        String sReturn = "JobAlarmDetailItem ".concat(this.getTitle());
        return sReturn;
    }

}
