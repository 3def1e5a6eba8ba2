/*
 * Shows the details of one item named by three start-intent extras: an id, a type and a provider
 * id. onCreate reads them and either closes with a toast when one is missing or starts the
 * LoadContent task. That task fetches the item off the UI thread through loadDetailData, then on
 * the UI thread either finishes with a message or stores it in m_item and fills the views through
 * setContent. setContent and setPrice read m_item, m_itemType and the view fields directly, so
 * those views must be non-null before the task completes, as nothing here looks them up. onClick
 * sends the reservation button to a reservation intent and the recommend button to a dialog
 * offering e-mail or Facebook sharing.
 */
package com.zalledor.general.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.detailitems.HotelDetailItemExtended;
import com.zalledor.core.detailitems.OfferDetailItemExtended;
import com.zalledor.core.detailitems.RestaurantDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.facebook.IFacebookConfig;
import com.zalledor.core.utils.U;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.util.Vector;

/**
 * Hotels und Events detail view.
 */
public class BaseHotelEventPlacesDetailAc extends BaseMenuAc implements View.OnClickListener {

      /**
       * The inner LoadContent declares its own TAG that shadows this one, which is why its
       * onPostExecute qualifies one log call with the outer class name.
       */
      private static final String TAG = "BaseHotelDetailAc";
      protected LinearLayout m_progressView = null;
      protected Resources m_resources = null;
      protected TextView m_title;
      protected TextView m_info;
      /**
       * A null id or -1 for type or provider marks an absent extra, and onCreate treats any of
       * them as a failed start.
       */
      private String m_itemId = null;
      protected int m_itemType = -1;
      private int m_itemProviderId = -1;

      /** selected hotel item */
      protected DetailItem m_item;
      protected RelativeLayout m_detailRoot = null;
      protected LinearLayout m_sectionContainer = null;
      protected ImageView m_detailImg = null;
      protected TextView m_price = null;
      protected Button m_reservationBtn = null;
      protected Button m_recommentBtn = null;
      /**
       * Keys under which the starting intent must supply the item id as a String and the provider
       * id and type as ints; all three are required.
       */
      public static final String INTENT_ITEMID = "com.zalledor.itemid";
      public static final String INTENT_ITEMPROVIDERID = "com.zalledor.itemproviderid";
      public static final String INTENT_ITEMTYPE = "com.zalledor.itemtype";
      /**
       * Created on the first Facebook recommendation and reused for later ones.
       */
      protected FacebookHelper m_fb = null;

      @Override
      protected void onCreate(Bundle _savedInstanceState) {
            Log.v(TAG, "onCreate");
            super.onCreate(_savedInstanceState);
            m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
            m_progressView.setVisibility(View.VISIBLE);
            // extract params from start intent
            Intent callingIntent = getIntent();
            m_itemId = callingIntent.getStringExtra(INTENT_ITEMID);
            m_itemType = callingIntent.getIntExtra(INTENT_ITEMTYPE, -1);
            m_itemProviderId = callingIntent.getIntExtra(INTENT_ITEMPROVIDERID, -1);
            // getIntExtra returns the -1 default when an int extra is absent, so any missing value
            // ends here, and finish() closes the activity without loading anything.
            if (m_itemId == null || m_itemProviderId == -1 || m_itemType == -1) {
                  U.showLongToast(this, "Detailansicht konnte nicht geladen werden.");
                  finish();
            } else {
                  // load content in background
                  new LoadContent().execute();
            }
      }

