/*
 * Abstract detail screen for one event, which a subclass loads through loadDetailData. setContent
 * reads m_eventItem, so that field has to hold the loaded item by then. It fills in the distance
 * and attendee count and starts LoadSubscriberList, which fetches the attendees in the background
 * and then downloads up to five avatars into m_attendeeImgs. onClick sends each tap to the
 * specials dialog, the attend toggle, like, share, the subscriber list, the image dialog or the
 * map. The like and share tasks start the Facebook login on result 501, and FacebookLoginListener
 * then connects the account through m_sg.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.facebook.DialogError;
import com.zalledor.core.facebook.Facebook;
import com.zalledor.core.facebook.FacebookError;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.utils.U;
import com.melvitra.shared.listitems.ListItem;

import java.net.URLDecoder;
import java.util.Vector;

public abstract class BaseEventDetailActivity extends BaseDetailActivity {

	protected TextView			m_attendees;								// attendees text
	protected ImageView			m_invite_btn;
	protected View				m_like_btn;
	protected ImageView			m_map_btn;
	protected RelativeLayout	m_special_btn					= null;	// special button
	protected RelativeLayout	m_attend_btn					= null;	// attend button
	protected LinearLayout		m_attendeesContainer			= null;
	/**
	 * LoadSubscriberList writes avatars by index 0 to 4, so this vector needs an ImageView at
	 * every index it reaches, or Vector.get throws.
	 */
	protected Vector<ImageView>	m_attendeeImgs					= new Vector<ImageView>();
	protected TextView			m_attend_btn_text				= null;
	/**
	 * Assigned on the background thread by LoadSubscriberList and read in its onPostExecute; null
	 * means the fetch returned nothing.
	 */
	protected Vector<ListItem>	m_subscriberList				= null;
	protected boolean			m_isAttending					= false;
	protected EventDetailItemExtended	m_eventItem 			= null;
	protected Activity			m_activity						= null;
	/**
	 * Local count that the attend toggle moves up or down without asking the server again.
	 */
	protected int				m_attendeeCount 				= 0;

	private static final String	TAG							= BaseEventDetailActivity.class.getSimpleName();

	@Override protected void onCreate(Bundle _savedInstanceState)
	{
		Log.v(TAG, "onCreate");

		super.onCreate(_savedInstanceState);

		// Listeners are attached only to views that are already assigned when super.onCreate
		// returns; views still null are skipped here.
		if(m_special_btn != null)
			m_special_btn.setOnClickListener(this);
		if(m_attend_btn != null)
			m_attend_btn.setOnClickListener(this);
		if(m_like_btn != null)
			m_like_btn.setOnClickListener(this);
		if(m_invite_btn != null)
			m_invite_btn.setOnClickListener(this);
		if(m_attendeesContainer != null)
			m_attendeesContainer.setOnClickListener(this);
		if(m_map_btn != null)
			m_map_btn.setOnClickListener(this);
	}

	@Override protected void setContent()
	{
		super.setContent();

		int distance = m_eventItem.getDistanceInMeter();
		m_infoFooter.setText(m_resources.getString(R.string.eventdetail_distance) + " " + U.getDistanceFromMeter(distance));

		m_attendeeCount = m_eventItem.getAttendeesCount();
		m_attendees.setText(m_resources.getString(R.string.eventdetail_attendees) + " " + String.valueOf(m_attendeeCount));

		// With no attendees, no network fetch is started and the avatar row is hidden.
		if(m_attendeeCount>0)
			new LoadSubscriberList().execute();
		else // hide nonexisting attendees
			m_attendeesContainer.setVisibility(View.GONE);

		// special
		if(m_eventItem.getSpecialsCount()<1)
			disableButton(m_special_btn);
		else
			m_special_btn.setOnClickListener(this);

		// attend
		m_isAttending = m_eventItem.isAttending();
		// Only the unattend label is set here; when not attending, the label stays as the layout
		// defines it.
		if(m_isAttending)
			m_attend_btn_text.setText(m_resources.getString(R.string.eventdetail_unattend));
	}

	@Override protected abstract EventDetailItemExtended loadDetailData();

	/**
	 * Taps are matched against the fields by identity, so a view is handled only if it is the
	 * exact object stored in one of them; anything else is logged.
	 */
	@Override public void onClick(View _view)
	{
		if(_view == m_special_btn) {
			ImageView img = null;
			try {
				// The loop does not stop early, so the last ImageView child wins; if none is found
				// or an exception is swallowed, img stays null and is passed on as is.
				for(int i = 0; i < m_special_btn.getChildCount(); i++)
					if(m_special_btn.getChildAt(i) instanceof ImageView)
						img = (ImageView)m_special_btn.getChildAt(i);
			} catch (Exception e) { }

			dialogSpecial((EventDetailItemExtended) m_item, img);
		} else if(_view == m_attend_btn)
			handleAttendBtnClick();
		else if(_view == m_like_btn)
			this.handleLikeEventBtnClicked();
		else if(_view == m_invite_btn)
			this.handleShareEventBtnClicked();
		else if(_view == m_attendeesContainer) {
			Intent i = IntentConfig.get().getIntentSubscriberList(
						this,
						m_eventItem.getEventID(),
						m_eventItem.getEventPartnerID());
			startActivity(i);
		} else if(_view == m_detailImg)
			dialogImageDetail(m_item);
		else if(_view == m_map_btn)
			startMapActivity();
		else
			Log.w(TAG, "we got an unhandled onClick event here ...");
	}

	/** Event handler for the attend button
	 *
	 */
	private void handleAttendBtnClick() {

		if (U.isDemoHandling(this, this)) return;

		// The server call is fired and the flag and count change at once, without waiting for a
		// result; e.g. attending with count 3 switches to not attending and shows 2, while the
		// other branch takes 3 to 4.
		if(m_isAttending) {
			// unattend handling
			m_sg.unattendEvent(m_eventItem.getEventID(), m_eventItem.getEventPartnerID());
			U.showConfirmationDialog(this, null);
			m_isAttending = false;
			m_attendeeCount--;
			m_attend_btn_text.setText(m_resources.getString(R.string.eventdetail_attend));
		}
		else {
			// attend handling
			m_sg.attendEvent(m_eventItem.getEventID(), m_eventItem.getEventPartnerID());
			U.showConfirmationDialog(this, null);
			m_isAttending = true;
			m_attendeeCount++;
			m_attend_btn_text.setText(m_resources.getString(R.string.eventdetail_unattend));
		}

		m_attendees.setText(m_resources.getString(R.string.eventdetail_attendees) + " " + String.valueOf(m_attendeeCount));

		// Runs after either branch so the avatar row is fetched again for the new attendee state.
		new LoadSubscriberList().execute();
	}

    /** Handles 'Like Event' button click.
     */
    private final void handleLikeEventBtnClicked() {

    	if (U.isDemoHandling(this, this)) return;

        new LikeEventTask().execute();
    }

    /** Handles 'Share Event' button click.
     */
    private final void handleShareEventBtnClicked() {

     	if (U.isDemoHandling(this, this)) return;

    	final Dialog	dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_share_txt);
        dialog.setCancelable(true);

        final EditText	text = (EditText) dialog.findViewById(R.id.dia_share_txt_edit_text);
        final TextView	counter = (TextView) dialog.findViewById(R.id.dia_share_txt_text_counter);
        text.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			// Shows how many of 1000 characters remain, e.g. 40 typed gives "960"; this watcher
			// only displays the number and does not limit the input.
			public void afterTextChanged(Editable s) { counter.setText(1000 - s.length() + ""); }
        });

        final Button	send = (Button) dialog.findViewById(R.id.dia_share_txt_btn_send);
        send.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                // The typed text becomes the task's only parameter, and the dialog closes right
                // away without waiting for the send to finish.
                new ShareEventTask().execute(text.getText().toString());
 	            dialog.dismiss();
        	}
        });

        final Button	cancel = (Button) dialog.findViewById(R.id.dia_share_txt_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
 	            dialog.dismiss();
        	}
        });

        dialog.show();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean			result = super.onCreateOptionsMenu(menu);
		// Item id 1 is the value onOptionsItemSelected switches on to open the map.
		menu.add(0, 1, 0, R.string.singlefriend_show_map).setIcon(android.R.drawable.ic_menu_mapmode);
		return result;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case 1:
			startMapActivity();
			break;
		}

		return false;
	}

    /** Starts the event map Activity.
     */
    private boolean startMapActivity() {

    	// The shared map cache on SG is replaced with a list holding only this event, and this
    	// happens before the map intent starts; the method always returns true.
    	Vector<ILocationListItem>	tmp = new Vector<ILocationListItem>();
        tmp.add(m_eventItem);
        SG.getInstance().setMapItemsCache(tmp);
        Intent	i = IntentConfig.get().getIntentMapView(this);
        startActivity(i);
        return true;
	}

    /** Logs in to facebook and connects the account of the logged user.
     */
    protected void facebook() {
		FacebookHelper	facebook = new FacebookHelper(this, this);
		facebook.loginToFacebook(new FacebookLoginListener());
    }

	// /////////////////////////////////////////////////////////////////

	private class FacebookLoginListener implements Facebook.DialogListener, FacebookHelper.IDLoaded {

		public void onCancel() { Log.e(TAG, "fb login canceled"); }

		/**
		 * The token is URL-decoded first; the legacy branch and the OAuth2 path then both end in
		 * loaded, which connects the account and closes the progress dialog.
		 */
		public void onComplete(Bundle values) {
			Log.i(TAG, "login completed");
			boolean oauth2 = true;
			String userId = "";
			String access_token = values.getString("access_token");
			access_token = URLDecoder.decode(access_token);
			Log.d(TAG, "facebook access token decoded");

			// old token format: "a|b-c", containing the user id
			if (access_token.contains("\\|")) {
				oauth2 = false;
				String[] tmp;
				// The token is split at '|' and its second part at '-', so "a|b-c" gives token "b"
				// and user id "c".
				tmp = access_token.split("\\|");
				access_token = tmp[1];
				tmp = access_token.split("-");
				userId = tmp[1];
				access_token = tmp[0];
				Log.d(TAG, "userid: " + userId);
			}

			ProgressDialog progress = ProgressDialog.show(
					  BaseEventDetailActivity.this, BaseEventDetailActivity.this.getResources().getString(R.string.gen_loading), "", true, true);

			// With OAuth2, the user id is requested asynchronously and FacebookHelper calls back
			// into loaded; otherwise the id parsed above is used at once.
			if (oauth2)
				new FacebookHelper(BaseEventDetailActivity.this, BaseEventDetailActivity.this).requestUserID(access_token, progress, this);
			else
				loaded(userId, access_token, progress);
		}

		public void loaded(String _id, String _token, ProgressDialog _progress) {
			// The progress dialog is cancelled here, and not in onComplete, because on the OAuth2
			// path this callback arrives after the asynchronous id request.
			m_sg.ssoConnectLoggedUser(5, _id, _token);
			// due to the fact, that loading of userId runs asynchron, we must cancel this here
			_progress.cancel();
		}

		public void onError(DialogError e) {
			Log.e(TAG, "login error: " + e);
		}

		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "login fb error: " + e);
		}

	}

	// /////////////////////////////////////////////////////////////////

	final class LikeEventTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Returns a numeric status that onPostExecute maps: 200 shows a confirmation, 501 starts
         * the Facebook login, and any other value shows an error toast.
         */
        @Override protected Integer doInBackground(Void... _stub) {
            return SG.getInstance().likeEvent(m_eventItem.getEventID(), m_eventItem.getEventPartnerID());
        }

        @Override protected void onPostExecute(Integer _result) {
        	if (_result == 200)
                U.showConfirmationDialog(	BaseEventDetailActivity.this, null);
        	else if (_result == 501)
        		facebook();
        	else
        		U.showShortToast(BaseEventDetailActivity.this, BaseEventDetailActivity.this.getResources().getString(R.string.err_send));
        }
    }

	public final class LoadSubscriberList extends AsyncTask<Void,Void,Void> {

		@SuppressWarnings("unchecked")
		@Override protected Void doInBackground(Void... _stub) {
			m_subscriberList = (Vector<ListItem>) m_sg.getContentAttendees(
							m_eventItem.getEventID(),
							m_eventItem.getEventPartnerID());

			return null;
		}

		@Override protected void onPostExecute(Void _v) {
			Log.v(TAG, "onPostExecute");

			if(m_subscriberList == null) {
				Log.i(TAG, "couldnt receive a subscriberlist");
				m_attendeesContainer.setVisibility(View.GONE);
			} else if(m_subscriberList.size() > 0) {
				m_attendeesContainer.setVisibility(View.VISIBLE);
				String url;
				int defaultPic = R.drawable.ic_loading;
				// At most five avatars are loaded, fewer if the list is shorter; e.g. three
				// subscribers fill images 0 to 2, and the rest keep what they showed before.
				for(int i=0; i < 5 && i < m_subscriberList.size(); i++) {
					url = m_subscriberList.get(i).getBasicIconURL();
					SG.getInstance().downloadImage(url, m_attendeeImgs.get(i), defaultPic);
				}
			}
			else
				m_attendeesContainer.setVisibility(View.GONE);
		}
	}

	final class ShareEventTask extends AsyncTask<String, Void, Integer> {

        @Override protected Integer doInBackground(String... _string) {
            return SG.getInstance().shareEvent(m_eventItem.getEventID(), m_eventItem.getEventPartnerID(), _string[0]);
        }

        /**
         * Same status handling as LikeEventTask: 200 confirms, 501 starts the Facebook login, and
         * anything else shows the send error.
         */
        @Override protected void onPostExecute(Integer _result) {
        	if (_result == 200)
                U.showConfirmationDialog(BaseEventDetailActivity.this, null);
        	else if (_result == 501)
        		facebook();
        	else
        		U.showShortToast(BaseEventDetailActivity.this, BaseEventDetailActivity.this.getResources().getString(R.string.err_send));
        }
    }

}
