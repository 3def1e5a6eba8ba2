/*
 * Shows the video list as a screen built on CustomHotelListAc. onCreate picks the layout, stores
 * the header logo and five menu views in inherited fields, and sets the sub-header caption.
 * loadContent supplies the items from GeneralApp's video list, and setAdapter wraps the item field
 * in a list adapter with a video icon.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.adapter.BaseHotelListAdapter;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public class VideoListAc extends CustomHotelListAc
{
	private static final String TAG = VideoListAc.class.getSimpleName() ;

	@Override
    protected void onCreate( Bundle _savedInstanceState )
    {
		Log.v( TAG, "[onCreate]") ;
		setContentView(R.layout.a_default_list);
		m_logo = (ImageView) findViewById(R.id.header_logo); 

		m_hotel = (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout) findViewById(R.id.welcome_lin_menu5);
		
		TextView headerTv= (TextView) findViewById(R.id.subheader_text);
		RelativeLayout headerRel= (RelativeLayout) findViewById(R.id.subheader_container);
		if(headerTv!= null){
			headerTv.setText(R.string.more_videos_caps);
			headerRel.setBackgroundResource(R.drawable.header_bar);
		}
  
      // Called last, so the layout and the inherited view fields are already assigned when the
      // base class's onCreate runs.
      super.onCreate( _savedInstanceState);

    }

	@Override
	protected List<ListItem> loadContent()
	{
	    // Comes from GeneralApp's cache, which fetches again after 240 minutes or when the cached
	    // list is empty.
	    return GeneralApp.getInstance().getVideoList();
	}

	@Override
	protected void setAdapter()
	{
		m_adapter = new BaseHotelListAdapter(this, m_items, R.drawable.ic_more_video);
	}
}
