/*
 * Base for profile screens built on a preference screen: a background task fetches the user
 * profile from the server and hands it to setContentToView, which subclasses implement. Each
 * onPause runs saveProfileToServer in the background, then clears the local preferences and
 * reloads the profile, at once if the screen is resumed, otherwise on the next onResume. A dialog
 * lets the user take a camera photo or pick a gallery image. onActivityResult decodes that picture
 * into m_bitmap, and SavePictureTask scales it, uploads it, stores it as the user icon and reloads
 * the profile.
 */
package com.zalledor.core.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.Log;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserProfileDetailItemExtended;
import com.zalledor.core.utils.U;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Displays the users profile and handles the edit dialog.
 */
public abstract class BaseProfileActivity extends PreferenceActivity implements
      OnSharedPreferenceChangeListener {
   private static final String TAG = BaseProfileActivity.class
         .getSimpleName();

   protected static final String KEY_FIRSTNAME = "firstname";
   protected static final String KEY_LASTNAME = "lastname";
   protected static final String KEY_EMAIL = "email";
   protected static final String KEY_ABOUTME = "aboutme";
   protected static final String KEY_STATUSTEXT = "statustext";
   protected static final String KEY_STATUS = "status";
   protected static final String KEY_INTERESTS = "interests";
   protected static final String KEY_SEC_MESSAGING = "sec_messaging";
   protected static final String KEY_SEC_LOCATION = "sec_location";
   protected static final String KEY_BIRTHDAY = "birthday";
   protected static final String KEY_IMG_URL = "photo_image";

   protected static final int DIALOG_DATE_PICKER = 10;
   protected static final int DIALOG_IMAGE_UPDATE = 20;

   /**
    * Request codes sent with startActivityForResult and matched in onActivityResult. They share
    * values with the dialog ids but are a separate set of codes.
    */
   protected static final int REQUEST_PICTURE_GALLERY = 10;
   protected static final int REQUEST_PICTURE_CAMERA = 20;

   /**
    * Picture handed from onActivityResult to SavePictureTask, which takes it and resets this field
    * to null.
    */
   protected Bitmap m_bitmap;

   protected SharedPreferences m_preferences;

   /**
    * Set to null after every save and recreated by LoadUserProfileTask, so it can be null while a
    * reload is pending.
    */
   protected Editor m_editor;

   private ProgressDialog m_progress;

   /** Holds all needed user profile data */
   private UserProfileDetailItemExtended m_profile;

   /**
    * Camera output file, kept in the instance state so it survives the activity being recreated
    * while the camera runs.
    */
   protected Uri imageUri;

   /** Whether the screen is between onResume and onPause. */
   private boolean m_resumed = false;

   /** A save cleared the preferences while the screen was paused; onResume refills them. */
   private boolean m_reloadOnResume = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.v(TAG, "onCreate");
      if (savedInstanceState != null) {
         imageUri = savedInstanceState.getParcelable("imageUri");
      }
      // Runs first so the subclass has built the preference screen that the next line reads its
      // preferences from.
      initResourcesAndView();
      m_preferences = getPreferenceScreen().getSharedPreferences();
      m_editor = m_preferences.edit();

      // Dismissed only when a profile load succeeds; a failed load finishes the activity instead.
      m_progress = U.getSimpleProgress(this, "Bitte warten...");

      new LoadUserProfileTask().execute();
   }

   /**
    * Returns the current UserProfile.
    */
   protected final UserProfileDetailItemExtended getProfile() {
      return m_profile;
   }

   /**
    * Initialize all resources and view needed.
    */
   protected abstract void initResourcesAndView();

   /**
    * Sets the content to profile view.
    */
   protected abstract void setContentToView(UserProfileDetailItemExtended profile);

   /**
    * Saves the current changes of this profile to the server.
    * 
    */
   protected abstract Boolean saveProfileToServer();

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable("imageUri", imageUri);
   }

   @Override
   protected void onResume() {
      super.onResume();
      m_resumed = true;
      m_preferences.registerOnSharedPreferenceChangeListener(this);
      if (m_reloadOnResume) {
         m_reloadOnResume = false;
         new LoadUserProfileTask().execute();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      m_resumed = false;
      m_preferences.unregisterOnSharedPreferenceChangeListener(this);
      // Runs on every pause, including when the activity is finishing, so each exit from the
      // screen triggers a save.
      new StorePreferencesToServerTask().execute();
   }

   /**
    * Async task for storing preferences to server
    */
   class StorePreferencesToServerTask extends AsyncTask<Void, Void, Boolean> {
      @Override
      public Boolean doInBackground(Void... params) {
         return saveProfileToServer();
      }

      @Override
      public void onPostExecute(Boolean _successfulupdate) {
         // The toast appears only on success, but the preferences are cleared whether or not the
         // save worked.
         if (_successfulupdate) {
            U.showShortToast(BaseProfileActivity.this,
                  R.string.userpref_profile_saved);
         }
         try {
            // Clearing removes the local copy, so the reload below refills it only from server
            // data.
            m_editor.clear();
            m_editor.commit();
         } catch (Exception e) {
            Log.w(TAG, "Could not clean shared user preferences");
         } finally {
            try {
               m_editor = null;
            } catch (Exception e) {
               Log.w(TAG, "Could not clean editor user preferences");
            }
         }
         // The cleared preferences are refilled from the server: at once if the screen is back,
         // else when it resumes.
         if (m_resumed) {
            new LoadUserProfileTask().execute();
         } else {
            m_reloadOnResume = true;
         }
      }
   }

   /**
    * Retrieve user profile from server
    */
   protected class LoadUserProfileTask extends
         AsyncTask<Void, Void, UserProfileDetailItemExtended> {
      @Override
      protected UserProfileDetailItemExtended doInBackground(Void... params) {
         UserProfileDetailItemExtended profile = SG.getInstance()
               .getUserProfile();
         return profile;
      }

      @Override
      protected void onPostExecute(UserProfileDetailItemExtended result) {
         // Without a profile nothing can be shown, so the screen closes.
         if (result == null) {
            Log.w(TAG, "Error loading user profile");
            // TODO translate string
            U.showShortToast(BaseProfileActivity.this,
                  "Fehler beim Laden des Profiles");
            finish();
         } else {
            m_profile = result;
            // A save nulls the editor, so it is recreated before setContentToView, which
            // subclasses may write through.
            if (m_editor == null) {
               m_editor = m_preferences.edit();
            }
            setContentToView(m_profile);

            super.onPostExecute(result);
            try {
               m_progress.dismiss();
            } catch (Exception e) {
               Log.w(TAG, "Trouble dismissing progress", e);
            }
         }
      }
   }

   /**
    * Sets the onDateSet date value in birthday date.
    * 
    * @param _birthday
    *           new date
    * @param _year
    *           year
    * @param _monthOfYear
    *           month
    * @param _dayOfMonth
    *           day
    * @return the new birthday date
    */
   protected static final Date setOnDateSet(Date _birthday, int _year,
         int _monthOfYear, int _dayOfMonth) {
      // Starts from the current moment, so the time of day stays the current one. The month is
      // zero-based as DatePickerDialog passes it, so 0 gives January.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, _year);
      cal.set(Calendar.MONTH, _monthOfYear);
      cal.set(Calendar.DAY_OF_MONTH, _dayOfMonth);
      Date date = cal.getTime();
      Log.v(TAG, "setOnDateSet " + date);
      return date;
   }

   /**
    * Creates the birthday date picker dialog. Setzt Datum falls eins
    * uebergeben wurde ansonsten wird auf 1990 defaulted.
    * 
    * @param _ctx
    *           current context
    * @param _listener
    *           listener
    * @param _date
    *           date if birthday available.
    * @return Returns the date picker dialog.
    */
   protected static final Dialog onCreateBirthdayDialog(Context _ctx,
         DatePickerDialog.OnDateSetListener _listener, Date _date) {
      Dialog dialog;
      // The deprecated Date constructor counts years from 1900, so year 90 gives 1 January 1990. A
      // getYear of 1990 means the full year was stored, and subtracting 1900 gives 90, which again
      // reads as 1990.
      if (_date == null) {
         // 01.01.1990 as default, if birthdate not set
         _date = new Date(90, 0, 1);
      } else if (_date.getYear() > 1900) {
         // fix wrong year values (calendar does plus 1900 on year)
         _date.setYear(_date.getYear() - 1900);
      }
      Calendar cal = Calendar.getInstance();
      cal.setTime(_date);
      // Calendar months are zero-based, matching what DatePickerDialog expects.
      dialog = new DatePickerDialog(_ctx, _listener, cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

      return dialog;
   }


   protected final Dialog getChangePictureDialog() {
      AlertDialog.Builder builder;
      AlertDialog alertDialog;

      Context mContext = this;
      final CharSequence[] items = { "Foto", "Gallery" };

      builder = new AlertDialog.Builder(mContext);
      builder.setItems(items, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int item) {
            Log.v(TAG, "selected item: " + items[item]);

            // Choices are matched by their label: "Gallery" opens a content picker, and every
            // other choice starts the camera.
            if (items[item].equals("Gallery")) {
               Intent intent = new Intent();

               intent.setType("image/*");
               intent.setAction(Intent.ACTION_GET_CONTENT);

               startActivityForResult(
                     Intent.createChooser(intent, "Select piture"),
                     REQUEST_PICTURE_GALLERY);

            }
            else {
               Intent cameraIntent = new Intent(
                     android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

               // A fixed name in the external storage root, so each capture overwrites the
               // previous one.
               final File picture = new File(
                     Environment.getExternalStorageDirectory(), "Pic.jpg");

               cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                     Uri.fromFile(picture));

               // Kept in the field because onActivityResult reads the camera picture from this URI
               // rather than from the result intent.
               imageUri = Uri.fromFile(picture);

               startActivityForResult(cameraIntent, REQUEST_PICTURE_CAMERA);

            }
         }
      });
      alertDialog = builder.create();

      return alertDialog;
   }

   @Override
   protected void onActivityResult(int _req, int _res, Intent _i) {

      // Cancelled or failed picks do nothing.
      if (_res == RESULT_OK) {
         ContentResolver cr = getContentResolver();

         switch (_req) {
            case REQUEST_PICTURE_GALLERY:
               Uri uri = _i.getData();

               try {
                  BitmapFactory.Options options = new BitmapFactory.Options();
                  // First pass reads only the size. The stream is consumed by this pass, so each
                  // later decode reopens it.
                  options.inJustDecodeBounds = true;
                  InputStream in = cr.openInputStream(uri);
                  BitmapFactory.decodeStream(in, null,
                        options);
                  in.close();
                  // Height picks the downsampling factor. A height of 3000 uses factor 4 and
                  // decodes at 750; a height of 1500 uses factor 2 and also decodes at 750; a
                  // height up to 1023 decodes at full size.
                  if (options.outHeight > 2047) {
                     options.inJustDecodeBounds = false;
                     options.inSampleSize = 4;
                     in = cr.openInputStream(uri);
                     m_bitmap = BitmapFactory.decodeStream(
                           in, null, options);
                     in.close();
                  }
                  else if (options.outHeight > 1023) {
                     options.inJustDecodeBounds = false;
                     options.inSampleSize = 2;
                     in = cr.openInputStream(uri);
                     m_bitmap = BitmapFactory.decodeStream(
                           in, null, options);
                     in.close();
                  }
                  else {
                     in = cr.openInputStream(uri);
                     m_bitmap = BitmapFactory.decodeStream(in);
                     in.close();
                  }

                  ProgressDialog p = ProgressDialog.show(this, "Title", "Text",
                        true, false);

                  // The progress dialog passed here is dismissed by the task when it finishes or
                  // is cancelled.
                  new SavePictureTask().execute(p);
               } catch (Exception e) {
                  // Any decode or stream failure drops the pick, with no progress dialog and no
                  // upload.
                  Log.e(TAG, "Could not load picked picture", e);
                  U.showShortToast(BaseProfileActivity.this,
                        "Fehler beim Laden des Bildes");
                  return;
               }
               break;
            case REQUEST_PICTURE_CAMERA:
               Uri selectedImage = imageUri;

               // Tells content observers that the capture file at this URI has changed.
               getContentResolver().notifyChange(selectedImage, null);

               try {
                  // Unlike the gallery branch, a failure here is only logged and the upload task
                  // still starts. It then logs a warning if m_bitmap holds no picture.
                  m_bitmap = MediaStore.Images.Media.getBitmap(cr,
                        selectedImage);
               } catch (Exception e) {
                  Log.e("Camera", e.toString());
               }

               ProgressDialog p = ProgressDialog.show(this, "Bitte warten",
                     "Sende Daten...", true, false);

               new SavePictureTask().execute(p);
               break;
         }

         super.onActivityResult(_req, _res, _i);
      }
      else {
         return;
      }
   }

   /**
    * Async task for storing change profile picture to server.
    * 
    */
   protected class SavePictureTask extends
         AsyncTask<ProgressDialog, Void, Bitmap> {

      private ProgressDialog m_progress;


      @Override
      public Bitmap doInBackground(ProgressDialog... _progressDialog) {

         // Keeps the dialog so onCancelled and onPostExecute can dismiss it.
         m_progress = _progressDialog[0];
         m_progress.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
               Log.v(TAG, "onCancel() of ProgressDialog called!");

               // Cancelling makes the framework call onCancelled instead of onPostExecute, so the
               // dialog is dismissed there.
               boolean success = cancel(true);
               if (success) {
                  Log.v(TAG, "LoginTask cancelled successfully");
               }
               else {
                  Log.w(TAG,
                        "LoginTask could not be cancelled because it already " +
                        "is completed or was already cancelled");
               }
            }
         });


         // Takes the shared picture and clears the field, so one pick is uploaded only once.
         Bitmap mBitmap = m_bitmap;
         m_bitmap = null;

         if (mBitmap == null) {
            Log.w(TAG, "Bitmap in SavePictureTask is null!");
         }
         else {
            Log.d(TAG,
                  "Original Bitmap w " + mBitmap.getWidth() + " h "
                        + mBitmap.getHeight());

            // Scale bitmap to 300px x 300px.
            int newMax = 300;
            // Scaled to fit within 300 by 300 before upload, which bounds what is sent and stored.
            mBitmap = U.getScaledBitmap(mBitmap, newMax, newMax);

            Log.i(TAG, "Scaled Bitmap width: " + mBitmap.getWidth() +
                  ", height: " + mBitmap.getHeight());

            Log.i(TAG, "picture is sent to server");

            // Uploads the picture first, then saves the same scaled bitmap locally as the user
            // icon.
            SG.getInstance()
                  .setUserProfileImage(mBitmap);

            U.saveUserIcon(BaseProfileActivity.this, mBitmap);
         }

         return mBitmap;
      }

      @Override
      public void onCancelled() {
         if (m_progress != null) {
            m_progress.dismiss();
         }
         else {
            Log.e(TAG, "ProgressDialog was null in UserTask!");
         }
      }

      @Override
      public void onPostExecute(Bitmap _storedBitmap) {
         m_progress.dismiss();

         // Reloads the profile after the upload, which runs setContentToView again with server
         // data.
         new LoadUserProfileTask().execute();
      }
   }
}
