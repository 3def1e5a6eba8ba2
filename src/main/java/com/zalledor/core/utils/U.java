package com.zalledor.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalledor.core.R;
import com.zalledor.core.activities.ConfirmationActivity;
import com.zalledor.core.ads.AdReceiver;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.connector.SG;
import com.zalledor.core.dialogs.LoginRegisterDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class for App
 */
public class U {

	/**
	 * Upper bound in pixels for both the width and the height of the stored user icon.
	 */
	public static final int MAX_BITMAP_SIZE = 300;

	private final static String TAG = U.class.getSimpleName();
	
	/**
	 * Return setted TimeFormat by User
	 * 
	 * @param _ctx
	 * @return
	 */
	public final static DateFormat getTimeFormat(Context _ctx) {
		String format;

		boolean b24 = is24HourFormat(_ctx);

		// "H:mm" gives hours without a leading zero, e.g. "9:05"; "h:mm a" adds the AM/PM marker.
		// Each call returns a new format object.
		if (b24)
			format = "H:mm";
		else
			format = "h:mm a";

		DateFormat timeFormat = new SimpleDateFormat(format);

		return timeFormat;
	}

	/**
	 * Returns true if Time Format is set by user to 24H or false if 12H
	 * 
	 * @param context
	 * @return
	 */
	private final static boolean is24HourFormat(final Context context) {
		String value = android.provider.Settings.System.getString(context
				.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// A missing setting counts as the 24-hour format.
		return (value == null) ? true : value.equals("24");
	}

	/**
	 * Returns Date Format from User on Devices
	 * 
	 * @param _ctx
	 * @return
	 */
	public final static DateFormat getDateFormat(Context _ctx) {
		String format = getDateFormatString(_ctx);

		DateFormat dateFormat = new SimpleDateFormat(format);

		return dateFormat;
	}

	private final static String getDateFormatString(final Context context) {
		String value = Settings.System.getString(context.getContentResolver(),
				Settings.System.DATE_FORMAT);

		// A missing setting, or one shorter than 6 characters, falls back to "MM-dd-yyyy".
		if (value == null || value.length() < 6) {
			value = "MM-dd-yyyy";
		}

		return value;
	}

	/**
	 * Method to convert meter in distance with "m" or "km"
	 * 
	 * @param _meter
	 * @return
	 */
	public final static String getDistanceFromMeter(double _meter) {
		String distance;
		// Zero and negative values both give "0m". Doubles are concatenated as they are, so 1500
		// gives "1.5km" and 250 gives "250.0m".
		if (_meter <= 0)
			distance = "0m";
		else if (_meter >= 1000) {
			// convert in kilometers
			distance = (_meter / 1000.0) + "km";
		} else {
			distance = _meter + "m";
		}
		return distance;
	}

	/**
	 * Show a Confirmation Dialog with the given text. This dialog has visible
	 * for 3 seconds.
	 * 
	 * @param _ctx
	 *            - Context
	 * @param _txt
	 *            - Text to show in Dialog
	 */
	public final static void showConfirmationDialog(final Context _ctx, String _txt) {
		// The timer's only task is the automatic dismiss after 3000 ms; every path that closes the
		// dialog itself also cancels the timer so that task never fires afterwards.
		final Timer timer = new Timer();
		
		final Dialog dialog = new Dialog(_ctx);

		// PopUp ohne Titelleiste Anzeigen
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_confirmation);
		dialog.setCancelable(true);

		if (_txt != null && _txt.length() != 0) {
			final TextView text = (TextView) dialog
					.findViewById(R.id.dia_conf_text);
			text.setText(_txt);
		}
		
		final ImageView img = (ImageView) dialog.findViewById(R.id.dia_conf_img);
		// ad type 1: confirmation dialog ad
		final AdsPool.AdImage requestAd = SG.getInstance().requestAd(1, new AdReceiver() {
			
			@Override
			public void adUpdate(int _type, final Bitmap _image, final String _url) {
				// The ad arrives on the pool's thread; views may only be changed on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if(_image != null) {
							img.setImageBitmap(_image);
							if(_url != null && _url.length() != 0) {
								img.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										startBrowser(_ctx, _url);
										dialog.dismiss();
										timer.cancel();
									}
								});
							}
						}
					}
				});
			}
		});
		
		// An image returned right away is shown and made clickable at once, even when its click
		// URL is empty; the receiver above only replaces the image when adUpdate delivers a
		// non-null bitmap, and only adds a click handler when the URL is non-empty.
		if(requestAd != null) {
			img.setImageBitmap(requestAd.m_image);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startBrowser(_ctx, requestAd.m_clickURL);
					dialog.dismiss();
					timer.cancel();
				}
			});
		}
		
		final Button close = (Button) dialog.findViewById(R.id.dia_conf_btn_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				timer.cancel();
			}
		});

		dialog.show();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				timer.cancel();
			}
		});

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The task runs on the Timer thread; the catch keeps a failed dismiss, for example
				// after the window has gone, from ending that thread with an exception.
				timer.cancel();
				try {
					dialog.dismiss();
				} catch(Exception _ex) {
					
				}
			}
		}, 3000);
	}

	/**
	 * Returns true if User is on DemoEnvironment and he want to write data 
	 * @param _activity
	 * @param _ctx
	 * @return
	 */
	public final static boolean isDemoHandling(final Activity _activity, final Context _ctx) {
		// Returns true when the demo login is active, after showing the login/register dialog;
		// callers should skip the write when it returns true.
		final boolean demoLoggedIn = SG.getInstance().isDemoLoggedIn();
		if (demoLoggedIn) {
			handleDemoUserActionRequest(_activity, _ctx);
		}
		return demoLoggedIn;
	}
	
	/**
	 * Show an Alert Dialog if try to write data if a demo mode
	 * @param _activity
	 * @param _context
	 * @return
	 */
	private final static boolean handleDemoUserActionRequest(final Activity _activity,
			final Context _context) {
		// The dialog needs the activity as well as the context. The return value is always false
		// and is not used by isDemoHandling.
		LoginRegisterDialog dia = new LoginRegisterDialog(
				_activity, _context);
		dia.show();

		return false;
	}

	/**
	 * Save Splash Image in Internal Storage for faster Access to the image. File
	 * is private and can be delete if cache is clear or other.
	 * 
	 * @param _ctx
	 * @param _bitmap
	 */
	public final static void saveSplashImage(Context _ctx, Bitmap _bitmap, long _lastModi) {
		if(_ctx != null && _bitmap != null) {
			
			SharedPreferences pref = _ctx.getSharedPreferences("splash", 0);
			SharedPreferences.Editor ed = pref.edit();
			// The timestamp is committed before the file is written, so a failed write still
			// counts as a refresh until 30 minutes have passed.
			ed.putLong("Last-Modified", _lastModi);
			ed.commit();
			
			try {
				FileOutputStream out = _ctx.openFileOutput("splash.png",
						Context.MODE_PRIVATE);
				
				_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				Log.w(TAG, "saveSplashImage", e);
			} catch (IOException e) {
				Log.w(TAG, "saveSplashImage", e);
			}
			
			Log.i(TAG, "Splash image cached...");
		}
	}
	
	/**
	 * Updates the cached splash image if it is older than 30 minutes.
	 * 
	 * @param _ctx - the calling context
	 */
	public static final void refreshSplashImage(Context _ctx)
	{
		SharedPreferences prefs;
		long lastUpdate = 0;
		
		prefs = _ctx.getSharedPreferences("splash", 0);
		lastUpdate = prefs.getLong("Last-Modified", 0);
		
		// 1800000 ms is 30 minutes. With no stored value lastUpdate is 0, so the first call always
		// refreshes. If the splash image is null, saveSplashImage stores nothing and the next call
		// tries again.
		if((System.currentTimeMillis() - lastUpdate) > 1800000L)
		{
			Log.i(TAG, "Need to refresh image ");
			U.saveSplashImage(_ctx, SG.getInstance().getSplashImage(), System.currentTimeMillis());
		}
	}

	/**
	 * Return Splash Image
	 * 
	 * @param _ctx
	 * @return
	 */
	public final static Bitmap loadSplashImageFromFS(Context _ctx) {
		Bitmap b = null;
		try {
			
			// A null context or a missing file gives null, and so does a file that BitmapFactory
			// cannot decode.
			if(_ctx != null) {
				File folder = _ctx.getFilesDir();
				
				File f = new File(folder, "splash.png");
				
				if (f.exists()) {
					b = BitmapFactory.decodeFile(f.getAbsolutePath());
				}
			}
		} catch (Exception _ex) {
			Log.w(TAG, "loadSplashImage", _ex);
		}

		return b;
	}
	
	/**
	 * Return Splash Image
	 * 
	 * @param _ctx
	 * @return
	 */
	public final static Bitmap loadSplashImage(Context _ctx) {
		Bitmap b = null;
		try {
			// Same behaviour as loadSplashImageFromFS: null on a null context, a missing file or
			// an undecodable file.
			if(_ctx != null) {
				File folder = _ctx.getFilesDir();
				
				File f = new File(folder, "splash.png");
				
				if (f.exists()) {
					b = BitmapFactory.decodeFile(f.getAbsolutePath());
				}
			}
		} catch (Exception _ex) {
			Log.w(TAG, "loadSplashImage", _ex);
		}

		return b;
	}
	
	/**
	 * Converts a header-date string in a long that can be converted by {@link Date}
	 * @param _header
	 * @return a timestamp for the given header date, the current time if it cannot be parsed
	 */
	private static final long convertHttpResponseHeader(String _header)
	{
		SimpleDateFormat sdf;
		Date d = new Date();
		
		// SimpleDateFormat uses the default locale, so day and month names must be in that
		// locale's language; on a parse failure the current time is returned.
		sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
		
		try {
			d = sdf.parse(_header);
		} catch (ParseException e) {
			Log.w(TAG, "Error parsing http header date");
		}
		
		return d.getTime();
	}

	/**
	 * Open given URL in Browser mode
	 * 
	 * @param _url
	 * @return
	 */
	public final static Intent openLinkInBrowser(String _url) {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		
		if(!_url.startsWith("http://") && !_url.startsWith("https://")) {
			i.setData(Uri.parse("http://" + _url));
		} else {
			i.setData(Uri.parse(_url));
		}

		return i;
	}

	/**
	 * Opens _url in the browser; without a browser a toast says so.
	 */
	public static void startBrowser(Context _ctx, String _url) {
		try {
			_ctx.startActivity(openLinkInBrowser(_url));
		} catch (ActivityNotFoundException e) {
			showShortToast(_ctx, "Kein Browser Programm installiert.");
		}
	}

	/**
	 * Open a Navigation and takes to given Positions.
	 * 
	 * @param _latitude
	 * @param _longitude
	 * @return
	 */
	public final static Intent openNavigation(double _latitude, double _longitude) {

		Intent route;
		route = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("google.navigation:q=" + _latitude + "," + _longitude)); //$NON-NLS-1$ //$NON-NLS-2$

		return route;
	}
	
	/**
	 * 
	 * @param _latitude
	 * @param _longitude
	 * @return
	 */
	public final static Intent openGoogleMaps(double _latitude, double _longitude) {
		Intent route;
		route = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("geo:" + _latitude + "," + _longitude)); //$NON-NLS-1$ //$NON-NLS-2$
		return route;
	}
	
	/**
	 * 
	 * @param _latitude
	 * @param _longitude
	 * @param _positionName
	 * @return
	 */
	public final static Intent openGoogleMapsAndMarkPos(double _latitude, double _longitude,
			String _positionName) {
		
		// The text in parentheses after the coordinates is the marker label; it is put into the
		// URI as given.
		Uri u2 = Uri.parse("geo:0,0?q=" + _latitude + "," + _longitude + " ("
				+ _positionName + ")");
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, u2);
		
		return intent;
	}

	/**
	 * Open Dial Mode with given Phone number.
	 * 
	 * @param _phonenumber
	 */
	public final static Intent openDialerWithNumber(String _phonenumber) {
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse("tel:" + _phonenumber));

		return i;
	}

	/**
	 * Open a App to send a Email with given to given Mail-Addresses, in BBC
	 * (option) with Subject (option) and a Body-text (option).
	 * 
	 * @param _to
	 * @param _bbc
	 * @param _subject
	 * @param _body
	 * @return
	 */
	public final static Intent openEmailAppWithParams(String[] _to, String _bbc,
			String _subject, String _body) {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// Add the recipients
		email.putExtra(android.content.Intent.EXTRA_EMAIL, _to);

		// Add the BCC
		if (_bbc != null)
			email.putExtra(android.content.Intent.EXTRA_BCC, _bbc);

		// Add the subject
		if (_subject != null)
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, _subject);

		// Add the message
		if (_body != null)
			email.putExtra(android.content.Intent.EXTRA_TEXT, _body);

		// The "message/rfc822" type limits the chooser to apps that handle email.
		email.setType("message/rfc822");

		return email;
	}

	/**
	 * Open a Video for preview
	 * 
	 * @param _url
	 * @return
	 */
	public final static Intent openVideoPlayerWithChoice(String _url)
	{
		return new Intent(Intent.ACTION_VIEW,Uri.parse(_url));
	}
	
	/**
	 * Open a new Activity with a option to show an ad
	 * 
	 * @param _c
	 * @param _imgURL
	 * @return
	 */
	public final static Intent confirmation(Context _c, String _imgURL) {
		Intent i = new Intent(_c, ConfirmationActivity.class);
		// The image URL is passed under the "show_ad" key.
		i.putExtra("show_ad", _imgURL);
		return i;
	}

	
	/**
	 * Creates a short Toast Message.
	 * 
	 * @param _stringresid
	 */
	public final static void showShortToast(Context _ctx, int _stringresid) {
		Toast.makeText(_ctx, _stringresid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates a short Toast Message.
	 * 
	 * @param _msg
	 */
	public final static void showShortToast(Context _ctx, String _msg) {
		Toast.makeText(_ctx, _msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates a long Toast Message.
	 * 
	 * @param _stringresid
	 */
	public final static void showLongToast(Context _ctx, int _stringresid) {
		Toast.makeText(_ctx, _stringresid, Toast.LENGTH_LONG).show();
	}

	/**
	 * Creates a long Toast Message.
	 * 
	 * @param _msg
	 */
	public final static void showLongToast(Context _ctx, String _msg) {
		Toast.makeText(_ctx, _msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Open an simple ProgressDialog with the given message
	 * 
	 * @param _ctx
	 * @param _msg
	 * @return
	 */
	public final static ProgressDialog getSimpleProgress(Context _ctx,
			String _msg) {
		// The dialog is already showing when it is returned; the caller must dismiss it.
		final ProgressDialog dia = new ProgressDialog(_ctx);

		dia.setTitle(_msg);
		dia.setMessage("Bitte warten...");

		dia.setIndeterminate(true);
		dia.setCancelable(true);

		dia.show();

		return dia;
	}

	/**
	 * Transform DP value in PX value correponding to DisplayMetrics.density
	 * 
	 * @param _density
	 * @param _dp
	 * @return
	 */
	public static int convertDPinPX(float _density, int _dp) {
		// Adding 0.5 before the cast rounds to the nearest whole number: 3 * 1.5 = 4.5 becomes 5.
		return ((int) (_dp * _density + 0.5f));
	}

	/**
	 * Transform Pixel value in DP value corresponding to DisplayMetrics.density
	 * 
	 * @param _density
	 * @param _px
	 * @return
	 */
	public static int convertPXinDP(float _density, int _px) {
		// Same rounding on division: 10 / 1.5 = 6.67 becomes 7.
		return (int) ((_px / _density + 0.5f));
	}

	/**
	 * Checks if given username is conform to Agreementslibrary username rules
	 * (valid characters)
	 * 
	 * @param _username
	 */
	public final static boolean checkUsernameConformity(String _username) {
		// The whole string must match and at least one character is required, so an empty name
		// fails. A null name throws.
		return (_username.matches("[a-zA-Z0-9_-]+"));
	}

	/**
	 * Checks if given email address is conform to Agreementslibrary email rules
	 * (valid characters, top level domain of 2 to 6 letters)
	 * 
	 * @param _email
	 */
	public final static boolean checkEmailConformity(String _email) {
		return (_email.matches("[\\.a-zA-Z0-9_-]+@[\\.a-zA-Z0-9_-]+\\.[a-z]{2,6}"));
	}

	/**
	 * Returns the bitmap scaled to fit into the given maximum width and height,
	 * keeping its aspect ratio.
	 * 
	 * @param _sourceBitmap
	 * @param _maxWidth
	 * @param _maxHeight
	 * @return
	 */
	public static final Bitmap getScaledBitmap(Bitmap _sourceBitmap,
			int _maxWidth, int _maxHeight) {
		int bitmapWidth = _sourceBitmap.getWidth();
		int bitmapHeight = _sourceBitmap.getHeight();

		// The smaller ratio makes both sides fit. A 600x400 bitmap into 300x300 gives ratios 0.5
		// and 0.75, so 0.5 and 300x200. Smaller bitmaps are enlarged: 100x50 gives factor 3 and
		// 300x150. The int casts truncate.
		float scaleFactor = Math.min((float) _maxWidth / (float) bitmapWidth,
				(float) _maxHeight / (float) bitmapHeight);

		int scaledWidth = (int) ((float) bitmapWidth * scaleFactor);
		int scaledHeight = (int) ((float) bitmapHeight * scaleFactor);

		Bitmap decored = Bitmap.createScaledBitmap(_sourceBitmap, scaledWidth,
				scaledHeight, true);

		return decored;
	}

	/**
	 * 
	 * @param _context
	 * @param _bitmap
	 */
	public final static void saveUserIcon(Context _context, Bitmap _bitmap) {
		if (_bitmap == null) {
			Log.w(TAG, "Bitmap that wanted to be stored is null!");
		} else {
			try {
				FileOutputStream out = _context.openFileOutput("usericon",
						Context.MODE_PRIVATE);

				// The icon is scaled to fit within MAX_BITMAP_SIZE on both sides, keeping its
				// aspect ratio, before it is written as PNG.
				Bitmap decored = getScaledBitmap(_bitmap, MAX_BITMAP_SIZE,
						MAX_BITMAP_SIZE);

				Log.i(TAG, "save bitmap succes "
						+ decored.compress(Bitmap.CompressFormat.PNG, 100, out));
				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param yearsReq
	 * @param _birthdate
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static final boolean isOlder(int yearsReq, long _birthdate) {

		Calendar birthDateCal = Calendar.getInstance();
		birthDateCal.setTime(new Date(_birthdate));
		birthDateCal.setTimeInMillis(_birthdate);

		final Calendar today = Calendar.getInstance();
		// Age is the year difference, minus one while today's month and day are still before the
		// birth month and day; on that same day the full age counts.
		int age = today.get(Calendar.YEAR) - birthDateCal.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < birthDateCal.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birthDateCal.get(Calendar.MONTH) && today
						.get(Calendar.DAY_OF_MONTH) < birthDateCal
						.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return (age < yearsReq) ? false : true;
	}

	/**
	 * 
	 * @param _years
	 * @param date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public final static boolean isOlderEnough(int _years, Date date) {

		// Date.getYear() counts from 1900, Date.getDate() is the day of month
		int age = getAge(date.getYear() + 1900, date.getMonth(), date.getDate());

		return (age >= _years) ? true : false;

	}

	/**
	 * 
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 * @return the age in years, 0 if the date lies in the future
	 */
	private static int getAge(int iYear, int iMonth, int iDay) {

		GregorianCalendar cal = new GregorianCalendar();

		int y, m, d, a;
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(iYear, iMonth, iDay);
		a = y - cal.get(Calendar.YEAR);
		// Calendar months are zero-based here, matching Date.getMonth() passed in by
		// isOlderEnough. A birthday later this year, by month or by day in the same month, lowers
		// the year difference by one.
		if ((m < cal.get(Calendar.MONTH))
				|| ((m == cal.get(Calendar.MONTH)) && (d < cal
						.get(Calendar.DAY_OF_MONTH)))) {
			--a;
		}
		// A date in the future gives a negative difference, which is clamped to 0.
		if (a < 0)
			a = 0;
		return a;
	}

	/**
	 * Applies the given character styles to the whole text.
	 * 
	 * @param text
	 * @param cs
	 * @return
	 */
	public static CharSequence setSpanBetweenTokens(CharSequence text,
			CharacterStyle... cs) {
		// Copy the spannable string to a new
		// SpannableStringBuilder class
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		for (CharacterStyle c : cs) {
			// Every style covers the whole text, from 0 to its length; empty text gives empty
			// spans.
			ssb.setSpan(c, 0, text.length(), 0);
		}

		return ssb;
	}

	/**
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static boolean isDebugBuild(Context context) throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

		// The flag comes from the installed package's application info.
		return 0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}

	/**
	 * Checks whether the installed OS version supports C2DM (SDK version
	 * greater than 7).
	 * 
	 * @return true ja, false nein
	 */
	public final static boolean isC2DMsupported() {
		int version = Build.VERSION.SDK_INT;

		Log.i(TAG, "OS version installed on phone: " + version);

		boolean supported = false;

		// Greater than 7 means API level 8 or higher.
		if (version > 7) {
			supported = true;
			Log.i(TAG, "The OS version supports C2DM");
		}

		return supported;
	}

	/**
	 * 
	 * @param in
	 * @return the hex encoded MD5 hash, null if MD5 is not available
	 */
	public static String md5(final String in) {

		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(in.getBytes());
			final byte[] bytes = digest.digest();
			final int len = bytes.length;
			StringBuilder sb = new StringBuilder(len << 1);

			for (int i = 0; i < len; i++) {
				// Each byte becomes exactly two lowercase hex digits, high nibble first, so 0x05
				// gives "05" and the 16-byte MD5 digest gives 32 characters, matching the len << 1
				// capacity.
				sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
			}
			return sb.toString();

		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}
}
