package com.zalledor.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalledor.core.R;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

/**
 * Paged list: it requests pagingResults items per call and appends the next page when the user
 * scrolls near the end.
 */
public abstract class BasePagedListActivity extends BaseListActivity {
	private static final String TAG = BaseListActivity.class.getSimpleName();

	/** Handles the amount of data requested from server */
	protected int pagingResults = 20;
	
	/** A boolean which checks if the user is currently loading something.
	 * It'll be necessary for the scolling part  ;)*/
	protected boolean isLoading = false;
	protected boolean isFinished = false;
	
	/** Keeping track of our current index */
	protected int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		
		// This runs before super.onCreate, so anything the base class starts there already sees
		// the subclass page size.
		setPagingResult();
		
		super.onCreate(_savedInstanceState);
		
		 //Here we define the endless scrolling Part
		AbsListView.OnScrollListener list = new AbsListView.OnScrollListener() {
             /* dont use this, but it's a interface-method :) */ 
			public void onScrollStateChanged(AbsListView view, int scrollState) { }

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
           
				/** The first if-clause is opposed the first item of the current list */
				if(firstVisibleItem > totalItemCount - (visibleItemCount + 2)
                        /** The second if-clause makes sure that the
                            list isn't currently loading something.*/
                        && isLoading == false
                        /** The third if-clause checks if the list is actually already there and 
                         * the user is already using it. */
                        && totalItemCount != 0
                        /** We'll use this if-ckause to decide if we're done and to prevent
                         * the program from downloading and downloading and downloading. */
                        && isFinished == false
                        /** This again is just another check whether we've reached the end or not. */
                        && m_items.size()%pagingResults == 0){
                        // The index is advanced before the request so that loadContent() fetches
                        // the next page. isLoading blocks repeat triggers until postLoadExecute
                        // clears it.
                        currentIndex = currentIndex + pagingResults;
                        isLoading = true;
                        /** Load the next entries. */
                        new LoadContent().execute();
                    }
            }
		
		};
		m_listView.setOnScrollListener(list);
	}

	/********************************************************************************************************************
	 * USER-Implementation-/Call-Methods																				*
	 ********************************************************************************************************************/
	
	/** Call before preloading procedures happen. */
	@Override
	public void preLoadExecute() {
		// default empty.
	}
	
	/** Loads the next page of content starting at <code>currentIndex</code>. */
	@Override
	protected List<ListItem> loadContent() {
		return loadContent(currentIndex, pagingResults);
	}
	
	/**
	 * <p>Implement this method and return a list with ListItems.
	 * The addapter will set up itself automatically. Remember to honor
	 * the <code>currentIndex</code> and <code>pagingResults</code> values passed as parameters.</p>
	 * 
	 * @param _index Reference index to an exisiting list
	 * @param _count Amount of items to be loaded from the server
	 * @return List of ListItems
	 */
	protected abstract List<ListItem> loadContent(int _index, int _count);
	
	/**
	 * Set <code>pagingResults</code>, how much content should be loaded.
	 * Default is 20, change that default by overriding this method.
	 */
	protected void setPagingResult() {
		// Default page size is 20. Overrides must assign pagingResults here.
		pagingResults = 20;
	}
	/********************************************************************************************************************
	 * BASE-Call-Methods																								*
	 ********************************************************************************************************************/
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onListItemClick(ListView _listVIew, View _view, int _position, long _id) {
		/** Ignore clicks on the loading item at the end of the list. */
		if (m_items.size() != _position)
			super.onListItemClick(_listVIew, _view, _position, _id);
	}
	
	@Override
	public void postLoadExecute(List<ListItem> _items) {
		Log.v(TAG, "onPostExecute");
		
		// currentIndex 0 means the first page: it replaces the items and builds the adapter. Later
		// pages are appended to the existing adapter.
		if(currentIndex == 0) {
			m_lastFetch = System.currentTimeMillis();
			if(_items == null || _items.size() == 0){
				m_noResults = (LinearLayout)findViewById(R.id.general_noresult);
				m_noResults.setVisibility(View.VISIBLE);
				
				m_progressView.setVisibility(View.GONE);
			} else {
				m_items = _items;

				/* Set adapter. */
				setAdapter();
				
				m_noResults = null;
				
				/*
				if the user implemented these attributes
				he would like to use a background. 
				*/
				if(m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0)
					m_adapter.setAlternatingBackground(getResources(), 
							m_listBackgroundResId1, m_listBackgroundResId2);			
				setListAdapter(m_adapter);
		        m_progressView.setVisibility(View.GONE);
				m_listView.setVisibility(View.VISIBLE);
			}
		} else {
			/* If this is not the first load, add the new items to the current adapter. */
			m_adapter.addItem(_items);
		}
		isLoading = false;
		
		/** The adapter may still be null if the first load returned no items. */
		if(m_adapter != null) {
			// The loading row stays only while the last page was full and non-empty. Example: a
			// page size of 20 continues at 40 items and stops at 35, and a full final page costs
			// one extra empty request before isFinished is set.
			if((m_items.size()%pagingResults == 0) && _items != null && !(_items.size()==0)){
				m_adapter.setLoadingItem(true);
			} else {
				isFinished = true;
				m_adapter.setLoadingItem(false);
			}
		}
	}
}
