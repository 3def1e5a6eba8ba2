package com.zalledor.club.outback.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.zalledor.core.ImagePreference;
import com.zalledor.core.activities.BaseProfileActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserProfileDetailItemExtended;

/**
 * The own profile as preferences, built in code (R has no xml class). Leaving the screen sends the
 * changed fields with SG.setProfile; the picture row opens the base's picture dialog.
 */
public class ProfileActivity extends BaseProfileActivity {

	private ImagePreference m_image;

	@Override
	protected void initResourcesAndView() {
		// The base clears the preference file after each save, so it gets a file of its own.
		getPreferenceManager().setSharedPreferencesName("com.zalledor.club.outback.profile");
		final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

		m_image = new ImagePreference(this, null);
		m_image.setKey(KEY_IMG_URL);
		m_image.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference _pref) {
				showDialog(DIALOG_IMAGE_UPDATE);
				return true;
			}
		});
		screen.addPreference(m_image);

		screen.addPreference(text(KEY_FIRSTNAME, "First name"));
		screen.addPreference(text(KEY_LASTNAME, "Last name"));
		screen.addPreference(text(KEY_EMAIL, "E-mail"));
		screen.addPreference(text(KEY_STATUSTEXT, "Status text"));
		screen.addPreference(text(KEY_ABOUTME, "About me"));
		screen.addPreference(text(KEY_INTERESTS, "Interests"));
		setPreferenceScreen(screen);
	}

	@Override
	protected void setContentToView(final UserProfileDetailItemExtended _profile) {
		text(KEY_FIRSTNAME).setText(_profile.getFirstname());
		text(KEY_LASTNAME).setText(_profile.getLastname());
		text(KEY_EMAIL).setText(_profile.getEmail());
		text(KEY_STATUSTEXT).setText(_profile.getStatustext());
		text(KEY_ABOUTME).setText(_profile.getProfileAboutMe());
		text(KEY_INTERESTS).setText(_profile.getProfileInterests());
		if (m_image.getImageView() != null) {
			SG.getInstance().downloadImage(_profile.getProfileImageURL(), m_image.getImageView());
		}
	}

	/**
	 * Sends the fields that differ from the loaded profile; nothing when it never loaded or none
	 * differs.
	 */
	@Override
	protected Boolean saveProfileToServer() {
		final UserProfileDetailItemExtended profile = getProfile();
		if (profile == null) {
			return false;
		}
		final String params = profile.getSetRequest(m_preferences.getString(KEY_FIRSTNAME, null),
				m_preferences.getString(KEY_LASTNAME, null), profile.getBirthday(), profile.getGender(),
				m_preferences.getString(KEY_EMAIL, null), m_preferences.getString(KEY_ABOUTME, null),
				m_preferences.getString(KEY_INTERESTS, null), profile.getSecMessage(), profile.getSecLocation(),
				profile.getStatus(), m_preferences.getString(KEY_STATUSTEXT, null));
		return params.length() > 0 && SG.getInstance().setProfile(params);
	}

	@Override
	protected Dialog onCreateDialog(final int _id) {
		return _id == DIALOG_IMAGE_UPDATE ? getChangePictureDialog() : super.onCreateDialog(_id);
	}

	/**
	 * The values are read when the profile is saved.
	 */
	public void onSharedPreferenceChanged(final SharedPreferences _prefs, final String _key) {
	}

	private EditTextPreference text(final String _key, final String _title) {
		final EditTextPreference pref = new EditTextPreference(this);
		pref.setKey(_key);
		pref.setTitle(_title);
		return pref;
	}

	private EditTextPreference text(final String _key) {
		return (EditTextPreference) findPreference(_key);
	}
}
