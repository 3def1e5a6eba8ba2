/*
 * Loads a list of greeting-card items in the background and shows their thumbnails in a grid. On a
 * tap it downloads the full card image, saves it to the device's media store and hands it to an
 * email chooser with a signature built from the stored venue details. onCreate records the screen
 * density and starts LoadGreetingCard, which calls the subclass's getGreetingCardData, stores the
 * result in m_data and only then creates the adapter and click listener. The adapter and
 * onItemClick both index m_data by grid position. SendGreetingCardEmail runs downloadBitmap off
 * the main thread and holds a progress dialog that it dismisses on failure or cancels before
 * opening the chooser.
 */
package com.zalledor.tourism.activities;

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
import com.zalledor.tourism.connector.TourismApp;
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
 * Activity to select greeting cards.
 * 
 */
public abstract class BaseGreetingCardAc extends BaseMenuAc implements AdapterView.OnItemClickListener {

    private static final String TAG = BaseGreetingCardAc.class.getSimpleName();
    
    
    /** The image grid adapter */
    private GreetingCardGridAdapter m_adapter;

    /** The grid data */
    private List<ListItem> m_data = new Vector<ListItem>();

    /** Grid view to display thumbnails of the images */
    protected GridView m_gridview = null;
    
    protected LinearLayout m_progressView;
    
    /**
     * Set once in onCreate from the display metrics and read when the adapter is built, which only
     * happens after the load finishes.
     */
    private float m_density = 0f;


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");

        super.onCreate(savedInstanceState);
        
        m_adapter = null;
        // There is no null check here: m_progressView, and later m_gridview, must already be
        // assigned when this runs, or these calls throw a NullPointerException.
        m_progressView.setVisibility(View.VISIBLE);
        
		// reference may be different across different display metrics
        m_density = this.getResources().getDisplayMetrics().density;

        new LoadGreetingCard().execute();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Log.v(TAG, "adapter " + adapter + " view " + view);

