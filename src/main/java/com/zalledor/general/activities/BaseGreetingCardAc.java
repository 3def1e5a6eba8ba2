/*
 * Activity base that shows greeting card thumbnails in a grid and, on a tap, sends the chosen card
 * by mail. LoadGreetingCard calls the subclass's getGreetingCardData off the UI thread, keeps the
 * result in m_data and builds the adapter, whose cells load each item's icon through GeneralApp. A
 * tap builds a venue signature and starts SendGreetingCardEmail, which downloads the full image,
 * inserts it into MediaStore and opens an email chooser with it attached. The grid, the adapter
 * and the click handler all index the same m_data list by position.
 */
package com.zalledor.general.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.core.R;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.GreetingCardListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base Class for greeting card activity with grid layouted images to be sent as mail.
 */
public abstract class BaseGreetingCardAc extends BaseMenuAc implements AdapterView.OnItemClickListener {
	private final static String TAG = BaseGreetingCardAc.class.getSimpleName();

	protected GridView m_gridview = null;
	
	/**
	 * m_gridview and m_progressView must be set before super.onCreate returns, because onCreate
	 * and LoadGreetingCard use them without null checks.
	 */
	protected LinearLayout m_progressView;
	
	private GreetingCardGridAdapter m_adapter = null;
	
	/**
	 * Starts empty and is replaced whole by the loaded list, never edited in place.
	 */
	private List<ListItem> m_data = new Vector<ListItem>();

	/**
	 * Read in onCreate before any adapter exists, because the adapter derives its cell size from
	 * it at construction.
	 */
	private float m_density = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		m_progressView.setVisibility(View.VISIBLE);
		m_density = getResources().getDisplayMetrics().density;
		new LoadGreetingCard().execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.v(TAG,"adapter "+ arg0 + " view "+arg1);
		if(!BaseMainAc.getNetworkState(this)){
			U.showLongToast(this,"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		} else {
			// Every loaded item must be a GreetingCardListItemExtended, or this cast throws
			// ClassCastException.
			String url = ((GreetingCardListItemExtended)m_data.get(arg2)).getImageURL();
			Log.v(TAG,"Using "+url+" for greeting card email");
			String body = "\n\r\n\rMit den besten Grüßen\n\r\n\r";
			// Used without a null check, so venue info must already be in shared preferences; each
			// field goes on its own line after the greeting.
			VenueInfoDetailItemExtended i = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
			body += i.getTitle()+"\n";
			body += i.getPostalAddress()+"\n";
			body += i.getPhoneNumber()+"\n";
			body += i.getEmail()+"\n";
			body += i.getWebSite()+"\n";
			// The recipient array holds one empty string, which passes the task's non-empty check
			// in onPreExecute.
			SendGreetingCardEmail sgcm = new SendGreetingCardEmail(this, "Ansichtskarte", 
					"Ansichtskarte", new String[] {""}, "Ansichtskarte",
					body, url);
			ProgressDialog dia = U.getSimpleProgress(this, "Einen kleinen Moment bitte");
			// The dialog is set on the task before execute as well as passed in, so onCancelled
			// can dismiss it even when onPreExecute cancels and doInBackground never runs.
			sgcm.m_progress = dia;
			sgcm.execute(dia);
		}
	}
	
	//================================= ADAPTER ========================================== //	
	public class GreetingCardGridAdapter extends BaseAdapter {
        private static final String TAG = "BaseGreetingCardAc.GreetingCardGridAdapter";
        /**
         * Cell edge for 140 dp at the density captured in onCreate, fixed for the adapter's
         * lifetime.
         */
        private final int m_imgSize = U.convertDPinPX(m_density,140); 

        public GreetingCardGridAdapter(Context c) {
        }

        @Override
		public int getCount() {
            return m_data.size();
        }

        @Override
		public Object getItem(int position) {
            return m_data.get(position);
        }

        @Override
		public long getItemId(int position) {
            return 0;
        }

