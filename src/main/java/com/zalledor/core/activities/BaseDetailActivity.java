/*
 * A base detail screen. onCreate shows a progress bar and starts LoadContent, which runs the
 * subclass's loadDetailData in the background. On success it stores the item and fills the image,
 * title, info text and sections through setContent; a null result shows a toast and closes the
 * screen. This class looks up only the progress view, so the content view and the other view
 * fields must be set before super.onCreate runs. Two dialog helpers show an item's image, or the
 * first special's photo, with a close button.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.listitems.EventSpecialListItemExtended;
import com.zalledor.core.utils.U;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public abstract class BaseDetailActivity extends Activity implements View.OnClickListener{

	private static final String TAG = Class.class.getSimpleName();

	/**
	 * Shared instance taken when the activity object is created; it is used for image downloads
	 * and for the list of specials.
	 */
	protected SG 				m_sg		= SG.getInstance();
	protected LinearLayout 		m_progressView = null;
	protected Resources			m_resources = null;
	protected DetailItem		m_item;
	protected RelativeLayout	m_detailRoot = null;
	
	protected LinearLayout		m_sectionContainer	= null;
	protected ImageView			m_detailImg = null;
	protected TextView			m_title;
	protected TextView			m_info, m_infoFooter;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		
		Log.v(TAG, "onCreate");
		
		super.onCreate(_savedInstanceState);
		
		// Needs the content view to be set already; otherwise findViewById returns null and the
		// next line throws.
		m_progressView = (LinearLayout)findViewById(R.id.general_progressbar);
		m_progressView.setVisibility(View.VISIBLE);
		// execute runs onPreExecute right away on this thread, so m_detailRoot must already be
		// assigned.
		new LoadContent().execute();
	}

	/** display item data in UI */
	protected void setContent() {

		// Reads m_item, which onPostExecute sets just before calling this. Each section adds a
		// header from createSectionHeader and then one inflated row for each attribute whose text
		// is not empty.
		int defaultPic = R.drawable.ic_loading;
		// download image
		m_sg.downloadImage(m_item.getImageURL(), m_detailImg, defaultPic);

		// set title & info text:
		m_title.setText(m_item.getTitle());
		m_info.setText(m_item.getText());

		Vector<Section> m_sections = m_item.getSections();
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < m_sections.size(); i++) {
			Section tmpSection = m_sections.get(i);

			// create section title
			TextView tmpSectionTitle = createSectionHeader();
			
			tmpSectionTitle.setText(tmpSection.getTitle());
			m_sectionContainer.addView(tmpSectionTitle);

			Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection.getSectionAttributes();

			for (int j = 0; j < tmpSectionAttr.size(); j++) {

				View sectionView = inflater.inflate(R.layout.stub_detail_container, null);
				TextView tmpTitle = (TextView) sectionView.findViewById(R.id.detail_title);
				TextView tmpContent = (TextView) sectionView.findViewById(R.id.detail_content);

				String title = tmpSectionAttr.get(j).getAttributeTitle().trim();
				// The title is trimmed before the check, so a blank or whitespace-only title hides
				// the title view and only the content is shown.
				if (title.equals("")){
					tmpTitle.setVisibility(View.GONE);
				} else {
					tmpTitle.setText(title);
					tmpTitle.setVisibility(View.VISIBLE);
				}
				tmpContent.setText(tmpSectionAttr.get(j).getAttributeText());

				// The last attribute with text hides its divider; attributes with empty text after
				// it are skipped.
				if (tmpSection.isLastVisibleAttribute(j)) {
					LinearLayout divider = (LinearLayout) sectionView.findViewById(R.id.detail_divider);
					divider.setVisibility(View.GONE);
				}
	
				// Rows with empty text are inflated and filled but never added to the container.
				if (!tmpSectionAttr.get(j).getAttributeText().equalsIgnoreCase("")) {
					m_sectionContainer.addView(sectionView);
				}

			}

		}

	}

	/**
	 * Create section header view
	 */
	protected abstract TextView createSectionHeader();

	/**
	 * Only swaps the background to the disabled colour; the click listener and the enabled state
	 * stay as they were.
	 */
	protected  void disableButton(RelativeLayout _btn){
		_btn.setBackgroundResource(R.color.detail_disable_btn_color);
	}

	/**
	 * Load detail data in background
	 */
	private class LoadContent extends AsyncTask<Void, Void, DetailItem> {

		/**
		 * Shadows the outer TAG, so the failure warning uses this name while the first log in
		 * onPostExecute uses the outer one.
		 */
		private static final String TAG = "BaseDetailActivity.LoadContent";

		@Override
		protected void onPreExecute() {
			// Hides the detail content while loading; it comes back only after a non-null item has
			// been shown.
			m_detailRoot.setVisibility(View.GONE);
			m_progressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected DetailItem doInBackground(Void... params) {
			// Runs on a background thread, so loadDetailData must not touch views.
			return loadDetailData();
		}

		@Override
		protected void onPostExecute(DetailItem _item) {
			Log.v(BaseDetailActivity.TAG, "onPostExecute");
			
			m_progressView.setVisibility(View.GONE);

			// A null item means loading failed: a German toast says that no detail object is
			// available, and the activity finishes.
			if (_item == null) {
				Log.w(TAG, "Error loading DetailItem");
				U.showShortToast(BaseDetailActivity.this, "Kein Detailobjekt verf\u00fcgbar.");
				finish(); // exit this activity immediately
			} else {
				m_item = _item;
				setContent();
				m_detailRoot.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Perform DetailItem download/extraction in background.
	 */
	protected abstract DetailItem loadDetailData();
	
	/**
	 * Builds a cancelable dialog with no title bar, showing the item's title and downloaded image;
	 * it closes through the close button or the back key.
	 */
	protected final void dialogImageDetail(DetailItem _item) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_image_detail);
		dialog.setCancelable(true);
		
		TextView 	title 		= (TextView)dialog.findViewById(R.id.dia_imgdetail_title);
		ImageView 	image 		= (ImageView)dialog.findViewById(R.id.dia_imgdetail_img);
		Button 		btn_close 	= (Button)dialog.findViewById(R.id.dia_imgdetail_btn_close);

		title.setText(_item.getTitle());
		int defaultPic = R.drawable.ic_loading;
		m_sg.downloadImage(_item.getImageURL(), image, defaultPic);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	protected final void dialogSpecial(EventDetailItemExtended _item, ImageView _img)
	{
		// Does nothing when the item is null or reports zero specials, so in those cases no list
		// is fetched.
		if(	_item != null && _item.getSpecialsCount() != 0){
			
			List<ListItem> li = SG.getInstance().getEventSpecialList(_item.getEventID(), _item.getProvider());
		
			// An empty list also shows nothing. Otherwise only the first entry's photo is shown,
			// under the event item's title.
			if(!li.isEmpty()){
				
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dia_image_detail);
			dialog.setCancelable(true);
			
			TextView 	title 		= (TextView)dialog.findViewById(R.id.dia_imgdetail_title);
			ImageView 	image 		= (ImageView)dialog.findViewById(R.id.dia_imgdetail_img);
			Button 		btn_close 	= (Button)dialog.findViewById(R.id.dia_imgdetail_btn_close);
	
			title.setText(_item.getTitle());
			
			btn_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Casts the first entry to EventSpecialListItemExtended; an entry of another type
			// throws here.
			EventSpecialListItemExtended eli = (EventSpecialListItemExtended) li.get(0);
			String url = eli.getPhotoUrl();
			Log.i(TAG, "Specials loaded "+li.size()+" showing img "+url);
			m_sg.downloadImage(url, image, R.drawable.ic_loading);
			
			dialog.show();
			} 
		}
		
	}
}