        // Check if network is available
		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
			return;
		}
		
        // The cast requires the tapped item to be a GreetingCardListItemExtended; any other
        // ListItem type throws ClassCastException on tap.
        String cardURL = ((GreetingCardListItemExtended)m_data.get(position)).getImageURL();
        Log.v(TAG,"Using " + cardURL + " for greeting card email");
        
        // The body is a greeting line followed by one venue field per line, in the order title,
        // address, phone, email and website, each ended by a newline.
        String body = "\n\r\n\rMit den besten Grüßen aus\n\r\n\r";
        
        VenueInfoDetailItemExtended i = TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
        
        body += i.getTitle() + "\n";
        body += i.getPostalAddress() + "\n";
        body += i.getPhoneNumber() + "\n";
        body += i.getEmail() + "\n";
        body += i.getWebSite() + "\n";
        
        // Fetch the greeting card from the server and send it as email
        new SendGreetingCardEmail(this, "Ansichtskarte", "Ansichtskarte", new String[]{""}, "Ansichtskarte", body, cardURL)
        .execute(U.getSimpleProgress(this, "Einen kleinen Moment bitte"));
    }

    /**
     * Image adapter
     * 
     */
    public class GreetingCardGridAdapter extends BaseAdapter {

        private static final String TAG = "BaseGreetingCardAc.GreetingCardGridAdapter";
        
        /**
         * Side length in pixels of each grid cell, derived from m_density and 140. The inner image
         * is 20 pixels smaller, so a 280-pixel cell holds a 260-pixel image inside 15 pixels of
         * padding per side.
         */
        private final int m_imgSize;
        
        /**
         * Adapter Constructor
         * 
         * @param c
         *            Context
         */
        public GreetingCardGridAdapter(Context c) {
    		// reference may be different across different display metrics
            m_imgSize = U.convertDPinPX(m_density, 140);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            return m_data.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position) {
            return m_data.get(position);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position) {
            // Every position reports id 0, so items are told apart by position only, as
            // onItemClick does.
            return 0;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int _position, View _cv, ViewGroup _parent) {
            Log.d(TAG, "getView " + _position);

            LinearLayout gridimg;
            ImageView imageView;
            
            // A new cell is a framed LinearLayout with one centered ImageView. A recycled cell is
            // assumed to be such a layout with its image as child 0, which holds only for views
            // this adapter made.
            if (_cv == null) {
            	gridimg = new LinearLayout(BaseGreetingCardAc.this);
            	gridimg.setLayoutParams(new GridView.LayoutParams(m_imgSize, m_imgSize));
            	gridimg.setBackgroundResource(R.drawable.ic_greetingcard_frame);
            	gridimg.setPadding(15, 15, 15, 15);
            	gridimg.setGravity(Gravity.CENTER);
            	
                imageView = new ImageView(BaseGreetingCardAc.this);
                imageView.setLayoutParams(new GridView.LayoutParams(m_imgSize-20, m_imgSize-20));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gridimg.addView(imageView);
                
            } else {
            	gridimg = (LinearLayout) _cv;
            	imageView = (ImageView) gridimg.getChildAt(0);
            }
            
            // The image for this position is requested each time the cell is bound, so a recycled
            // cell gets the new item's icon. If the download job is rejected by its executor, the
            // cell is returned with whatever image it already shows.
            try {
                String url = m_data.get(_position).getBasicIconURL();
                TourismApp.getInstance().downloadImage(url, imageView, R.drawable.thumb, ImageView.ScaleType.CENTER_CROP);
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "Unable to load images on view");
            }

            return gridimg;
        }
    }

    /**
     * Async task to load the greeting card data.
     * 
     * @see AsyncTask
     */
    protected class LoadGreetingCard extends AsyncTask<Void, Void, List<ListItem>> {

        private static final String TAG = "BaseGreetingCardAc.LoadGreetingCard";

        @Override
		protected void onPreExecute() {
            // The progress view is shown and the grid hidden while loading; onPostExecute swaps
            // them back only on success.
            m_progressView.setVisibility(View.VISIBLE);
            m_gridview.setVisibility(View.GONE);
		}

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected List<ListItem> doInBackground(Void... params) {
			Log.v(TAG, "[doInBackground]");
			return getGreetingCardData();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(List<ListItem> result) {
            // A null or empty list closes the screen. The message distinguishes a failed load from
            // having no network at all.
            if (result == null || result.size() == 0) {
            	if (BaseMainAc.getNetworkState(BaseGreetingCardAc.this))
        			U.showShortToast(BaseGreetingCardAc.this, "Album konnte nicht geladen werden.");
        		else
        			U.showLongToast(BaseGreetingCardAc.this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
                cancel(true);
                finish();
                return;
            }

            // Show all images
            m_data = result;
            
            m_progressView.setVisibility(View.GONE);
            m_gridview.setVisibility(View.VISIBLE);
            
            // The adapter is built only after m_data holds the loaded list, so getCount and
            // getView see it from the first layout pass. The click listener is attached at the
            // same time, so taps always index loaded data.
            m_adapter = new GreetingCardGridAdapter(BaseGreetingCardAc.this);
            m_gridview.setAdapter(m_adapter);
            m_gridview.setOnItemClickListener(BaseGreetingCardAc.this);
        }
    }

    /**
     * Async Task to send a greeting card as image from the server as an email.
     * The email attachment is saved to the device's media store and then
     * sent using the default email client.
     *
     */
    protected class SendGreetingCardEmail extends AsyncTask<ProgressDialog, Void, String> {

		/**
		 * Constructor values, fixed for the life of the task. m_imgtitle and m_imgdescription
		 * label the saved image, while the subject and body go into the email intent.
		 */
		private final Context m_ctx;
		private final String m_imgtitle;
		private final String m_imgdescription;
		private final String[] m_emails;
		private final String m_subject;
		private final String m_body;
		private final String m_cardURL;
        
        /**
         * Taken from the execute parameter in doInBackground and null until then.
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

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Cancels up front when there are no recipients or no card URL. doInBackground checks
			// isCancelled before downloading.
			if (m_emails == null || m_emails.length == 0 || m_cardURL == null || m_cardURL.length() <= 0)
				cancel(true);
			else
				super.onPreExecute();
		}
    	
        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(ProgressDialog... params) {
        	String path = null;
        	m_progress = params[0];
        	try {
        		// Cancellation is rechecked before the download and again before saving, so a
        		// cancel in between skips the media-store insert. Any exception cancels the task
        		// and leaves path null.
        		if (!isCancelled()) {
	        		Bitmap bmp = downloadBitmap(m_cardURL);
	        		if (bmp == null)
	        			cancel(true);
	        		else if (!isCancelled()) {
	        			// insertImage returns the saved image's content URI as a string, or null
	        			// if saving fails, which onPostExecute treats as a failure.
	        			path = MediaStore.Images.Media.insertImage(m_ctx.getContentResolver(), bmp, m_imgtitle, m_imgdescription);
	        		}
        		}
        	} catch (Exception e) {
        		cancel(true);
        		e.printStackTrace();
        	}
        	return path;
        }
        
        @Override
        protected void onCancelled() {
        	// Any exception from dismiss is swallowed so that cancellation cannot crash the
        	// activity.
        	if (m_progress != null) {
               	try {m_progress.dismiss();} catch (Exception e) {}
        	}
            super.onCancelled();
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String _path) {
        	// A null or empty path means nothing was saved. In that case the task cancels itself
        	// and closes the dialog without opening an email app.
        	if (_path == null || _path.length() == 0) {
        		cancel(true);
        		if (m_progress != null) {
        			try {m_progress.dismiss();} catch (Exception e) {}
        		}
        	} else if (!isCancelled()) {
                Uri img_uri = Uri.parse(_path);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The new-task flag lets startActivity work even when m_ctx is not an Activity.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, m_subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, m_body);
                emailIntent.putExtra(Intent.EXTRA_STREAM, img_uri);
                // The image is attached by its media-store URI and declared as PNG.
                emailIntent.setType("image/png");
                
            	if (m_progress != null) {
                	// The dialog is cancelled just before the chooser opens, so it does not stay
                	// on screen over it.
                	try {m_progress.cancel();} catch (Exception e) {}
            	}

                if (!isCancelled()) {
	                try {
	                    m_ctx.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		            	Log.d(TAG, "Success starting Intent for email with attachment " + m_cardURL);
	                } catch (Exception e) {
	                    Log.e(TAG, "Error starting email intent");
	                }
                }
        	}
        }
	}
    
	/**
	 * Fetches _url with a fresh HTTP client and decodes the body into a Bitmap. It returns null
	 * for a non-200 status, an empty entity, an undecodable stream, an out-of-memory or other
	 * Error during decoding, or any exception. The early return inside the inner try still runs
	 * both finally blocks, so on success too the stream is closed, the entity consumed and the
	 * connection manager shut down.
	 */
	private static final Bitmap downloadBitmap(String _url) {
		Bitmap bitmap = null;

		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(_url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status is only logged, and the method falls through to return null.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + _url);
				
			} else {
				Log.v(TAG, "downloadBitmap " + _url);
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						try {
							// avoid that old data is still in the memory
							System.gc();
							// BitmapFactory.decodeStream returns null for data it cannot decode,
							// which the caller handles like a failed download.
							return BitmapFactory.decodeStream(new DataInputStream(inputStream));
						} catch (OutOfMemoryError oome) {
							// An OutOfMemoryError from a large image is caught and logged, leaving
							// the result null instead of crashing the task.
							Log.w(TAG,"Catched too large bitmap at " + _url, oome);
							// hopefully this time there is enough memory now
							System.gc();
						} catch (Error saveMeError) {
							System.gc();
						}
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			}
		} catch (IOException e) {
			// Each failure aborts the request before the client is shut down in the finally block.
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + _url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + _url);
		} catch (Exception e) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + _url, e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}    
	
	/**
	 * Runs on the LoadGreetingCard background thread. The returned items are indexed by grid
	 * position, and each tapped item must be a GreetingCardListItemExtended. Returning null or an
	 * empty list closes the screen.
	 */
	protected abstract List<ListItem> getGreetingCardData();
    
}