        @Override
		public View getView(int _position, View _cv, ViewGroup _parent) {
        	Log.d(TAG,"getView "+_position);
        	LinearLayout gridimg;
        	ImageView imageView;
        	// A new framed cell is built only when nothing is recycled; a recycled cell is assumed
        	// to come from this adapter, with its ImageView as child 0.
        	if (_cv == null) {
        		gridimg = new LinearLayout(BaseGreetingCardAc.this);
            	gridimg.setLayoutParams(new GridView.LayoutParams(m_imgSize, m_imgSize));
            	gridimg.setBackgroundResource(R.drawable.ic_greetingcard_frame);
            	gridimg.setPadding(15, 15, 15, 15);
            	gridimg.setGravity(Gravity.CENTER);
            	imageView = new ImageView(BaseGreetingCardAc.this);
                // The image is 20 px smaller than its frame on each axis, inside the 15 px
                // padding.
                imageView.setLayoutParams(new GridView.LayoutParams(m_imgSize-20, m_imgSize-20));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gridimg.addView(imageView);
            } else {
                gridimg = ((LinearLayout)_cv);
                imageView = (ImageView) gridimg.getChildAt(0);
            }
        	try{
	        	// downloadImage runs on every call, recycled cells included, so the cell is
	        	// rebound to this position's URL; if it throws RejectedExecutionException the cell
	        	// is returned as it was.
	        	String url = m_data.get(_position).getBasicIconURL();
				GeneralApp.getInstance().downloadImage(url, imageView, R.drawable.thumb,
			    	ImageView.ScaleType.CENTER_CROP);
        	} catch (RejectedExecutionException e) {
        		Log.e(TAG,"Unable to load images on view");
        	}
        	return gridimg;
        }
    }
	
	/**
	 * Runs on the background thread of LoadGreetingCard; a null or empty result closes the
	 * activity.
	 */
	protected abstract List<ListItem> getGreetingCardData();
	
	protected class LoadGreetingCard extends AsyncTask<Void, Void, List<ListItem>> {
		private final static String TAG = "BaseGreetingCardAc.LoadGreetingCard";
		@Override
		protected void onPreExecute() {
			m_progressView.setVisibility(View.VISIBLE);
			m_gridview.setVisibility(View.GONE);
		}
		@Override
		protected List<ListItem> doInBackground(Void... params) {
			Log.v(TAG, "[doInBackground]");
			return getGreetingCardData();
		}

		@Override
		protected void onPostExecute(List<ListItem> result) {
			// The toast depends on connectivity, with a load failure message when online and the
			// offline notice otherwise; either way the activity finishes.
			if(result == null || result.size()==0){
				if(BaseMainAc.getNetworkState(BaseGreetingCardAc.this)){
					U.showShortToast(BaseGreetingCardAc.this, "Album konnte nicht geladen werden.");
				}else{
					U.showLongToast(BaseGreetingCardAc.this,"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
				}
				cancel(true);
				BaseGreetingCardAc.this.finish();
				return;
			}
			// m_data is replaced before the adapter is built, so getCount and getView see the new
			// list.
			m_data = result;
			m_progressView.setVisibility(View.GONE);
			m_gridview.setVisibility(View.VISIBLE);
			m_adapter = new GreetingCardGridAdapter(BaseGreetingCardAc.this);
			m_gridview.setAdapter(m_adapter);   
			m_gridview.setOnItemClickListener(BaseGreetingCardAc.this);
		}
	}