      /**
       * Sets the item contents to the UI elements.
       */
      protected void setContent() {

            int defaultPic = R.drawable.ic_loading;
            // The image is fetched by the app, with ic_loading as the picture passed for use until
            // then.
            GeneralApp.getInstance().downloadImage(m_item.getImageURL(), m_detailImg, defaultPic);
            m_title.setText(m_item.getTitle());
            // item types 8006 and 8007 deliver their text as HTML
            if (m_itemType != 8006
                        && m_itemType != 8007) {
                  m_info.setText(m_item.getText());
            } else {
                  String htmlString = m_item.getText();
                  // The replacements rewrite <strong> tags to <b> and "</br>" to "<br>" before
                  // parsing; for example "<strong>Hi</strong></br>x" becomes "<b>Hi</b><br>x",
                  // shown as a bold "Hi", a line break, then "x".
                  htmlString = htmlString.replace("<strong>", "<b>");
                  htmlString = htmlString.replace("</strong>", "</b>");
                  htmlString = htmlString.replace("</br>", "<br>");
                  Spanned styledText = Html.fromHtml(htmlString);
                  m_info.setText(styledText);
                  m_info.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // ######## Expected content for each item
            // ### Price
            setPrice();
            // ### Main Sections - (title and attributes)
            Vector<Section> m_sections = m_item.getSections();
            LayoutInflater inflater = LayoutInflater.from(this);
            // Each section adds a bold header, then one inflated row per attribute that has text,
            // appended in order to m_sectionContainer; nothing is cleared first, so a second call
            // would append a second copy.
            for (int i = 0; i < m_sections.size(); i++) {

                  Section tmpSection = m_sections.get(i);
                  TextView tmpSectionTitle = createSectionHeader();
                  tmpSectionTitle.setText(tmpSection.getTitle());
                  m_sectionContainer.addView(tmpSectionTitle);

                  Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection.getSectionAttributes();
                  for (int j = 0; j < tmpSectionAttr.size(); j++) {
                        // create the view
                        View sectionView = inflater.inflate(R.layout.stub_detail_container, null);
                        // set the title
                        TextView tmpTitle = (TextView) sectionView.findViewById(R.id.detail_title);
                        // set the content
                        TextView tmpContent = (TextView) sectionView.findViewById(R.id.detail_content);

                        // make the title invisible, if it is empty or spaces only
                        String title = tmpSectionAttr.get(j).getAttributeTitle().trim();
                        if (title.equals("")) {
                              tmpTitle.setVisibility(View.GONE);
                        } else {
                              tmpTitle.setText(title);
                              tmpTitle.setVisibility(View.VISIBLE);
                        }

                        tmpContent.setText(tmpSectionAttr.get(j).getAttributeText());

                        // remove the divider line of the last visible attribute
                        if (tmpSection.isLastVisibleAttribute(j)) {
                              LinearLayout tmpDivider = (LinearLayout) sectionView.findViewById(R.id.detail_divider);
                              tmpDivider.setVisibility(View.GONE);
                        }

                        // add the section only if there are some text content inside
                        if (!tmpSectionAttr.get(j).getAttributeText().equalsIgnoreCase("")) {
                              m_sectionContainer.addView(sectionView);
                        }
                  }
            }
      }

      /**
       * Sets the price information based on the Item type
       */
      private void setPrice() {

            // Each case casts m_item to the subclass for that type, so the loaded item's class
            // must agree with m_itemType or the cast throws ClassCastException.
            switch (m_itemType) {

            case 8002:
                  HotelDetailItemExtended hotelItem = (HotelDetailItemExtended) m_item;
                  m_price.setText(hotelItem.getPrice());
                  break;
            case 8004:
                  OfferDetailItemExtended offerItem = (OfferDetailItemExtended) m_item;
                  m_price.setText(offerItem.getPrice());
                  break;
            case 8003:
                  RestaurantDetailItemExtended restaurantItem = (RestaurantDetailItemExtended) m_item;
                  m_price.setText(restaurantItem.getPrice());
                  break;
            default:
                  break;

            }
      }

      /**
       * Creates and configures a section title text view.
       * 
       * @return the section header view
       */
      protected TextView createSectionHeader() {

            // setPadding takes pixels, so headers get 10 pixels on the left and 2 on the other
            // sides regardless of screen density.
            TextView tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setPadding(10, 2, 2, 2);
            return tv;
      }

      /**
       * Disables the selected button via setting the disabled color.
       * 
       * @param _btn
       */
      protected void disableButton(RelativeLayout _btn) {

            // Only the background resource changes; the view's click handling is left as it was.
            _btn.setBackgroundResource(R.color.detail_disable_btn_color);
      }

      /**
       * Loads the details of the item given by the start intent.
       * 
       * @return the loaded item or null
       */
      protected DetailItem loadDetailData() {

            // Runs on the LoadContent worker thread and assigns m_item there as well as returning
            // it; onPostExecute then assigns the same item again on the UI thread.
            m_item = GeneralApp.getInstance().getHotelDetailItem(m_itemId, m_itemType, m_itemProviderId);
            return m_item;
      }

      // HANDLE UI EVENTS

      @Override
      public void onClick(View _v) {

            // Buttons are matched by reference against the stored fields; any other view falls
            // through to BaseMenuAc's onClick.
            if (_v == m_reservationBtn) {
                  if (m_item == null || m_item.getTitle() == null) {
                        Log.w(TAG, "Reservation could not be processed");
                  } else {
                        // The reservation intent is built from the title alone; a null result from
                        // the config means there is no target and the click does nothing further.
                        Intent i = GeneralIntentConfig.get().getReservationIntent(this, m_item.getTitle());
                        if (i != null) {
                              startActivity(i);
                        }
                  }
            } else if (_v == m_recommentBtn) {
                  Log.d(TAG, "Recommend " + m_item);
                  // Facebook is bound to the negative button and E-Mail to the positive one, and
                  // cancelling does nothing; both handlers read m_item at tap time, not when the
                  // dialog opens.
                  AlertDialog.Builder bld = new AlertDialog.Builder(this);
                  bld.setMessage("Empfehlung senden");
                  bld.setNegativeButton("Facebook", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                              recommendByFacebook(m_item);
                        }
                  });
                  bld.setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                              U.showShortToast(BaseHotelEventPlacesDetailAc.this, "E-Mail");
                              recommendByEmail(m_item);
                        }
                  });
                  bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                  });
                  AlertDialog dlg = bld.create();
                  dlg.show();
            } else {
                  super.onClick(_v);
            }
      }

      /**
       * Load detail data in background
       */
      private class LoadContent extends AsyncTask<Void, Void, DetailItem> {

            /**
             * Shadows the outer TAG, so the warning below is logged under this inner tag.
             */
            private static final String TAG = "BaseHotelDetailActivity.LoadContent";

            @Override
            protected void onPreExecute() {

                  m_detailRoot.setVisibility(View.GONE);
                  m_progressView.setVisibility(View.VISIBLE);
            }

            @Override
            protected DetailItem doInBackground(Void... params) {

                  // fetch data
                  return loadDetailData();
            }

            @Override
            protected void onPostExecute(DetailItem _item) {
                  Log.v(BaseHotelEventPlacesDetailAc.TAG, "onPostExecute");
                  // A null item ends the activity; the network state picks the message, a short
                  // "no detail object" toast when connected or the long offline notice otherwise.
                  if (_item == null) {
                        Log.w(TAG, "Error loading DetailItem");
                        m_progressView.setVisibility(View.GONE);
                        if (BaseMainAc.getNetworkState(BaseHotelEventPlacesDetailAc.this)) {
                              U.showShortToast(BaseHotelEventPlacesDetailAc.this, "Kein Detailobjekt verf\u00fcgbar.");
                        } else {
                              U.showLongToast(
                                          BaseHotelEventPlacesDetailAc.this,
                                          "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
                        }
                        finish();
                  } else {
                        m_progressView.setVisibility(View.GONE);
                        // m_item is set before setContent because setContent reads the field, not
                        // the parameter; the root is made visible only after all rows are added.
                        m_item = _item;
                        setContent();
                        m_detailRoot.setVisibility(View.VISIBLE);
                  }
            }

      }

      protected final void recommendByEmail(DetailItem _item) {

            try {
                  // The body starts with two "\n\r" pairs as spacing, then one line each for the
                  // venue's title, postal address, phone, e-mail and website from the venue info
                  // kept in shared preferences.
                  String body = "\n\r\n\r";
                  VenueInfoDetailItemExtended i = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
                  body += i.getTitle() + "\n";
                  body += i.getPostalAddress() + "\n";
                  body += i.getPhoneNumber() + "\n";
                  body += i.getEmail() + "\n";
                  body += i.getWebSite() + "\n";
                  // An empty recipient array is passed, so the user picks the address in the mail
                  // app; the subject is "Empfehlung: " followed by the item title.
                  startActivity(U.openEmailAppWithParams(new String[] {},
                              "", "Empfehlung: " + _item.getTitle(), body));
            } catch (ActivityNotFoundException e) {
                  // Only a missing mail app is caught, and it is reported as a short toast.
                  U.showShortToast(this, "Kein Mail Programm verf\u00fcgbar.");
            }
      }

      protected final void recommendByFacebook(DetailItem _item) {

            // The network check comes first, so without a connection no Facebook helper is created
            // and nothing is posted.
            if (!BaseMainAc.getNetworkState(BaseHotelEventPlacesDetailAc.this)) {
                  U.showLongToast(BaseHotelEventPlacesDetailAc.this,
                              "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
            } else {
                  if (m_fb == null) {
                        // The config callbacks read permissions and app id from GeneralApp.cfg()
                        // each time they are called, not once when the helper is built.
                        m_fb = new FacebookHelper(new IFacebookConfig() {
                              @Override
                              public String[] getAppPermissions() {
                                    return GeneralApp.cfg().getFacebookAppPermissions();
                              }

                              @Override
                              public String getAppID() {
                                    return GeneralApp.cfg().getFacebookAppID();
                              }
                        }, BaseHotelEventPlacesDetailAc.this, BaseHotelEventPlacesDetailAc.this);
                  }
                  if (m_fb != null) {
                        String title = _item.getTitle();
                        String text = _item.getText();
                        // Caps the description at 999 characters: a 1500-character text yields
                        // characters 0 to 998, while a 40-character text passes whole.
                        String descr = text.substring(0, Math.min(999, text.length()));
                        VenueInfoDetailItemExtended i = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
                        // The shared link is the venue website from shared preferences, not
                        // anything taken from the item itself.
                        String url = i.getWebSite();
                        // The preview image path is built from the client partner id in the app
                        // config.
                        String imgurl = "http://www.client-assets.example/static/client/"
                                    + GeneralApp.cfg().getClientPartnerID() + "/icon_s.png";
                        Log.d(TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | "
                                    + imgurl);
                        // Title, trimmed description, website and image URL are passed in that
                        // order, with "status" as the final argument.
                        m_fb.post(title, descr, url, imgurl, "status");
                  }
            }
      }
}
