package com.zalledor.hotel.activities;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.core.R;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.GreetingCardListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.hotel.connector.HotelApp;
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
 * Shows all available greeting cards for hotel at grid view.
 * 
 */
public abstract class BaseGreetingCardAc extends BaseMenuAc implements
		AdapterView.OnItemClickListener {
	private static final String TAG = BaseGreetingCardAc.class.getSimpleName();

	/**
	 * grid view to display all greeting cards
	 */
	protected GridView m_gridview = null;

	/**
	 * View that shows a spinning progress wheel during loading the info data if
	 * necessary
	 */
	protected LinearLayout m_progressView;

	/**
	 * The adapter for the images
	 */
	private GreetingCardGridAdapter m_adapter = null;

	/**
	 * The data used to fill the gridview
	 */
	protected List<ListItem> m_data = new Vector<ListItem>();

	/**
	 * The current display density
	 */
	private float m_density = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalledor.hotel.activities.BaseMenuAc#onCreate(android.os
	 * .Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");

		// Subclasses must assign m_progressView and m_gridview during super.onCreate, as both are
		// used right after it and in LoadGreetingCard.onPreExecute. m_density is read before the
		// load starts because the grid adapter sizes its cells from it.
		super.onCreate(savedInstanceState);

		// Set the progress spinner visible
		m_progressView.setVisibility(View.VISIBLE);

		// Display density
		m_density = getResources().getDisplayMetrics().density;

		// and load grid view with values
		new LoadGreetingCard().execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.v(TAG, "adapter " + parent + " view " + view);

		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(
					this,
					"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		} else {

			// The image URL
			String url = ((GreetingCardListItemExtended) m_data.get(position))
					.getImageURL();
			// The cast above assumes getGreetingCardData returns GreetingCardListItemExtended
			// items; position indexes m_data directly.
			Log.v(TAG, "Using " + url + " for greeting card email");

			// Build mail body
			String body = "\n\r\n\rMit den besten Grüßen aus\n\r\n\r";
			// Each venue field goes on its own line; a null field is appended as the text null.
			VenueInfoDetailItemExtended i = HotelApp.getInstance()
					.getVenueInfoDetailItemFromSharedPreferences();
			body += i.getTitle() + "\n";
			body += i.getPostalAddress() + "\n";
			body += i.getPhoneNumber() + "\n";
			body += i.getEmail() + "\n";
			body += i.getWebSite() + "\n";

			// and start the task
			new SendGreetingCardEmail(this, "Ansichtskarte", "Ansichtskarte",
					new String[] { "" }, "Ansichtskarte", body, url)
					.execute(U.getSimpleProgress(this,
							"Einen kleinen Moment bitte"));
		}
	}

	/**
	 * Downloads & returns image at given URL
	 * 
	 * @param _url
	 *            The image URL
	 * 
	 * @return the image or <code>null</code> in case of error
	 */
	private final static Bitmap downloadBitmap(String _url) {
		// Get an HttpClient
		Bitmap bitmap = null;
		// Returns null on a non-200 status, a missing entity, an I/O failure, or a decoding Error
		// including OutOfMemoryError.
		HttpClient client = new DefaultHttpClient();

		// Perform a GET request to the URL
		HttpGet getRequest = new HttpGet(_url);

		try {
			// Execute the request
			HttpResponse response = client.execute(getRequest);

			// Get the status code from the response
			int statusCode = response.getStatusLine().getStatusCode();

			// If OK then parse the image
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode
						+ " while retrieving bitmap from " + _url);

			} else {
				Log.v(TAG, "downloadBitmap " + _url);
				// Get the response entity
				HttpEntity entity = response.getEntity();

				if (entity != null) {

					// Get the content of the response
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();

						// Decode the response into a bitmap
						try {
							// Garbage is collected before decoding to make room for the full
							// bitmap; decodeStream returns null for data it cannot decode.
							System.gc();
							Bitmap img = BitmapFactory
									.decodeStream(new DataInputStream(
											inputStream));
							// The finally block below still closes the stream and consumes the
							// entity before this value is returned.
							return img;
						} catch (OutOfMemoryError _oome) {
							Log.w(TAG, "Catched too large bitmap at " + _url,
									_oome);
							// TODO display broken image
							System.gc();
						} catch (Error e) {
							// TODO display broken image
							System.gc();
						}

					} finally {
						// An IOException from close or consumeContent replaces a pending return
						// and reaches the outer catch, so the method then returns null.
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			}
		} catch (IOException _ex) {
			// Error
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + _url, _ex);
		} catch (IllegalStateException e) {
			// Error
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + _url);
		} catch (Exception _ex) {
			// Error
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + _url, _ex);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return bitmap;
	}

	/**
	 * Loads the greeting card image (URLs). Has to be set in app specific child
	 * classes.
	 * 
	 * @return list of {@link ListItem}
	 */
	protected abstract List<ListItem> getGreetingCardData();

	/**
	 * Loads the greeting cards into {@link BaseGreetingCardAc#m_data} and
	 * displays them on the screen using
	 * {@link BaseGreetingCardAc#m_gridview} in background
	 */
	protected class LoadGreetingCard extends
			AsyncTask<Void, Void, List<ListItem>> {
		private static final String TAG = "BaseGreetingCardAc.LoadGreetingCard";

		@Override
		protected void onPreExecute() {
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
			// Runs off the UI thread, so implementations may block on network access.
			return getGreetingCardData();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<ListItem> result) {
			// A null and an empty list both count as a failed load; the toast depends on
			// connectivity and the activity closes.
			if (result == null || result.size() == 0) {
				if (BaseMainAc.getNetworkState(BaseGreetingCardAc.this)) {
					U.showShortToast(BaseGreetingCardAc.this,
							"Album konnte nicht geladen werden.");
				} else {
					U.showLongToast(
							BaseGreetingCardAc.this,
							"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
				}

				cancel(true);
				BaseGreetingCardAc.this.finish();
			} else {

				// Copy data
				m_data = result;
				// m_data now refers to the returned list itself, so later changes to that list
				// reach the grid. It is set before the adapter is created because getCount and
				// getView read it.
				m_progressView.setVisibility(View.GONE);
				m_gridview.setVisibility(View.VISIBLE);

				// update image adapter with data
				m_adapter = new GreetingCardGridAdapter(BaseGreetingCardAc.this);
				m_gridview.setAdapter(m_adapter);
				m_gridview.setOnItemClickListener(BaseGreetingCardAc.this);
			}
		}

	}

	/**
	 * The {@link GridView} adapter
	 * 
	 * 
	 */
	public class GreetingCardGridAdapter extends BaseAdapter {
		private static final String TAG = "BaseGreetingCardAc.GreetingCardGridAdapter";

		/**
		 * Fixed thumbnail size
		 */

		private final int m_imgSize;

		/**
		 * Creates a new adapter
		 * 
		 * @param c
		 *            The current {@link Context}
		 */
		public GreetingCardGridAdapter(Context c) {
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
			// Every item reports id 0; BaseAdapter's default hasStableIds() is false.
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int _position, View _cv, ViewGroup _parent) {
			Log.d(TAG, "getView " + _position);
			ImageView imageView;

			LinearLayout gridimg;

			// Get a new image view
			if (_cv == null) {
				gridimg = new LinearLayout(BaseGreetingCardAc.this);
				gridimg.setLayoutParams(new AbsListView.LayoutParams(m_imgSize,
						m_imgSize));
				gridimg.setBackgroundResource(R.drawable.ic_greetingcard_frame);
				gridimg.setPadding(15, 15, 15, 15);

				gridimg.setGravity(Gravity.CENTER);

				imageView = new ImageView(BaseGreetingCardAc.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						m_imgSize - 20, m_imgSize - 20));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				gridimg.addView(imageView);
			} else {
				// A recycled cell was built by the branch above, so child 0 is its ImageView.
				gridimg = (LinearLayout) _cv;
				imageView = (ImageView) gridimg.getChildAt(0);
			}

			try {
				// Get URL of image
				String url = ((ListItem) m_data.get(_position)).getBasicIconURL();

				// Download the image and add to view
				HotelApp.getInstance().downloadImage(url, imageView,
						R.drawable.thumb, ImageView.ScaleType.CENTER_CROP);

			} catch (RejectedExecutionException e) {
				// If the image loader rejects the task, the cell is returned without a new image
				// request.
				Log.e(TAG, "Unable to load images on view");
			}

			return gridimg;
		}
	}

	/**
	 * Task to send an email with an image attached
	 * 
	 * 
	 */
	protected class SendGreetingCardEmail extends
			AsyncTask<ProgressDialog, Void, String> {

		/**
		 * holds the current context to create intent with
		 */
		private final Context m_ctx;

		/**
		 * The image title to show in mail
		 */
		private final String m_imgtitle;

		/**
		 * The image description to show in mail
		 */
		private final String m_imgdescription;

		/**
		 * The email recipients
		 */
		private final String[] m_emails;

		/**
		 * The email subject
		 */
		private final String m_subject;

		/**
		 * The email body text
		 */
		private final String m_body;

		/**
		 * The greeting card URL to attach
		 */
		private final String m_cardURL;

		/**
		 * The progress dialog to dismiss if complete/cancelled
		 */
		private ProgressDialog m_progress;

		/**
		 * Creates a new greeting card email sender
		 * 
		 * @param _ctx
		 *            The current {@link Context}
		 * @param _imgtitle
		 *            The image title
		 * @param _imgdescription
		 *            The image description
		 * @param _emails
		 *            The recipient addresses
		 * @param _subject
		 *            The email subject
		 * @param _body
		 *            The email body
		 * @param _cardURL
		 *            The URL to the image
		 */
		public SendGreetingCardEmail(Context _ctx, String _imgtitle,
				String _imgdescription, String[] _emails, String _subject,
				String _body, String _cardURL) {
			this.m_ctx = _ctx;
			this.m_imgtitle = _imgtitle;
			this.m_imgdescription = _imgdescription;
			this.m_emails = _emails;
			this.m_subject = _subject;
			this.m_body = _body;
			this.m_cardURL = _cardURL;
			this.m_progress = null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Cancels only for a null or zero-length recipient array or an empty URL; the { "" }
			// passed from onItemClick has length 1 and passes.
			if (m_emails == null || m_emails.length == 0 || m_cardURL == null
					|| m_cardURL.length() <= 0) {
				cancel(true);
			} else {
				super.onPreExecute();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(ProgressDialog... params) {
			String s = null;
			// m_progress is set from the execute argument here, on the background thread;
			// onCancelled and onPostExecute read it afterwards.
			m_progress = params[0];

			// Any exception inside cancels the task; a cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, and onCancelled dismisses the dialog.
			try {
				// Download the image
				if (!isCancelled()) {
					// isCancelled is checked before and after the download so a task cancelled
					// meanwhile stores nothing in the media store.
					Bitmap bmp = downloadBitmap(m_cardURL);
					if (bmp == null) {
						cancel(true);
					} else {
						if (!isCancelled()) {
							// And store in media store
							s = MediaStore.Images.Media.insertImage(m_ctx
									.getContentResolver(), bmp, m_imgtitle,
									m_imgdescription);
						}
					}
				}
				
			} catch (Exception e) {
				// If some error occur, the task must be cancelled
				cancel(true);
				e.printStackTrace();
			}

			// null when the download failed, the task was cancelled or insertImage returned null.
			return s;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			// Hide the progress dialog
			if (m_progress != null) {
				try {
					// Errors from dismissing are ignored.
					m_progress.dismiss();
				} catch (Exception e) {
				}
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
			if (_path == null || _path.length() == 0) {
				// No image path found -> cancel
				cancel(true);
				onCancelled();
			} else {
				if (!isCancelled()) {
					// Prepare intent for email with image to send
					Uri img_uri = Uri.parse(_path);
					// insertImage returns a content URI string, so it can be attached as
					// EXTRA_STREAM.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, m_subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, m_body);
					emailIntent.putExtra(Intent.EXTRA_STREAM, img_uri);
					emailIntent.setType("image/jpeg");

					// hide progress dialog
					if (m_progress != null) {
						try {
							// Failures closing the dialog are ignored so the email chooser still
							// starts.
							m_progress.cancel();
						} catch (Exception e) {
						}
					}

					// finally start email intent
					if (!isCancelled()) {
						try {
							// Wrapped in a chooser so the user picks the mail app; a failure to
							// start is only logged.
							m_ctx.startActivity(Intent.createChooser(
									emailIntent, "Send Email"));
							Log.d(TAG,
									"Success starting Intent for email with attachment "
											+ m_cardURL);
						} catch (Exception e) {
							Log.e(TAG, "Error starting email intent");
						}
					}
				}
			}
		}
	}
}
