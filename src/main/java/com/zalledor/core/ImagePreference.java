/*
 * A settings Preference whose row is inflated from a layout with an image and a text, and which
 * exposes both views so callers can fill them.
 */
package com.zalledor.core;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ImagePreference extends Preference {

	private ImageView m_img;
	private TextView m_txt;
	
	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inf = LayoutInflater.from(getContext());
		View inflate = inf.inflate(R.layout.preference_image, null);
		m_img = (ImageView)inflate.findViewById(R.id.pref_img_img);
		m_txt = (TextView)inflate.findViewById(R.id.pref_img_text);
		return inflate;
	}

	/**
	 * Returns null until onCreateView has run, and each later onCreateView call replaces the
	 * stored view.
	 */
	public ImageView getImageView() {
		return m_img;
	}

	public TextView getTextView() {
		return m_txt;
	}
}