	/**
	 * Blocking HTTP GET that decodes the body into a Bitmap and returns null on a non-200 status,
	 * a missing body, a decode Error or any exception. Each call makes its own client and shuts
	 * its connection manager down in the finally block.
	 */
	private static final Bitmap downloadBitmap(String _url) {
		Bitmap bitmap = null;
	
		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(_url);
	
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) { 
				Log.w(TAG, "Error " + statusCode + 
						" while retrieving bitmap from " + _url); 
				return bitmap;
			}else{
				Log.v(TAG, "downloadBitmap "+_url);
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent(); 
						try{
							// Asks for a collection before decoding and again after
							// OutOfMemoryError or another Error, which are caught so the method
							// returns null instead of throwing.
							System.gc();
							return BitmapFactory.decodeStream(new DataInputStream(inputStream));
						}catch (OutOfMemoryError _oome){
							Log.w(TAG,"Catched too large bitmap at "+_url, _oome);
							System.gc();
						}catch (Error e){
							System.gc();
						}
					} finally {
						// Runs whether decoding returned or threw: the stream is closed and the
						// entity consumed.
						if (inputStream != null) {
							inputStream.close();  
						}
						entity.consumeContent();
					}
				}
			}
		} catch (IOException _ex) {
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + _url, _ex);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + _url);
		} catch (Exception _ex) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + _url, _ex);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	/**
	 * Saves the card image to MediaStore in doInBackground and, on the UI thread, hands the
	 * resulting image URI to an email chooser; failures end in onCancelled, which dismisses the
	 * progress dialog.
	 */
	public class SendGreetingCardEmail extends AsyncTask<ProgressDialog, Void, String> {
		private final Context m_ctx;
		private final String m_imgtitle;
		private final String m_imgdescription;
		private final String m_emails[];
		private final String m_subject;
		private final String m_body;
		private final String m_cardURL;
		/**
		 * Not final, because the caller sets it before execute and doInBackground sets it again
		 * from the first execute argument.
		 */
		private ProgressDialog m_progress;

		public SendGreetingCardEmail(Context _ctx, String _imgtitle, String _imgdescription,
				String[] _emails, String _subject, String _body, String _cardURL) {
			m_ctx = _ctx;
			m_imgtitle = _imgtitle;
			m_imgdescription = _imgdescription;
			m_emails = _emails;
			m_subject = _subject;
			m_body = _body;
			m_cardURL = _cardURL;
			m_progress = null;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling here skips doInBackground; onCancelled then dismisses the dialog that was
			// handed in before execute.
			if(m_emails == null || m_emails.length == 0|| m_cardURL == null || m_cardURL.length()<=0){
				cancel(true);
			}else{
				super.onPreExecute();
			}
		}

		@Override
		protected String doInBackground(ProgressDialog... params) {
			String s = null;

			// execute must receive at least one argument, and this line sits outside the try.
			m_progress = params[0];
			try{
				if(!isCancelled()){
					// not cancelled, load bitmap
					Bitmap bmp = downloadBitmap(m_cardURL);
					if(bmp == null){
						// cancel because bitmap is null
						cancel(true);
					} else {
						// Checked again because the task can be cancelled while the download runs.
						if(isCancelled()==false){
                            s = MediaStore.Images.Media.insertImage(
                            		m_ctx.getContentResolver(), bmp, m_imgtitle,
                            		m_imgdescription);
						}
					}
				}
			}catch (Exception e) {
				// Any exception cancels the task, so AsyncTask routes the null result to
				// onCancelled instead of onPostExecute.
				cancel(true);
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onCancelled() {
			if(m_progress != null){
				try{
					// Exceptions from dismiss are swallowed so cancelling never throws.
					m_progress.dismiss();
				}catch(Exception e){

				}
			}
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String _path) {
			// insertImage can return null without cancelling, and that result still reaches here,
			// so onCancelled is called directly to close the dialog.
			if(_path == null || _path.length()==0){
				cancel(true);
				onCancelled();
			}else{
				if(isCancelled()==false){
					Uri img_uri = Uri.parse(_path);
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, m_subject);
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, m_body);
					emailIntent.putExtra(Intent.EXTRA_STREAM, img_uri);
					// The attachment is the MediaStore URI, typed as image/jpeg.
					emailIntent.setType("image/jpeg");
					if(m_progress!=null){
						try{
							// The dialog is closed before the chooser opens.
							m_progress.cancel();
						}catch(Exception e){
	
						}
					}
					if(!isCancelled()){
						try{
						    m_ctx.startActivity(Intent.createChooser(emailIntent, "Send Email"));
						    Log.d(TAG, "Success starting Intent for email with attachment " + m_cardURL);
						} catch (Exception e){
						    Log.e(TAG, "Error starting email intent");
						}				
					}
				}
			}
		}
	}
}
