/*
 * Builds the portrait-locked settings screen from the preferences resource and attaches a click
 * handler to each of four checkbox keys. Each handler commits the preference, reads the stored
 * boolean back under its own key, and copies it into a field on Globals: sound mute, music mute,
 * the virtual pad flag or the vibration flag. The rest of the game reads those fields, so a change
 * takes effect without reloading the stored preferences.
 */
package armada.arcade;

import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		
		// The orientation request is made before super.onCreate, so the screen is portrait from
		// its first layout.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.layout.preferences);	
		
		Preference Pref = findPreference("PrefSound");
		Pref.setOnPreferenceClickListener (new OnPreferenceClickListener(){	
			public boolean onPreferenceClick( Preference prefs )  {
				// Commits any pending edit so that the getBoolean read below sees the value the
				// click just stored.
				Editor edit = prefs.getEditor();
				edit.commit();				
				String key =  prefs.getKey();
				Boolean newval = prefs.getSharedPreferences().getBoolean ( key, false );
				// The mute field is the inverse of the checkbox: checked gives 0 (sound on),
				// unchecked gives 1.
				if  ( newval == true ){
					Globals.gSoundManager.m_Mute = 0;
				}else{
					Globals.gSoundManager.m_Mute = 1;
				} 	
				
				// Returning true marks the click as handled.
				return true;	
			}
		});		
		
		Pref = findPreference("PrefMusic");
		Pref.setOnPreferenceClickListener (new OnPreferenceClickListener(){	
			public boolean onPreferenceClick( Preference prefs )  {
				Editor edit = prefs.getEditor();
				edit.commit();				
				String key =  prefs.getKey();
				Boolean newval = prefs.getSharedPreferences().getBoolean ( key, false );
				if  ( newval == true ){
					Globals.gMusic.m_Mute = 0;
				}else{
					Globals.gMusic.m_Mute = 1;
					// Unlike the sound handler, muting music also pauses the track that is
					// playing.
					Globals.gMusic.Pause(); 
				} 	
				
				return true;	
			}
		});
		
		
		Pref = findPreference("PrefVPad");
		Pref.setOnPreferenceClickListener (new OnPreferenceClickListener(){	
			public boolean onPreferenceClick( Preference prefs )  {
				Editor edit = prefs.getEditor();
				edit.commit();				
				String key =  prefs.getKey();
				Boolean newval = prefs.getSharedPreferences().getBoolean ( key, false );
				if  ( newval == true ){
					Globals.gVPad = 1;
				}else{
					Globals.gVPad = 0;
				} 
				
				return true;	
			}
		});
		
		
		Pref = findPreference("PrefVibration");
		Pref.setOnPreferenceClickListener (new OnPreferenceClickListener(){	
			public boolean onPreferenceClick( Preference prefs )  {
				Editor edit = prefs.getEditor();
				edit.commit();				
				String key =  prefs.getKey();
				Boolean newval = prefs.getSharedPreferences().getBoolean ( key, false );
				if  ( newval == true ){
					Globals.gVibrator = 1;
				}else{
					Globals.gVibrator = 0;
				} 
				
				return true;	
			}
		});		
	}	
	  
	
}
