package com.zalledor.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.UserListAdapter;
import com.zalledor.core.ads.AdReceiver;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.listitems.UserListItemExtended;
import com.zalledor.core.utils.U;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * Activity that handles the UserList
 * 
 *
 */
public class BaseViewFlipperUserListActivity extends Activity implements AdapterView.OnItemClickListener, 
GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener, AdReceiver{

	final private static String TAG = "BaseViewFlipperUserListActivity";
	
	//Intent to start the activity with so it aims at the friend list
	public static final String INTENT_REQUEST_LIST = "com.zalledor.requestlist";
	/**
	 * Values for the INTENT_REQUEST_LIST extra. A missing extra (-1) or any other value falls to
	 * the default case, which shows the fan list first.
	 */
	public static final int INTENT_FRIENDSLIST = 101;
	public static final int INTENT_MEMBERLIST = 102;
	public static final int INTENT_FBLIST = 103;
	
	//Useful constants to handle the swiping gesture
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling whose vertical travel exceeds 250 px is ignored, so vertical list scrolling never
	 * flips pages.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Compared with the absolute horizontal fling velocity in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Dereferenced in onCreate and on every page change, so it must be non-null before onCreate
	 * runs, as must m_header, m_friendsImg, m_memberImg and m_fbImage.
	 */
	protected ViewFlipper m_flipper;
	protected ImageView m_friendsImg;
	protected ImageView m_memberImg;
	
	private ImageView m_adBanner = null;
	/**
	 * Stays null until an ad arrives. While it is null, onClick ignores taps on the banner.
	 */
	private String m_adUrl = null;

	/**
	 * Replaced as a whole by LoadFriends. After that task has run it is never null, because a null
	 * result becomes an empty list.
	 */
	List<ListItem> m_friends;
	UserListAdapter m_friendsAdapter;
	RelativeLayout m_friendsContainer;
	ListView m_friendslist;
	TextView m_friendsNoResult;
	LinearLayout m_friendsProgress;
	
	List<ListItem> m_member;
	UserListAdapter m_memberAdapter;
	RelativeLayout m_memberContainer;
	ListView m_memberList;
	TextView m_memberNoResult;
	LinearLayout m_memberProgress;
	
	GestureDetector m_gestureDetector;
	protected TextView m_header;
	
	protected SG m_sg = null;
	/**
	 * These flags mark a list whose load has started and are never reset. LoadOthers only starts
	 * loads for lists whose flag is still false.
	 */
	boolean m_isFriendsInit;
	boolean m_isMemberInit;
	
	protected ImageView m_fbImage = null;
	boolean m_isFbInit = false;
	RelativeLayout m_fbContainer = null;
	LinearLayout m_fbProgress = null;
	ListView m_fblist = null;
	TextView m_fbNoResult = null;
	/**
	 * Starts as an empty list, so the adapter built in onCreate has data before the first load.
	 */
	List<ListItem> m_fbMembers = new Vector<ListItem>();
	UserListAdapter m_fbMembersAdapter = null;
	
    //The circles in the header depending on which screen is active
	protected int m_markedCircle = 0;
	protected int m_unmarkedCircle = 0;
    /**
     * onCreate attaches the click listener only if this is already set at that point. If it is
     * assigned later, it gets no listener.
     */
    protected ImageView m_mapBtn = null;

    //Reload the entries in onResume if the last fetch is older than 12000 milliseconds
	private static final int REFRESH_COOLDONW_INSEC = 12000;
	/**
	 * Set at construction, so the first onResume right after onCreate does not reload. For
	 * example, resuming 15000 ms after the last fetch exceeds the 12000 ms limit and reloads all
	 * three lists.
	 */
	private long m_lastFetch = System.currentTimeMillis();
	
    /**
     * The onCreate() is called during the app start is used to initialize the activity. It inflates the three
     * list containers, wires up the lists and starts loading the requested list.
     * 
     * @param  savedInstanceState Unused parameter
     *
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate() called");
        
        m_sg = SG.getInstance();
        
        if (m_mapBtn != null){
            m_mapBtn.setOnClickListener(this);
        }
        
        //Setting up gesture handling to handle the swipe events
        m_gestureDetector = new GestureDetector(this);
        
        
        //Inflating the three layouts (one for each of the three tabs of the slider)
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same layout is inflated three times. Its ids repeat, so each list, progress and
        // no-result view must be looked up through its own container.
        m_memberContainer = (RelativeLayout)inflater.inflate(R.layout.ac_viewflipper_list, null);
        m_friendsContainer = (RelativeLayout)inflater.inflate(R.layout.ac_viewflipper_list, null);
        m_fbContainer = (RelativeLayout)inflater.inflate(R.layout.ac_viewflipper_list, null);

        this.m_adBanner = (ImageView)findViewById(R.id.ad_banner);
        // Hidden until an ad is received in onResume, in adUpdate or on a page change.
        this.m_adBanner.setVisibility(View.GONE);
        this.m_adBanner.setOnClickListener(this);
        
        m_memberList = (ListView)m_memberContainer.findViewById(R.id.viewflipper_list);
        m_friendslist = (ListView)m_friendsContainer.findViewById(R.id.viewflipper_list);
        m_fblist = (ListView)m_fbContainer.findViewById(R.id.viewflipper_list);
        
        m_memberNoResult = (TextView)m_memberContainer.findViewById(R.id.general_noresult_tv);
        m_memberNoResult.setText(R.string.viewflipper_nomembers);
        
        m_friendsNoResult = (TextView)m_friendsContainer.findViewById(R.id.general_noresult_tv);
        m_friendsNoResult.setText(R.string.viewflipper_nofriends);
    
        m_fbNoResult = (TextView)m_fbContainer.findViewById(R.id.general_noresult_tv);
        m_fbNoResult.setText(R.string.viewflipper_nofbmembers);
        
        m_memberProgress = (LinearLayout)m_memberContainer.findViewById(R.id.general_progressbar);
        m_friendsProgress = (LinearLayout)m_friendsContainer.findViewById(R.id.general_progressbar);
        m_fbProgress = (LinearLayout)m_fbContainer.findViewById(R.id.general_progressbar);

        //Adapter to fill the views with content
        m_memberAdapter = new UserListAdapter(this, m_member);
        m_friendsAdapter = new UserListAdapter(this, m_friends);
        m_fbMembersAdapter = new UserListAdapter(this, m_fbMembers);

        //Assigning the adapter to the views
        m_memberList.setAdapter(m_memberAdapter);
        m_friendslist.setAdapter(m_friendsAdapter);
        m_fblist.setAdapter(m_fbMembersAdapter);
        
        //Responding to touch events is done
        m_flipper.setOnTouchListener(this);
        // Every list forwards touches to the gesture detector, so swipes that start on list rows
        // still flip pages.
        m_memberList.setOnTouchListener(this);
        m_friendslist.setOnTouchListener(this);
        m_fblist.setOnTouchListener(this);
        
        //Listening to clicks on the entries in the list
        m_memberList.setOnItemClickListener(this);
        // The ListView shows this view on its own whenever its adapter has no items.
        m_memberList.setEmptyView(m_memberContainer.findViewById(R.id.general_noresult));
        m_friendslist.setOnItemClickListener(this);
        m_friendslist.setEmptyView(m_friendsContainer.findViewById(R.id.general_noresult));
        m_fblist.setOnItemClickListener(this);
        m_fblist.setEmptyView(m_fbContainer.findViewById(R.id.general_noresult));
        
        //Setting up the slide animation
        m_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        m_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));

        //We give an intent to the activity to tell if we look at the memberList or at the frienslist. Thus the according layout should
        // be displayed first
        int requestList = this.getIntent().getIntExtra(INTENT_REQUEST_LIST, -1);
        
        //At this point the user list items are retrieved and fill the layout
        //The requested list is added to the flipper first and its loading task is started
        switch (requestList) {
        // The order of addView sets which page shows first (child 0) and the cycle order for
        // swipes. Only the first page is loaded here; its onPostExecute starts the other two
        // through LoadOthers.
        case INTENT_FRIENDSLIST: 
            m_flipper.addView(m_friendsContainer);
            m_flipper.addView(m_memberContainer);
            m_flipper.addView(m_fbContainer);

            (new LoadFriends()).execute();
        break;
        case INTENT_MEMBERLIST: 
            m_flipper.addView(m_memberContainer);
            m_flipper.addView(m_friendsContainer);
            m_flipper.addView(m_fbContainer);

            (new LoadMembers()).execute();
        break;
        case INTENT_FBLIST: 
            m_flipper.addView(m_fbContainer);
            m_flipper.addView(m_friendsContainer);
            m_flipper.addView(m_memberContainer);

            (new LoadFBMembers()).execute();
        break;
        // This case also covers a missing extra, and shows the fan list first.
        default:
            m_flipper.addView(m_fbContainer);
            m_flipper.addView(m_memberContainer);
            m_flipper.addView(m_friendsContainer);

            (new LoadFBMembers()).execute();
        break;
        }
        // Must run after the views are added, because it compares getCurrentView with the
        // containers.
        showCurrentViewInHeaderAndUpdateAd();
    }
    
    /**
     * Calls onResume of the superclass.
     * Also, it requests an ad banner and reloads the lists if the last fetch is too old.
     *
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdsPool.AdImage ad = SG.getInstance().requestAd(2, this);
        // A null result leaves the banner as it is, which means hidden until the first ad.
        if (ad != null){
            this.m_adBanner.setImageBitmap(ad.m_image);
            this.m_adUrl = ad.m_clickURL;
            this.m_adBanner.setVisibility(View.VISIBLE);
        }
        
        if ((System.currentTimeMillis() - this.m_lastFetch) > REFRESH_COOLDONW_INSEC){
            Log.d(TAG, "Refreshing content");
            (new LoadFriends()).execute();
            (new LoadMembers()).execute();
            (new LoadFBMembers()).execute();
            // Resetting the time stamp stops quick successive resumes from starting the loads
            // again.
            this.m_lastFetch = System.currentTimeMillis();
        }
    }

    /**
     * The onItemClick(): Called when an item from the list was clicked.
     * 
     * It opens the detail view with the respective user's detail information.
     * 
     * @param  _adapter The adapter view where the click happened
     * @param  _v The view containing the clicked item 
     * @param  _position The position of the clicked item in the list
     * @param  id The id of the clicked item
     *
     */
    public void onItemClick(AdapterView<?> _adapter, View _v, int _position, long id) {
        //Get the object for the position in the list
        Object item = _adapter.getItemAtPosition(_position);
        
        Log.v(TAG, "onItemClick "+item);
        
        //If the object is a ListItem, open the detail view for the user
        if (item instanceof ListItem){
            ListItem listItem = (ListItem)item;
            // Only type 10 items open a detail view, and they are cast to UserListItemExtended.
            // Items of other types are ignored.
            switch (listItem.getType()) {
            case 10:
                //Create the intent for opening the detail view of a friend
                UserListItemExtended userItem = (UserListItemExtended)listItem;
                /*If the list item has a user profile, cause we have received the item from the facebook view
                 * we then need to start an activity containing a webview and load the external user facebook profile 
                 */
                Intent i = null;
                // Items with a web profile open the profile URL in a web view; all others open the
                // in-app user detail.
                if (userItem.shouldShowWebUserProfile()){
                    i = IntentConfig.get().getIntentUserWebView(this, userItem.getUserProfileUrl());
                } else {
                    i = IntentConfig.get().getIntentUserDetail(this, userItem.getUserId(),
                            userItem.getSourceID(), 
                            userItem.getCommunityId());
                }
                startActivity(i);
                break;
            default:
                break;
            }

        }
    }
    
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event to the list, so scrolling and item clicks keep
        // working.
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // Too much vertical travel means this is not a horizontal swipe, and the event is not
        // consumed.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
            return result;
        }
        
        try {
            // Right-to-left swipe: for example, x going from 400 to 250 is 150 px, which is more
            // than 120, and it also needs more than 200 px/s. Left-to-right works the same way.
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                showNext();
                result = true;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                showPrevious();
                result = true;
            }
        } catch (Exception _e) {
            // An exception while flipping is printed and swallowed. result keeps whatever value it
            // had when the exception was thrown.
            System.out.println("exception: "+_e.getMessage());
        }

        return result;
    }

    /**
     * Shows next screen 
     *
     */
    private void showNext(){
        // Animations are set on every flip because the two directions use different ones.
        this.m_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        this.m_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        // A right-to-left swipe moves the flipper to its previous child.
        this.m_flipper.showPrevious();
        
        showCurrentViewInHeaderAndUpdateAd();
    }
    
    /**
     * Shows previous screen 
     *
     */
    private void showPrevious(){
        this.m_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        this.m_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // A left-to-right swipe moves the flipper to its next child.
        this.m_flipper.showNext();

        showCurrentViewInHeaderAndUpdateAd();
    }
    
    /**
     * Updates the header depending on which screen is visible at the moment 
     *
     */
    private void showCurrentViewInHeaderAndUpdateAd(){
        // Compared by identity with the three containers. If none match, the header and circles
        // are left unchanged.
        if (this.m_flipper.getCurrentView() == m_memberContainer){
            this.m_memberImg.setImageResource(m_markedCircle);
            this.m_fbImage.setImageResource(m_unmarkedCircle);
            this.m_friendsImg.setImageResource(m_unmarkedCircle);
            this.m_header.setText(R.string.gen_members);
        } else  if (this.m_flipper.getCurrentView() == m_fbContainer) {
            this.m_memberImg.setImageResource(m_unmarkedCircle);
            this.m_fbImage.setImageResource(m_markedCircle);
            this.m_friendsImg.setImageResource(m_unmarkedCircle);
            this.m_header.setText(R.string.gen_fbmembers);
        } else if (this.m_flipper.getCurrentView() == m_friendsContainer){
            this.m_memberImg.setImageResource(m_unmarkedCircle);
            this.m_fbImage.setImageResource(m_unmarkedCircle);
            this.m_friendsImg.setImageResource(m_markedCircle);
            this.m_header.setText(R.string.gen_friends);
        } 
        //Send also an adrequest to show another banner
        AdsPool.AdImage ad = SG.getInstance().requestAd(2, this);
        if (ad != null){
            this.m_adBanner.setImageBitmap(ad.m_image);
            this.m_adUrl = ad.m_clickURL;
            this.m_adBanner.setVisibility(View.VISIBLE);
        }
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    public void onLongPress(MotionEvent e) {        
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    public void onShowPress(MotionEvent e) {
        
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent _me){
        // Touches on the activity and on the lists (onTouch) go to the same detector, so a swipe
        // works anywhere on the screen.
        return this.m_gestureDetector.onTouchEvent(_me);
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public boolean onTouch(View _v, MotionEvent _me) {
        return this.m_gestureDetector.onTouchEvent(_me);
    }

    /**
     * Implements interface OnClickListener 
     * Opens the link of the ad banner or the map view
     */
    public void onClick(View _v) {
        if (_v == m_adBanner){
            if (m_adUrl != null){
                // A banner tap opens m_adUrl only when it is non-null.
                Intent i = U.openLinkInBrowser(m_adUrl);
                startActivity(i);
            }
        } else if (_v == m_mapBtn){
            openMapView();
        }
    }
    
    private void openMapView(){
        // If the current page is none of the three containers, this stays empty and the toast is
        // shown.
        Vector<ILocationListItem> tmp = new Vector<ILocationListItem>();
        //Check if the current flipper is the member view or the friends views and sets
        //the according item lists used for the map view
        if (this.m_flipper.getCurrentView() == m_memberContainer){
            // The raw cast requires getLocationList to return a Vector. A null result is handled
            // by the size check.
            tmp = (Vector) ListItemFactoryExtended.getLocationList(m_member);
        } else if (this.m_flipper.getCurrentView() == m_fbContainer){
            tmp = (Vector) ListItemFactoryExtended.getLocationList(m_fbMembers);
        }
        else if (this.m_flipper.getCurrentView() == m_friendsContainer){
            tmp = (Vector) ListItemFactoryExtended.getLocationList(m_friends);
        }
        
        //Start the UserMapActivity only if we have users to display
        if (tmp == null || tmp.size() == 0){
            U.showLongToast(this, getResources().getString(R.string.err_map_no_person));
        } else {
            // The items are handed to the map through the SG cache, not through the intent.
            SG.getInstance().setMapItemsCache(tmp);
            Intent i = IntentConfig.get().getIntentMapView(this);
            startActivity(i);
        }
    }
    
  /**
   * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker thread
   * and only replaces the list field. The adapter receives the list in onPostExecute.
   */
  class LoadFriends extends AsyncTask<Void, Void, Void>{

	//Show the progressbar with the hint "loading" and hides until finished the list of friends
    @Override
    protected void onPreExecute() {
        m_friendslist.setVisibility(View.GONE);
        m_friendsProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Set before the fetch, so a LoadOthers call from another task's onPostExecute does not
        // start this load again once it has begun.
        m_isFriendsInit = true;
        m_friends = m_sg.getFriendList();
        if (m_friends == null){
            m_friends = new Vector<ListItem>();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void _void) {
        Log.v(TAG, "LoadFriends|onPostExecute");
        m_friendsAdapter.setData(m_friends);        
        m_friendslist.setVisibility(View.VISIBLE);
        m_friendsProgress.setVisibility(View.GONE);
        // Each finished load starts any list not yet started, so all three pages fill after one
        // initial task.
        LoadOthers();
    }
    
}
  
  class LoadMembers extends AsyncTask<Void, Void, Void>{
    @Override
    protected void onPreExecute() {
        m_memberList.setVisibility(View.GONE);
        m_memberProgress.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        m_isMemberInit = true;
        m_member = m_sg.getUserMembersWithoutCommunity();
        if (m_member == null){
            m_member = new Vector<ListItem>();
        }
        return null;
    }

      @Override
      protected void onPostExecute(Void _void) {
          Log.v(TAG, "LoadMembers|onPostExecute");
          m_memberAdapter.setData(m_member);
          m_memberList.setVisibility(View.VISIBLE);
          m_memberProgress.setVisibility(View.GONE);
          LoadOthers();
      }
    
}

  /**
   * Implementation for the background task loading the fan list of the user
   * 
   *
   */
  class LoadFBMembers extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
        m_fblist.setVisibility(View.GONE);
        m_fbProgress.setVisibility(View.VISIBLE);
    }


    @Override
    protected Void doInBackground(Void... params) {
        m_isFbInit = true;
        //Requesting the userlist for the fanlist
        m_fbMembers = m_sg.getUserFanList();
        if (m_fbMembers == null){
            m_fbMembers = new Vector<ListItem>();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void _void) {
        Log.v(TAG, "LoadFBMembers|onPostExecute");
        m_fbMembersAdapter.setData(m_fbMembers);
        m_fblist.setVisibility(View.VISIBLE);
        m_fbProgress.setVisibility(View.GONE);
        LoadOthers();
    }
   }
  
  /**
   * Starts the loading tasks for the lists that have not been loaded yet and updates the time stamp
   */
  void LoadOthers(){
      if (!m_isMemberInit){
          (new LoadMembers()).execute();
      }
      if (!m_isFriendsInit){
          (new LoadFriends()).execute();
      }
      if (!m_isFbInit){
          (new LoadFBMembers()).execute();
      }
      // Every finished load moves the refresh time stamp forward, which delays the next reload in
      // onResume.
      this.m_lastFetch = System.currentTimeMillis();
  }

  

  /**
   * Necessary form Android activities when using an own MenuView.
   * Creates the item for the map view and sets the icon.
   * 
   * @param menu the menu including the options
   */
  @Override
      public boolean onCreateOptionsMenu(Menu menu) {
      boolean result = super.onCreateOptionsMenu(menu);
      // Item id 1 must match case 1 in onOptionsItemSelected.
      menu.add(0, 1, 0, R.string.singlefriend_show_map).setIcon(android.R.drawable.ic_menu_mapmode);
      return result;
  }

  /**
   * Necessary form Android activities when using an own MenuView.
   * Receives the menu item ID and performs the right reaction, meaning opening the map view in the current context
   * 
   * @param item the choosen item which is sent to map view controlling if the member view or the friends view is set to current view for display
   * 
   */
  @Override
      public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch (item.getItemId()) {
          case 1:
              openMapView();
              break;
          default:
              // Any other id returns false, which reports the item as not handled.
              result = false;
              break;
      }
      return result;
  }
  
   public void adUpdate(int _type, final Bitmap _image, final String _url) {
       // The views are only touched on the UI thread, so the caller of adUpdate may be on any
       // thread.
       runOnUiThread(new Runnable(){
        public void run() {
            m_adBanner.setImageBitmap(_image);
            m_adUrl = _url;
            m_adBanner.setVisibility(View.VISIBLE);
        }
       });
   }


}
