/*
 * Serves as the abstract base for dashboard screens: subclasses supply the view fields, and this
 * class wires them to listeners, fills them from background tasks and reacts to broadcasts.
 * onCreate sets up the cover flow and calls reloadDashboard, which starts one chain that loads
 * dashboard and event detail, a second that loads the image bar and then the cover flow, and, when
 * m_userBarUsed is set, a user bar refresh. Taps open managed dialogs for status, status text and
 * profile picture. A picked or captured picture comes back through onActivityResult, is uploaded
 * by SavePictureTask and then triggers a fresh user bar load. A receiver registered in onResume
 * reloads the dashboard, toggles the user bar or logs out, depending on the broadcast action.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.EventCoverFlowAdapter;
import com.zalledor.core.adapter.ImageBarAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.connector.response.CheckinResponse;
import com.zalledor.core.detailitems.DashboardDetailItemExtended;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.listitems.ICoverFlowItem;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.listitems.UserListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.CoverFlow;
import com.melvitra.shared.listitems.ListItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * The protected view fields are read in onCreate, so a subclass must assign them before calling
 * super.onCreate; m_eventCoverFlow and m_animationObj are dereferenced without a null check, while
 * the other views are skipped when null.
 */
public abstract class BaseDashboardActivity extends Activity implements 
					View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = BaseDashboardActivity.class.getSimpleName();
	
	/**
	 * The value is the text of the Package object's toString joined to the literal suffix, and the
	 * same constant is used both to register the receiver and to match actions in onReceive.
	 */
	public static final String INTENT_DATALOADED = BaseDashboardActivity.class.getPackage() + "com.zalledor.dashboard.data.loaded";
    public static final String INTENT_USERBAR = "com.zalledor.dashboard.userbar";
    
	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera capture; the dialog ids
	 * are passed to showDialog and dispatched in onCreateDialog.
	 */
	private static final int REQUEST_PICTURE_GALLERY = 10;
	private static final int REQUEST_PICTURE_CAMERA = 20;
	private static final int DIALOG_IMAGE_UPDATE = 0;
	private static final int DIALOG_STATUS_UPDATE = 1;
	private static final int DIALOG_STATUS_UPDATE_STATUS = 2;
	private static final int DIALOG_STATUS_UPDATE_STATUSTEXT = 3;
	
	/**
	 * Created and registered in onResume only while null, and unregistered and cleared in
	 * onDestroy, so there is at most one registration for the activity's lifetime and it stays
	 * active while the activity is paused.
	 */
	private ContentChangedReceiver m_ccr=null; 
	
	protected ImageView  		m_inbox = null; 
	protected ImageView  		m_friends = null; 
	
	protected ImageView  		m_checkin; 
	protected TextView			m_coverflowTitle;
	protected TextView			m_coverflowSubTitle=null;
	
	protected ImageView			m_user_img = null;
	protected ImageView			m_user_status = null;
	/**
	 * Raw status code last applied by changeStatus (1, 2, 3, 5, or any other value shown as
	 * offline); getStatusUpdateDialog maps it to a list index.
	 */
	protected int				m_user_status_id;
	protected TextView			m_user_name = null;
	protected TextView			m_user_statustext = null;
	protected ImageView			m_user_edit_btn = null;
	protected TextView			m_user_status_desc = null;
	protected RelativeLayout	m_user_statustext_section = null;
	
	protected CoverFlow			m_eventCoverFlow = null;
	protected EventCoverFlowAdapter m_coverflowAdaper = null;
	protected Bitmap m_bitmap;
	protected Uri imageUri;
	protected Gallery			m_imageBar = null;
	protected ImageBarAdapter	mImageBarAdapter = null;
	protected EventDetailItemExtended m_dashboardDetail = null;
	/**
	 * Tracks whether the user bar in m_animationObj is shown, so toggleUserBar knows which
	 * animation to play.
	 */
	private boolean isVisible = false;
	protected RelativeLayout m_animationObj = null;
	/**
	 * Index 0 to 3 in the status list; it is set when the status dialog is built and on each list
	 * click, and read when OK is pressed.
	 */
	private int m_status_dialog_selection = m_user_status_id;
	/**
	 * When a subclass sets this, reloadDashboard also refreshes the user bar views.
	 */
	protected boolean m_userBarUsed = false;
	
	/**
	 * Built in onActivityResult just before SavePictureTask starts; that task shows, cancels and
	 * dismisses it.
	 */
	private ProgressDialog m_progress = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
		Log.v(TAG, "onCreate called");
		
		// Attaching the specified listeners
		if(m_inbox!=null) {
			m_inbox.setOnClickListener(this);
		}
		if(m_friends!=null) {
			m_friends.setOnClickListener(this);
		}
		if(m_checkin != null) {
			m_checkin.setOnClickListener(this);
		}
		if(m_user_img != null) {
			m_user_img.setOnClickListener(this);
		}
		if(m_user_status != null) {
			m_user_status.setOnClickListener(this);
		}
		if(m_user_statustext != null) {
			m_user_statustext.setOnClickListener(this);
		}
		
		if(m_user_statustext_section != null) {
			m_user_statustext_section.setOnClickListener(this);
		}
		if(m_user_status_desc !=null) {
			m_user_status_desc.setOnClickListener(this);
		}
		if(m_user_edit_btn != null) {
			m_user_edit_btn.setOnClickListener(this);
		}		
		if(m_imageBar != null) {
			m_imageBar.setOnItemClickListener(this);
		}
		if(m_animationObj !=null){
			m_animationObj.setVisibility(View.GONE);
		}
		
		// Initiating the CoverFlowAdapter
		m_coverflowAdaper = new EventCoverFlowAdapter(this, R.color.black);
		
		// Each later data load only replaces this adapter's content, so the adapter must be set
		// here before reloadDashboard starts the tasks.
		m_eventCoverFlow.setAdapter(m_coverflowAdaper);
	
		
		// Setting the options for the CoverFlow object
		m_eventCoverFlow.setCallbackDuringFling(true);
		m_eventCoverFlow.setOnItemSelectedListener(this);
		m_eventCoverFlow.setOnItemClickListener(this);
		
		// load data
		reloadDashboard();
	}	
		
	/**
	 * The receiver is registered here and not in onCreate, and it is not removed in onPause, so
	 * broadcasts arriving while paused still reload the dashboard or toggle the bar.
	 */
	@Override
	protected void onResume() {
		if (m_ccr ==null){
			m_ccr = new ContentChangedReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(INTENT_DATALOADED);
			intentFilter.addAction(INTENT_USERBAR);
			intentFilter.addAction("com.zalledor.communityLib.msg.MsgService.logout");
			this.registerReceiver(m_ccr, intentFilter);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
		
	@Override
	protected void onDestroy() {
		
		// Detaching the adapter lets the cover flow drop its item views before the activity is
		// torn down.
		this.m_eventCoverFlow.setAdapter(null);
		super.onDestroy();
		
		if (m_ccr !=null){
			try{
				// A failed unregister is only logged, so onDestroy always finishes and clears
				// m_ccr.
				this.unregisterReceiver(m_ccr);
    		}catch(Exception e){
    			Log.w(TAG, "Could not unregister ContentReceiver");
    		}
			m_ccr=null;
		}

		Log.v(TAG, "onDestroy called");
	}
	
	/**
	 * Dispatches on view identity; the status icon and its description both open the status list,
	 * and any unmatched view is only logged.
	 */
	public void onClick(View _v) {
		if(_v == m_friends) {
			Intent i;
			// The same button opens the user list while isDemoLoggedIn is true, and the view
			// flipper otherwise.
			if(SG.getInstance().isDemoLoggedIn()) {
				i = IntentConfig.get().getIntentUserList(this);
			}
			else {
				i = IntentConfig.get().getIntentViewFlipper(this);
			}
			startActivity(i);
		}
		else if(_v == m_checkin) {
			new CheckinTask().execute();
		}
		else if(_v == m_user_img) {
			showDialog(DIALOG_IMAGE_UPDATE);
		}
		else if(_v == m_user_status || _v == m_user_status_desc) {
			showDialog(DIALOG_STATUS_UPDATE_STATUS);
		}
		else if(_v == m_user_statustext) {
			showDialog(DIALOG_STATUS_UPDATE_STATUSTEXT);
		}
		else if(_v == m_user_edit_btn){
			showDialog(DIALOG_STATUS_UPDATE);
		}else if(_v == m_inbox){
			
			// When isDemoHandling returns true the inbox is not opened.
			if(U.isDemoHandling(this, this)) {
				return;
			}
			
			Intent inbox = IntentConfig.get().getIntentInbox(this);
			startActivity(inbox);

		}
		else {
			Log.v(TAG, "onClick "+_v);
		}
	}

	/**
	 * With managed dialogs Android calls this only the first time an id is shown and reuses the
	 * dialog afterwards, so the values captured when each builder runs stay fixed for later
	 * showings.
	 */
	@Override
	protected Dialog onCreateDialog(int _id) {
		Dialog dia;
		
		switch(_id) {
			case DIALOG_STATUS_UPDATE:
				dia = getStatusUpdateChoiceDialog();
				break;
			case DIALOG_STATUS_UPDATE_STATUS:
				dia = getStatusUpdateDialog();
				break;
			case DIALOG_STATUS_UPDATE_STATUSTEXT:
				dia = getStatusTextUpdateDialog();
				break;
			case DIALOG_IMAGE_UPDATE:
				dia = getChangePictureDialog();
				break;
			default:
				dia = null;
		}
	
		return dia;
	}
	
	/**
	 * Any choice other than "Gallery" takes the camera path, which writes the photo to Pic.jpg in
	 * the external storage root and keeps its Uri in imageUri so onActivityResult can read the
	 * file back.
	 */
	protected final Dialog getChangePictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = { "Foto", "Gallery" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	Log.v(TAG, "selected item: "+items[item]);
		    	if (items[item].equals("Gallery")) {
		    		Intent intent = new Intent();		            
		    		intent.setType("image/*");
		            intent.setAction(Intent.ACTION_GET_CONTENT);
		            startActivityForResult(Intent.createChooser(intent, "Select piture"), REQUEST_PICTURE_GALLERY);
		    	}
		    	else {
		    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    		File photo = new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
		    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		    		imageUri = Uri.fromFile(photo);
		    		startActivityForResult(intent, REQUEST_PICTURE_CAMERA);
		    	}
		    }
		});
		AlertDialog alert = builder.create();

		return alert;
	}
	
	/**
	 * Picking an entry simply shows the matching status or status-text dialog.
	 */
	private Dialog getStatusUpdateChoiceDialog() {
		final String[] items = { "Status", "Statustext" };
		return new AlertDialog.Builder(this)
        .setTitle("Update")
        .setItems(items, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int item) {
    			if(items[item].equals("Status")) {
    				showDialog(DIALOG_STATUS_UPDATE_STATUS);
    			}
    			else {
    				showDialog(DIALOG_STATUS_UPDATE_STATUSTEXT);
    			}
    		}    
        })
        .create();
	}	
	
	private Dialog getStatusUpdateDialog() {
		 final String[] items = { "Online", "Flirt", "Beschäftigt", "Unsichtbar" };

		int index;
		// Maps the stored status code to a list index: 1 to 0, 2 to 1, 3 to 2, and 5 and every
		// unknown code to 3, so a stored status of 2 preselects "Flirt" and a status of 4
		// preselects "Unsichtbar".
		switch(m_user_status_id) {
			case 1 :
				index = 0;
				break;
			case 2 :
				index = 1;
				break;
			case 3 :
				index = 2;
				break;
			case 5:
				index = 3;
				break;
			default:
				index = 3;
				break;
		}
		// Seeded with the preselected index so that pressing OK without touching the list keeps
		// the current choice.
		m_status_dialog_selection = index;
		
		return new AlertDialog.Builder(BaseDashboardActivity.this)
	        .setTitle("Status ändern")
	        .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
	        
	        public void onClick(DialogInterface dialog, int whichButton) {				
	          Log.v(TAG, "clicked status index: "+whichButton);
	          m_status_dialog_selection = whichButton;       
	        }
	    	})
	        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			Log.v(TAG, "status changed from "+m_user_status_id+" to "+m_status_dialog_selection);
	        	
	        	 /* params: 1	Online
	        	 	 		2	Flirt
	        	 			3 	Beschäftigt
	        	 			5	Unsichtbar
	        	 */
	        	 
	        	int status = 1;
	        	 // Inverse of the mapping above, for example index 3 gives status 5; any other
	        	 // index leaves the default of 1.
	        	 switch(m_status_dialog_selection) {
	        	 	case 0: status = 1;
	        	 		break;
	        	 	case 1: status = 2;
	     				break;
	        	 	case 2: status = 3;
	     				break;
	        	 	case 3: status = 5;
    					break;
	        	 }
	        	 // The views are updated before setUserStatus is called, so they show the new
	        	 // status even when that call returns false; only the confirmation depends on
	        	 // success.
	        	 changeStatus(status);
	        	 boolean success = SG.getInstance().setUserStatus(status);
	        	 
	        	 if(success) {
	        		 U.showConfirmationDialog(BaseDashboardActivity.this, "Status erfolgreich geändert!");
	        	 }
	        } 
	    })
	    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            /* User clicked Cancel */
	        }
	    })
	    .create();
	}
	
	/**
	 * Image bar taps open either a web profile or a native user detail, depending on the item;
	 * cover flow taps open the event detail for the item's ID and provider.
	 */
	public void onItemClick(AdapterView<?> _adapterView, View _view, int _position, long _id) {
		Intent i;
		
		if(_adapterView == m_imageBar) {
			// The image bar adapter is expected to hold UserListItemExtended items, and
			// mImageBarAdapter is only set once UserOverviewListTask has delivered a list.
			UserListItemExtended userItem = (UserListItemExtended) mImageBarAdapter.getItem(_position);
			

			if(userItem.shouldShowWebUserProfile()) {
				i = IntentConfig.get().getIntentUserWebView(BaseDashboardActivity.this, userItem.getUserProfileUrl());
			}
			else {
				i = IntentConfig.get().getIntentUserDetail(this, userItem.getUserId(), userItem.getSourceID(),
						userItem.getCommunityId());
			}
			
			startActivity(i);
		}
		else if(_adapterView == m_eventCoverFlow) {		
			ICoverFlowItem eventCoverflowItem = (ICoverFlowItem)m_coverflowAdaper.getItem(_position);
			i = IntentConfig.get().getIntentEventDetail(this, eventCoverflowItem.getID(), eventCoverflowItem.getProvider());
			startActivity(i);
		}
		
	}

	/**
	 * Fired while the cover flow moves, including during a fling because of setCallbackDuringFling
	 * in onCreate, to keep the title and subtitle in step with the selected item.
	 */
	public void onItemSelected(AdapterView<?> _adapterView, View _view, int _position, long _id) {
		if(_adapterView == m_eventCoverFlow) {
			

			// A null item or an out-of-range position leaves both labels set to empty strings
			// instead of stale text.
			String title = "";
			String subtitle = "";
			try{ 
				ICoverFlowItem citem = m_coverflowAdaper.getItem(_position);
				if (citem!=null){
					title = citem.getTitle();
					subtitle = citem.getSubTitle();
				}
			}catch(ArrayIndexOutOfBoundsException e){
				Log.w(TAG, "We are out of bounds here ... should not occur");
			}
			m_coverflowTitle.setText(title);
			m_coverflowSubTitle.setText(subtitle);

		}
		
	}

	public void onNothingSelected(AdapterView<?> _adapterView)
	{
		
	}


	/**
	 * Dispatches on the broadcast action: INTENT_DATALOADED reloads all dashboard data,
	 * INTENT_USERBAR toggles the user bar, and the logout action logs the user out only if still
	 * logged in.
	 */
	class ContentChangedReceiver extends BroadcastReceiver  {		
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		Log.i(TAG, "onReceive context "+context+" / intent "+intent);
    		// Matching is exact for the two constants but case-insensitive for the logout action;
    		// an action matching none of them is ignored.
    		if (intent.getAction().equals(INTENT_DATALOADED)){
    			reloadDashboard();
    		}else if(intent.getAction().equalsIgnoreCase("com.zalledor.communityLib.msg.MsgService.logout")){
    			Log.w(TAG, "Logout received, logout and restart?");
    			if(SG.getInstance().isUserLoggedIn()) {
    				SG.getInstance().logoutUser(false, true);
    			}
    			else {
    				Log.d(TAG, "Ignoring since user is already logged out.");
    			}
    		}else if(intent.getAction().equals(INTENT_USERBAR)){
    			Log.i(TAG, "receiving BaseDatingDashboardActivity.INTENT_DATALOADED");
    			toggleUserBar();

    		}

    	}
    	
	}
    
	/**
	 * Hiding starts the out animation and sets GONE straight away, while showing sets VISIBLE
	 * first so the in animation has a visible view to run on.
	 */
	public void toggleUserBar() {
		Log.d(TAG,"_view == m_userbar_btn");
		if(isVisible){ 
			  Animation a =  AnimationUtils.loadAnimation(this, R.anim.dropdown_out);  
			  m_animationObj.startAnimation(a); 
			isVisible = false;
			  m_animationObj.setVisibility(View.GONE);
			  
		  }else{
			  Animation a =  AnimationUtils.loadAnimation(this, R.anim.dropdown_in_new);  			  
			  m_animationObj.setVisibility(View.VISIBLE);
			  m_animationObj.startAnimation(a); 
			  isVisible = true;
		  }
	}
	
	/**
	 * Started only from UserOverviewListTask.onPostExecute, so the cover flow fills after the
	 * image bar.
	 */
	private class LoadCoverFlowData extends AsyncTask<Void, Void, Boolean> {
		
		private Vector<ICoverFlowItem> coverFlowItems;

		@Override
		protected Boolean doInBackground(Void... _params) {
			
			Vector<ListItem> eventList = (Vector<ListItem>) SG.getInstance().getEventList();
			
			// A null event list yields false, and onPostExecute then leaves the adapter's current
			// content in place.
			if(eventList == null) {
				return false;
			}
			else {
				coverFlowItems = (Vector<ICoverFlowItem>) ListItemFactoryExtended.getCoverFlowItemList(eventList);
				return true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean _result) {
			// Runs on the UI thread, so replacing the adapter content and notifying happen there
			// rather than in doInBackground.
			if(_result) {
				m_coverflowAdaper.setCoverFlowContent(coverFlowItems);
				m_coverflowAdaper.notifyDataSetChanged();
			}

		}
		
	}


	
	/**
	 * Starts up to three independent task chains: dashboard detail then event detail, image bar
	 * then cover flow, and the user bar if m_userBarUsed is set; their completion order is not
	 * fixed.
	 */
	protected void reloadDashboard() {
		
		// Every reload starts with the user bar hidden.
		m_animationObj.setVisibility(View.GONE);

		new LoadDashboardDetailTask().execute();
		new UserOverviewListTask().execute();
		if (m_userBarUsed){
			new UserBarUpdateTask().execute();
		}
	}
	

	/**
	 * First step of the detail chain; a null dashboard detail stops it, so m_dashboardDetail keeps
	 * its previous value.
	 */
	class LoadDashboardDetailTask extends AsyncTask<Void, Void, DashboardDetailItemExtended> {
		
		
		@Override
		protected DashboardDetailItemExtended doInBackground(Void... params) {
			DashboardDetailItemExtended ddi = SG.getInstance().getDashboardDetail();
			return ddi;
		}
		
		@Override
		protected void onPostExecute(DashboardDetailItemExtended result) {
			if(result != null) {
				new LoadEventDetailTask().execute(result);
			}
		}
		
	}
	
	
	/**
	 * When isDemoHandling returns true in onPreExecute the task is cancelled before it runs, so
	 * onPostExecute is not delivered and no check-in is sent.
	 */
	public final class CheckinTask extends AsyncTask<Void, Void, CheckinResponse> {
		
		@Override
		protected void onPreExecute() {
			if(U.isDemoHandling(BaseDashboardActivity.this, BaseDashboardActivity.this)) {
				cancel(true);
			}
		}
		
		@Override
		protected CheckinResponse doInBackground(Void... params) {
			return SG.getInstance().checkInDashboardLocation();
		}
		@Override
		protected void onPostExecute(CheckinResponse _result) {
			try {
				
				// A response code of 200 removes the click listener so the button cannot trigger
				// another check-in, then shows either the formatted success text with the
				// application name or the returned error text.
				if(_result.getResponseCode() == 200) {
					m_checkin.setOnClickListener(null);
					
					if(_result.isSuccess()) {
						String tmp = String.format(getResources().getString(R.string.confirmation_checkin), 
								SG.cfg().getApplicationName());
						
						U.showConfirmationDialog(BaseDashboardActivity.this, tmp);
					}
					else {
						// Other responses are told apart by error code: 100 shows the location
						// error string, 200 the time error string, and anything else a short
						// send-error toast.
						U.showConfirmationDialog(BaseDashboardActivity.this, _result.getErrorText());
					}
				}
				else if(_result.getErrorCode() == 100) {
					//nicht am Ort
					U.showConfirmationDialog(BaseDashboardActivity.this, getResources().getString(R.string.err_checkin_location));
				}
				else if(_result.getErrorCode() == 200) {
					//nicht Zeit
					U.showConfirmationDialog(BaseDashboardActivity.this, getResources().getString(R.string.err_checkin_time));
				}
				else {
					U.showShortToast(BaseDashboardActivity.this, getResources().getString(R.string.err_send));
				}
			}
			catch(Exception e) {
				// Any exception here, including one from a null result, is only logged, and no
				// dialog is shown.
				Log.e(TAG, "Error in CheckinTask "+e);
			}
		}
		
	}
	
	class LoadEventDetailTask extends AsyncTask<DashboardDetailItemExtended, Void, EventDetailItemExtended> {
		
		private final String TAG = "LoadEventDetailTask";

		@Override
		protected EventDetailItemExtended doInBackground(DashboardDetailItemExtended... params) {
			// Only the first argument is read, and LoadDashboardDetailTask always passes one
			// non-null item.
			DashboardDetailItemExtended tmp = params[0];
			
			return SG.getInstance().getEventDetail(tmp.getEventID(), tmp.getEventProviderID());
		}
		
		@Override
		protected void onPostExecute(EventDetailItemExtended result) {
			Log.v(TAG, "Dashboard details refreshed "+result);
			// Replaced by each completed load, including with null when getEventDetail returns
			// null.
			m_dashboardDetail = result;
		}
		
	}
	
	

	/**
	 * Builds a new ImageBarAdapter for each non-null list, then always starts LoadCoverFlowData,
	 * even when the list is null.
	 */
	class UserOverviewListTask extends AsyncTask<Void, Void, List<ListItem>> {



		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return SG.getInstance().getImageBarList();
		}

		@Override
		protected void onPostExecute(List<ListItem> result) {

			if(result != null) {
				mImageBarAdapter = new ImageBarAdapter(BaseDashboardActivity.this, result);
				m_imageBar.setAdapter(mImageBarAdapter);
				// Lists with more than five entries start with position 4 selected; for example,
				// with 8 users the fifth user is selected.
				if(result.size()>5) {
					m_imageBar.setSelection(4);	
				}
			}
			else {
				Log.w(TAG, "Error loading UserOverviewList, result null.");
			}

			new LoadCoverFlowData().execute();
		}
		

		
	}

	/**
	 * Used both by reloadDashboard and after a picture upload, to refill name, picture, status
	 * text and status icon.
	 */
	class UserBarUpdateTask extends AsyncTask<Void, Void, UserDetailItemExtended> {

		private static final String TAG = "UserBarUpdateTask";
		
		/**
		 * The retry loop runs while the count is 0 through 3, so besides the first call there are
		 * up to four retries, five calls in all, with a 2000 ms sleep after each null retry, about
		 * 8 seconds at most.
		 */
		private static final int MAX_RETRY = 3;
		
		/**
		 * Reset in onPreExecute; each execution uses a new instance, so the count starts at zero
		 * anyway.
		 */
		private int m_retrycount =0;
		
		@Override
		protected void onPreExecute(){
			m_retrycount = 0;
		}

		@Override
		protected UserDetailItemExtended doInBackground(Void... params) {
			
			UserDetailItemExtended item  = SG.getInstance().getLoggedInUserDetail();

			// retry while the server returns no user detail
			while (item==null && m_retrycount<=MAX_RETRY ){
				item  = SG.getInstance().getLoggedInUserDetail();
				m_retrycount++;
				if (item==null){
					// An interrupted sleep is swallowed and the loop goes on to the next attempt.
					Log.v(TAG, "Receiver null from server, sleep and retry");
					try {
						Thread.sleep(2000);
					}catch(Exception e){}
				}
			}
			
			return item;
		}
		
		@Override
		protected void onPostExecute(UserDetailItemExtended result) {
			// A null result after all retries leaves the user bar views unchanged.
			if (result ==null){
				Log.w(TAG, "UserBar update response null");
			}else{
				Log.v(TAG, "onPostExecute "+result);

				// ic_loading is passed as the image shown until the download completes or if it
				// fails.
				int defaultPic = R.drawable.ic_loading;
				SG.getInstance().downloadImage(result.getImageURL(), m_user_img, defaultPic);
				
				m_user_name.setText(result.getUsername());
				m_user_statustext.setText(result.getStatustext());
				
				
				// Updates both the status icon and m_user_status_id, so the status dialog's
				// preselection follows the loaded status.
				changeStatus(result.getStatus());
				super.onPostExecute(result);
			}
		}
		
	}
	
	protected final void changeStatus(int status) {
	    
		// Returns at once when the status views are not set, without updating m_user_status_id.
		// Callers include dialog clicks and onPostExecute, both on the UI thread.
		if (m_user_status == null || m_user_status_desc == null){
	    	return;
	    }
	    
	    switch(status) {
	    	case 1:  
	    		m_user_status.setImageResource(R.drawable.status_online);
	    		m_user_status_desc.setText("Online");
	    		break;
	    	case 2:  
	    		m_user_status.setImageResource(R.drawable.status_flirt);
	    		m_user_status_desc.setText("Flirten");
	    		break;
	    	case 3:
	    		m_user_status.setImageResource(R.drawable.status_occupied);
	    		m_user_status_desc.setText("Beschäftigt");
	    		break;
	    	case 5:
	    		m_user_status.setImageResource(R.drawable.status_invisible);
	    		m_user_status_desc.setText("Unsichtbar");
			    break;
	    	// Any code other than 1, 2, 3 or 5 shows the offline icon and text, but the raw code
	    	// is still stored below.
	    	default:
	    		m_user_status.setImageResource(R.drawable.status_offline);
	    		m_user_status_desc.setText("Offline");
	    		break;
	    }
	    
	    m_user_status_id= status;
	    
		
	}
	
	/**
	 * The text field is filled from the status text view when the dialog is first built; because
	 * the dialog is cached, later showings keep the field's last content.
	 */
	private Dialog getStatusTextUpdateDialog() {
    	LayoutInflater factory = LayoutInflater.from(this);
    	final View textEntryView = factory.inflate(R.layout.dia_statustext, null);
    	final EditText statusText = (EditText) textEntryView.findViewById(R.id.dia_statustext_text);
    	statusText.setText(m_user_statustext.getText());
    	
    	return new AlertDialog.Builder(this)
            .setTitle("Update statustext")
            .setView(textEntryView)
            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {
            		
            		String newStatusText = statusText.getText().toString();
            		
            		// Only a changed text updates the view and calls setUserStatusText; the view
            		// is updated before the call, so it shows the new text even when the call
            		// returns false.
            		if(!(newStatusText.equals(m_user_statustext.getText()))) {
            			Log.v(TAG, "statustext changed and is saved to server");
            			
            			m_user_statustext.setText(newStatusText);
            			
            			boolean success = SG.getInstance().setUserStatusText(newStatusText);
            			
            			if(success) {
            				U.showConfirmationDialog(BaseDashboardActivity.this, "Statustext erfolgreich geändert!");
        				}
            		}
            	}
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    /* User clicked cancel */
                }
            })
           .create();
    }
	
	/**
	 * The stream is closed in the finally block even when decoding throws; when the options ask
	 * only for bounds, the call returns null and fills the size fields.
	 */
	private static Bitmap decodeUri(ContentResolver cr, Uri uri, BitmapFactory.Options o) throws IOException {
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		}
		finally {
			in.close();
		}
	}
	
	@Override
	protected void onActivityResult(int _req, int _res, Intent _i)
	{
		// A cancelled or failed pick or capture is ignored completely, and super.onActivityResult
		// is skipped as well.
		if (_res == Activity.RESULT_OK) {             
			ContentResolver cr = this.getContentResolver();

			switch (_req) {

			case REQUEST_PICTURE_GALLERY:
			{
							  
				Uri uri = _i.getData();
				try {
					Bitmap bitmap;
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					// o2 refers to the same Options object as o, so the second decode reuses it
					// with bounds-only turned off and a sample size set.
					BitmapFactory.Options o2 = o;
					// The first pass only measures; for example, a 3000 pixel tall image is then
					// decoded with sample size 4 at 750 pixels, a 1500 pixel image with size 2 at
					// 750, and a 1000 pixel image at full size.
					decodeUri(cr, uri, o);

					// downsample large images
					if (o.outHeight>2047){
						o2.inJustDecodeBounds = false;
						o2.inSampleSize = 4;
						bitmap = decodeUri(cr, uri, o2);	
					}else if (o.outHeight>1023){
						o2.inJustDecodeBounds = false;
						o2.inSampleSize = 2;
						bitmap = decodeUri(cr, uri, o2);
					}else
					{
						bitmap = decodeUri(cr, uri, null);
					}
						
					m_bitmap = bitmap;
                      
					// The dialog must exist before the task starts, because
					// SavePictureTask.onPreExecute shows it.
					m_progress = new ProgressDialog(this);
					m_progress.getWindow().setGravity(Gravity.CENTER);
					m_progress.setIndeterminate(true);
					m_progress.setCancelable(true);
					m_progress.setMessage("Uploading...");
						
					new SavePictureTask().execute();
				}
				catch (Exception e) {
					// Any decode or stream failure ends here: no upload starts and
					// super.onActivityResult is skipped.
					Log.e(TAG, "Could not load picked picture", e);
					U.showShortToast(this, "Fehler beim Laden des Bildes");
					return;
				}
			}
			break;

			case REQUEST_PICTURE_CAMERA:
			{							  

				// Uses the Uri stored when the camera was launched, or else rebuilds the same
				// Pic.jpg path.
				Uri selectedImage = imageUri != null ? imageUri
						: Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pic.jpg"));
				this.getContentResolver().notifyChange(selectedImage, null);
				try {
					// A failed load is only logged; the upload task still starts and handles a
					// null m_bitmap by skipping the upload.
					m_bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
				}
				catch (Exception e) {
					Log.e("Camera", e.toString());
				}

				m_progress = new ProgressDialog(this);
				m_progress.getWindow().setGravity(Gravity.CENTER);
				m_progress.setIndeterminate(true);
				m_progress.setCancelable(true);
				m_progress.setMessage("Uploading...");
					
				new SavePictureTask().execute();

			}

			}

			// Reached only for a result of OK with no gallery exception, since the gallery catch
			// block returns first.
			super.onActivityResult(_req, _res, _i);
		}
	}
	
	 /**
	  * Hands m_bitmap off from onActivityResult to a background upload, then refreshes the user
	  * bar so the new picture is shown.
	  */
	 protected class SavePictureTask extends AsyncTask<ProgressDialog, Void, Bitmap> {		

		        @Override
		        protected void onPreExecute() {
		        	m_progress.show();
		        	// Cancelling the progress dialog cancels this task, after which onCancelled
		        	// dismisses the dialog instead of onPostExecute.
		        	m_progress.setOnCancelListener(new DialogInterface.OnCancelListener() {								
						@Override
						public void onCancel(DialogInterface _dialog) {
							Log.v(TAG, "onCancel() of ProgressDialog called!");
							boolean success = cancel(true);
							if(success) {
								Log.v(TAG, "LoginTask cancelled successfully");
							}
							else {
								Log.w(TAG, "LoginTask could not be cancelled because it already is completed or was already cancelled");
							}		
						}
					});		 
		            super.onPreExecute();
		        }
		    			        
		        public Bitmap doInBackground(ProgressDialog... _i) {
		        	// The bitmap is taken and m_bitmap cleared, so a given bitmap is uploaded at
		        	// most once.
		        	Bitmap bitmap = m_bitmap;
		        	m_bitmap = null;
		        	if(bitmap == null) {
		        		Log.w(TAG, "Bitmap in SavePictureTask is null!");
		        	}
		        	else {
			            Log.d(TAG, "Original Bitmap w "+bitmap.getWidth()+" h "+bitmap.getHeight());
			            
			            // The upload uses the version scaled with the 300 by 300 bounds passed to
			            // getScaledBitmap, not the decoded original.
			            Bitmap scaledBitmap = U.getScaledBitmap(bitmap, 300, 300);
			           
			              Log.i(TAG, "Scaled Bitmap width: " + scaledBitmap.getWidth() + ", height: " + scaledBitmap.getHeight());
			            
			              Log.i(TAG, "picture is sent to server");
			              
			              SG.getInstance().setUserProfileImage(scaledBitmap);
			              bitmap = scaledBitmap;
			              
		        	}
	                 
		        	// Returns the scaled bitmap after an upload, or null when there was nothing to
		        	// send; onPostExecute does not read it.
		        	return bitmap;
		        
		        }
		        
		        public void onCancelled() {
		        	if(m_progress != null) {
		        		m_progress.dismiss();
		        	}
		        	else {
		        		Log.e(TAG, "ProgressDialog was null in UserTask!");
		        	}
		        }
		        
		        public void onPostExecute(Bitmap _storedBitmap) {
		        	
		        	m_progress.dismiss();
                 
	             // Reloads the logged-in user's details so the user bar shows the newly uploaded
	             // picture.
	             new UserBarUpdateTask().execute();
		        }		 
		    }
}
