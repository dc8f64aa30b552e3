/*
 * Hosts the game in an activity: it builds an OpenGL surface (AView with an OpenGLRenderer) with a
 * banner ad laid over it, runs the game loop on an AThread, and turns options-menu, back-key and
 * orientation-sensor input into writes on the static state in Globals. It also saves that state to
 * private files: a settings-and-slots file, a snapshot of the running game, and one file per save
 * slot. onCreate loads data and sounds once per process and then calls LoadSlots, which reads the
 * slots, achievements and game snapshot before applying the shared preferences. onPause stops the
 * game thread before saving, and onResume starts a new one. Each save method and its load method
 * must write and read the same fields in the same order and types.
 */
package armada.arcade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArmadaArcade extends Activity {

	/**
	 * The GL view that the renderer draws into. It is the first child of m_FrameLayout, so the ad
	 * view added after it draws on top.
	 */
	private AView m_AView;
	FrameLayout m_FrameLayout;
    AdView m_AdView;
    /**
     * 1 while an AdView is attached to m_FrameLayout, 0 after HideAd. HideAd and ShowAd check this
     * flag so that repeated calls neither destroy nothing nor add a second banner.
     */
    int m_AdVisible;
    /**
     * The running game thread. It is null between onPause, which waits for it to exit, and
     * onResume, which starts a new one.
     */
    AThread m_Thread;
    Menu m_Menu = null;
    /**
     * Written as the first int of the game-state file. LoadGameState drops any file whose first
     * int differs, so a change to the field layout of SaveGameState and LoadGameState needs a new
     * value here.
     */
    static final int GAMESAVEVERSION = 1003;
    
	/**
	 * Steers the player from device tilt. Pitch (values[1]) and roll (values[2]) each go through
	 * Point.ConvertAngle, and their x parts set both the heading and whether the ship moves at
	 * all.
	 */
	private SensorEventListener listener = new SensorEventListener() {
		  @Override
		  public void onSensorChanged(SensorEvent e) {
			    if ( e.sensor.getType() == Sensor.TYPE_ORIENTATION ) {
			      Point pitch = new Point();
			      Point roll;
			      roll = new Point();
			      pitch.ConvertAngle(e.values[1]);
			      roll.ConvertAngle(e.values[2]);
			      // A small dead zone around level. If roll.x is 0.08 and pitch.x is 0.05, the sum
			      // of squares is 0.0064 + 0.0025 = 0.0089, which is below the threshold, so the
			      // ship stops. If roll.x is 0.1 and pitch.x is 0.05, the sum is 0.0125 and the
			      // ship heads for its maximum speed.
			      if (roll.x*roll.x + pitch.x*pitch.x > 0.010000001f)
			    	  Globals.gPlayer.m_DestSpeed = Globals.gPlayer.GetMaxSpeed();
			      else
			    	  Globals.gPlayer.m_DestSpeed = 0.0f;
		      
			      // Roll is negated before it is passed as the first component, so tilting one way
			      // steers the opposite sign on that axis.
			      Globals.gPlayer.PointAt(-roll.x, pitch.x);
			    }
			  }

			  @Override
			  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};
	
	/**
	 * Runs when a quit dialog is dismissed without pressing a button. It undoes what the Exit menu
	 * item and the back key set up: music resumes, the menu-pause state saved in gReturnMenuPaused
	 * comes back, and the confirm overlay is cleared.
	 */
	DialogInterface.OnCancelListener cancelListener =  new DialogInterface.OnCancelListener() { 
		public void onCancel(DialogInterface dialog) {
			Globals.gMusic.Unpause();
			Globals.gMenuPaused = Globals.gReturnMenuPaused;
			Globals.gConfirm.m_Active = 0;
		}
	};
	
	/**
	 * Buttons of the "End mission" dialog. Yes raises gQuit for the game loop to act on and leaves
	 * the menu unpaused. No restores the same state as cancelListener.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE: // Yes button clicked
	        	// Exit Game
	        	Globals.gQuit = 1;
	        	// Forced to 0 rather than restored, so the game is not left menu-paused while it
	        	// quits the mission.
	        	Globals.gMenuPaused = 0;
	    		Globals.gConfirm.m_Active = 0;
	            break;

	        case DialogInterface.BUTTON_NEGATIVE: // No button clicked
	        	Globals.gMusic.Unpause();
	        	Globals.gMenuPaused = Globals.gReturnMenuPaused;
	            Globals.gConfirm.m_Active = 0;
	            break;
	        }
	    }
	};
	
	/**
	 * Buttons of the title-screen "Quit Game" dialog. Both clear the confirm flag, and Yes also
	 * finishes the activity.
	 */
	DialogInterface.OnClickListener ExitGameClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE: // Yes button clicked
	        	// Close app
	        	Globals.gConfirm.m_Active = 0;
	        	// finish() takes the activity through onPause, where the game thread is stopped
	        	// and the game is saved, and then onDestroy.
	        	finish();
	            break;

	        case DialogInterface.BUTTON_NEGATIVE: // No button clicked
	            Globals.gConfirm.m_Active = 0;
	            break;
	        }
	    }
	};

	/**
	 * Applies the item picked from the menu that SetMenu built. The switch cases are the item IDs
	 * that SetMenu passes to menu.add, so a new item needs a matching ID in both places. Toggle
	 * items retitle themselves here, because SetMenu only rebuilds titles the next time the menu
	 * is prepared. An ID without a case changes nothing except the timer below.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Set for every selection, including IDs that have no case.
		Globals.gActiveTimer = 200;
		
		switch (item.getItemId()){
			case 1: //Move Fire Button
				// Cycles the fire button through four screen positions, 0→1→2→3→0. On an 800×480
				// screen the positions are 1:(0, 292), 2:(672, 292), 3:(672, 0) and 0:(0, 0),
				// where 292 = 480 − 60 − 128 and 672 = 800 − 128.
				switch (Globals.gFireButtonPosition){
				case 0:
					Globals.gFireButtonX = 0;
					Globals.gFireButtonY = Globals.gFullScreenHeight-60-128;
					Globals.gFireButtonPosition = 1;
					break;
				case 1:
					Globals.gFireButtonX = Globals.gFullScreenWidth-128;
					Globals.gFireButtonY = Globals.gFullScreenHeight-60-128;
					Globals.gFireButtonPosition = 2;
					break;
				case 2:
					Globals.gFireButtonX = Globals.gFullScreenWidth-128;
					Globals.gFireButtonY = 0;
					Globals.gFireButtonPosition = 3;
					break;
				case 3:
					Globals.gFireButtonX = 0;
					Globals.gFireButtonY = 0;
					Globals.gFireButtonPosition = 0;
					break;
				}
				break;
			case 2: //Input Style
				// Swaps the input style between 0 and 1. The item title names the mode that is now
				// active.
				if (Globals.gInputStyle == 0) {
					Globals.gInputStyle = 1;
					item.setTitle("Input: Relative");
				}else{
					Globals.gInputStyle = 0;
					item.setTitle("Input: Fixed");
				}
				break;
			case 3: //Auto Fire
				// Cycles auto fire 0→1→2→0. Any other value matches no branch, so both the value
				// and the title stay unchanged.
				if (Globals.gAutoFire == 0) {
					Globals.gAutoFire = 1;
					item.setTitle("Auto Fire: On");
				}
				else{
					if (Globals.gAutoFire == 1){
						Globals.gAutoFire = 2;
						item.setTitle("Auto Fire: Static");
					}
					else{
						if (Globals.gAutoFire == 2){
							Globals.gAutoFire = 0;
							item.setTitle("Auto Fire: Off");
						}
					}
				}
				break;
			case 4: //Player Ship
				// gPlayerShip is pre-incremented and keeps growing, and only the index is wrapped.
				// For example, gPlayerShip 71 becomes 72, which gives index 0.
				Globals.gPlayer.m_Index = (++Globals.gPlayerShip)%72;
				Globals.gPlayer.SetUnitIndex(Globals.gPlayer.m_Index);
				Globals.gLoadFiles = 3;
				break;
			case 5: //Exit
				// Saves the current menu-pause flag so that the No button or a cancel can restore
				// it. Command −1 marks the confirm flag as belonging to this system dialog.
				Globals.gReturnMenuPaused = Globals.gMenuPaused;
				Globals.gMenuPaused = 0;
				Globals.gConfirm.m_Active = 1;
				Globals.gConfirm.m_Command = -1;
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setOnCancelListener(cancelListener);
		        builder.setTitle("Quit").setMessage("End mission and abandon progress?").setPositiveButton("Yes", dialogClickListener)
		        .setNegativeButton("No", dialogClickListener).show();
				break;
			case 6: //Reset
				Globals.gSoundManager.m_Mute = 0;
				Globals.gVibrator = 1;
				Globals.gHighScores[0] = 0;
				Globals.gHighScores[1] = 0;
				Globals.gHighScores[2] = 0;
				Globals.gLevelCompleted = 0;
				
				//Delete Save Game Slots
				String SaveName;
				// Deletes each slot file by its generated name, for example slot 3 →
				// "armadasave03.sav", and marks the slot inactive. The delete result is not
				// checked, so a slot that has no file passes through the same way.
				for (int i = 0; i < Globals.MAX_SAVESLOTS; i++){
					SaveName = String.format("%s%02d.sav","armadasave",i);
					File f = new File(getFilesDir(), SaveName);
					f.delete();
					Globals.gSaveSlots.m_SaveSlots[i].m_Active = 0;
				}
				
				// Writes the cleared scores and slots to the settings file. Through SaveSlots this
				// also rewrites the game-state snapshot.
				SaveSlots();
				break;
			case 7: //Mute
				// Unmutes only when both sound and music are muted, and otherwise mutes both. This
				// matches SetMenu, which shows "Mute" while either one is on. The shared
				// preferences are written as well, so LoadSlots, which applies PrefSound and
				// PrefMusic last, keeps the choice on the next start.
				if (Globals.gSoundManager.m_Mute != 0 && Globals.gMusic.m_Mute != 0){
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("PrefSound", true);
					edit.putBoolean("PrefMusic", true);
					edit.commit();
					Globals.gMusic.m_Mute = 0;
					Globals.gSoundManager.m_Mute = 0;
					item.setTitle("Mute");
				}else{
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("PrefSound", false);
					edit.putBoolean("PrefMusic", false);
					edit.commit();
					Globals.gMusic.m_Mute = 1;
					Globals.gSoundManager.m_Mute = 1;
					item.setTitle("UnMute");
				}	
				break;
			case 8: //Settings
				// Goes through Globals.gActivity, which onCreate set to this activity, to open the
				// preferences screen.
				Intent settingsActivity = new Intent(Globals.gActivity.getBaseContext(),Preferences.class);
				Globals.gActivity.startActivity(settingsActivity);
				break;
			case 9: //Pause
				// Toggles the menu pause between 1 and 0. The title names the action that the next
				// press will take.
				if (Globals.gMenuPaused == 1){
					item.setTitle("Pause");
					Globals.gMenuPaused = 0;
				}else{
					item.setTitle("Unpause");
					Globals.gMenuPaused = 1;
					Globals.gMusic.Unpause();
				}	
				break;
			case 10: //Title Screen
				// Resets the title flow to its first state and switches to render screen 4, which
				// SetMenu and onBackPressed treat as the title screen.
				Globals.gLoadState = 0;
				Globals.gTitleScreenState = 0;
				Globals.SetRenderScreen(4);
				break;
			case 12: //Toggle VPad
				if (Globals.gVPad == 1){
					item.setTitle("VPad:Off");
					Globals.gVPad = 0;
				}else{
					item.setTitle("VPad:On");
					Globals.gVPad = 1;
				}	
				break;	
			case 13: //Orientation
				// Switches between portrait (0) and landscape (1) and asks the system for that
				// orientation. Both gOrientation and gCurrentOrientation are kept equal here.
				if (Globals.gOrientation == 0){
					item.setTitle("Landscape");
					Globals.gOrientation = 1;
					Globals.gCurrentOrientation = 1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					item.setTitle("Portrait");
					Globals.gOrientation = 0;
					Globals.gCurrentOrientation = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}	
				break;	
			case 14: //Missions
				// Remembers the current load state so that back from the missions screen (11) can
				// return to it through gChangeLoadScreen.
				Globals.gReturnLoadState = Globals.gLoadState;
				Globals.gLoadState= 5;
				Globals.SetRenderScreen(11);	
				break;	
		}
	     
	    // Always false, whichever item was handled.
	    return false;
	}

	/** Called when the menu is closed. */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Undoes the automatic pause that onPrepareOptionsMenu set when the menu opened.
		Globals.gAutoMenuPaused = 0;
		Globals.gMusic.Unpause();		
	}

	/** Called prior to showing the menu. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the items every time the menu opens, so titles and entries follow the current
		// screen and the current toggle values.
		SetMenu(menu, Globals.gRenderScreen);
		// An empty menu opens no panel, so onOptionsMenuClosed would never undo the pause
		if (menu.size() == 0)
			return false;
		Globals.gAutoMenuPaused = 1;
		Globals.gMusic.Pause();
	    return true;
	}
	
	
	/** Called when the options menu is first created. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	   	    
	    // Keeps a reference to the menu, which onDestroy drops.
	    m_Menu = menu;
	    SetMenu(menu, Globals.gRenderScreen);

	    return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature are set before setContentView, which Android
		// requires for the no-title feature to take effect.
		super.onCreate(savedInstanceState);
		m_AView = new AView(this);
		Globals.gActivity = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Globals.gDisplayDensity = getResources().getDisplayMetrics().density;
		Globals.Init();
		// Asks for an RGB 5-6-5 surface with no alpha, depth or stencil bits (red, green, blue,
		// alpha, depth, stencil).
		m_AView.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
		
		// gLoaded is static, so it survives when the activity is recreated in the same process.
		// Data files, sounds, music, the planet setup and saved slots are therefore loaded only on
		// the first creation, and later creations go straight to building the views.
		if (Globals.gLoaded == 0){
			Globals.gPlayWelcome = 1;
			Globals.gLoaded = 1;
			Globals.LoadDataFiles();
			Globals.Reset();
			
			//Sounds come from the package resources or from external storage
			Globals.gSoundManager.initSounds(this);
			// Registers the same sound IDs either from packaged raw resources or from WAV files in
			// an "armada" folder on external storage. In both branches ID 2 is button03 and ID 3
			// is button02, so any code that plays these IDs depends on that pairing.
			if (Globals.gResourceLoad == 1){
				Globals.gSoundManager.addSound(1, R.raw.button01);
				Globals.gSoundManager.addSound(3, R.raw.button02);
				Globals.gSoundManager.addSound(2, R.raw.button03);
				Globals.gSoundManager.addSound(4, R.raw.button04);
				Globals.gSoundManager.addSound(5, R.raw.shieldhit);
				Globals.gSoundManager.addSound(6, R.raw.incinerator);
				Globals.gSoundManager.addSound(7, R.raw.cannon2b);
				Globals.gSoundManager.addSound(8, R.raw.pickup);
				Globals.gSoundManager.addSound(9, R.raw.nomadbomb);
				Globals.gSoundManager.addSound(10, R.raw.injured01);
				Globals.gSoundManager.addSound(11, R.raw.injured02);
				Globals.gSoundManager.addSound(12, R.raw.injured03);
				Globals.gSoundManager.addSound(13, R.raw.injured04);
				Globals.gSoundManager.addSound(20, R.raw.die01);
				Globals.gSoundManager.addSound(21, R.raw.die02);
				Globals.gSoundManager.addSound(22, R.raw.die03);
				Globals.gSoundManager.addSound(30, R.raw.impact01);
				Globals.gSoundManager.addSound(40, R.raw.clevel);
				Globals.gSoundManager.addSound(41, R.raw.cwelcome);
				Globals.gSoundManager.addSound(42, R.raw.cwarning);
				Globals.gSoundManager.addSound(43, R.raw.cboss);
				Globals.gSoundManager.addSound(44, R.raw.cwin);
			}else{
				Globals.gSoundManager.addSoundFile(1, Environment.getExternalStorageDirectory().getPath() + "/armada/button01.wav");
				Globals.gSoundManager.addSoundFile(3, Environment.getExternalStorageDirectory().getPath() + "/armada/button02.wav");
				Globals.gSoundManager.addSoundFile(2, Environment.getExternalStorageDirectory().getPath() + "/armada/button03.wav");
				Globals.gSoundManager.addSoundFile(4, Environment.getExternalStorageDirectory().getPath() + "/armada/button04.wav");
				Globals.gSoundManager.addSoundFile(5, Environment.getExternalStorageDirectory().getPath() + "/armada/shieldhit.wav");
				Globals.gSoundManager.addSoundFile(6, Environment.getExternalStorageDirectory().getPath() + "/armada/incinerator.wav");
				Globals.gSoundManager.addSoundFile(7, Environment.getExternalStorageDirectory().getPath() + "/armada/cannon2b.wav");
				Globals.gSoundManager.addSoundFile(8, Environment.getExternalStorageDirectory().getPath() + "/armada/pickup.wav");
				Globals.gSoundManager.addSoundFile(9, Environment.getExternalStorageDirectory().getPath() + "/armada/nomadbomb.wav");
				Globals.gSoundManager.addSoundFile(10, Environment.getExternalStorageDirectory().getPath() + "/armada/injured01.wav");
				Globals.gSoundManager.addSoundFile(11, Environment.getExternalStorageDirectory().getPath() + "/armada/injured02.wav");
				Globals.gSoundManager.addSoundFile(12, Environment.getExternalStorageDirectory().getPath() + "/armada/injured03.wav");
				Globals.gSoundManager.addSoundFile(13, Environment.getExternalStorageDirectory().getPath() + "/armada/injured04.wav");
				Globals.gSoundManager.addSoundFile(20, Environment.getExternalStorageDirectory().getPath() + "/armada/die01.wav");
				Globals.gSoundManager.addSoundFile(21, Environment.getExternalStorageDirectory().getPath() + "/armada/die02.wav");
				Globals.gSoundManager.addSoundFile(22, Environment.getExternalStorageDirectory().getPath() + "/armada/die03.wav");
				Globals.gSoundManager.addSoundFile(30, Environment.getExternalStorageDirectory().getPath() + "/armada/impact01.wav");
				Globals.gSoundManager.addSoundFile(40, Environment.getExternalStorageDirectory().getPath() + "/armada/clevel.wav");
				Globals.gSoundManager.addSoundFile(41, Environment.getExternalStorageDirectory().getPath() + "/armada/cwelcome.wav");
				Globals.gSoundManager.addSoundFile(42, Environment.getExternalStorageDirectory().getPath() + "/armada/cwarning.wav");
				Globals.gSoundManager.addSoundFile(43, Environment.getExternalStorageDirectory().getPath() + "/armada/cboss.wav");
				Globals.gSoundManager.addSoundFile(44, Environment.getExternalStorageDirectory().getPath() + "/armada/cwin.wav");
			}
			Globals.gMusic.Init();
			
			//Planet
			Globals.gPlanet.m_Active = 1;
			// Gives each of the MAX_COMPREQ requirement entries component i with amount 1, so
			// entry 0 needs one of component 0, entry 1 needs one of component 1, and so on.
			for (int i = 0; i < Planet.MAX_COMPREQ; i++){
				Globals.gPlanet.m_CompReq[i] = i;
				Globals.gPlanet.m_CompReqAmt[i] = 1;
			}
			Globals.gPlanet.m_x = 1000.0f;
			Globals.gPlanet.m_y = 1000.0f;
			Globals.gPlanet.m_Completed = 0;
			Globals.gPlanet.m_Type = 2;
			Globals.gPlanet.m_Class = 4;
			Globals.gPlanet.m_Type = 2;
			Globals.gPlanet.m_Life = 98;
			Globals.gPlanetInterface.m_Planet = Globals.gPlanet;
			
			// Runs last in the one-time setup, so saved slots, the saved game snapshot and
			// preferences overwrite the defaults that Reset and the planet setup wrote above.
			LoadSlots();
		}
		
		m_AView.requestFocus();
		// Continuous mode redraws every frame whether or not anything changed.
		m_AView.setRenderer(new OpenGLRenderer());
		m_AView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		//Banner ad over the game surface
		m_AdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// The ad spans the full width with its own height and sits at the top-left of the
		// FrameLayout, over the game view.
		FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		m_FrameLayout = new FrameLayout(this);
		m_FrameLayout.addView(m_AView);
		m_FrameLayout.addView(m_AdView, surfaceParams);
		setContentView(m_FrameLayout);
		// Recorded as visible so that the first HideAd, for example from onPause or onResume on
		// screen 0, removes this banner.
		m_AdVisible = 1;
		m_AdView.loadAd(new AdRequest());
		
		// The game thread starts after the views exist. onPause stops it and onResume replaces it.
		m_Thread = new AThread(null, null, null);
		m_Thread.start();
	}

	/** Loads a bitmap into a Drawable object */
	private Drawable loadBitmap(int resid) {
     // decodeResource returns null when the resource cannot be decoded, and in that case this
     // method returns null instead of a drawable.
     Bitmap bm = BitmapFactory.decodeResource(getResources(), resid);
     if (bm != null)
    	 return new BitmapDrawable(bm); 
     else
    	 return null;
	}
	
	/**
	 * Fills the options menu for the given render screen. Item IDs: 14 Missions, 7 Mute/UnMute, 8
	 * Settings, 5 Quit, 10 Main Menu, 9 Pause/Unpause. A null menu is ignored. A screen with no
	 * case leaves the menu empty, and onPrepareOptionsMenu then declines to show it.
	 */
	public void SetMenu(Menu menu, int RenderScreen){
		if (menu != null){	    
			// Cleared first because the same Menu object is filled again on every preparation, and
			// adding without clearing would duplicate the items.
			menu.clear();
    
			switch (RenderScreen) {
			case 10:	
				menu.add(0, 14, 0, "Missions");
				if (Globals.gSoundManager.m_Mute == 0 || Globals.gMusic.m_Mute == 0)
					menu.add(0, 7, 0, "Mute");
				else
					menu.add(0, 7, 0, "UnMute");
				menu.add(0, 8, 0, "Settings");
				menu.add(0, 5, 0, "Quit");			
				break;
			case 4:
				menu.add(0, 14, 0, "Missions");
				if (Globals.gSoundManager.m_Mute == 0 || Globals.gMusic.m_Mute == 0)
					menu.add(0, 7, 0, "Mute");
				else
					menu.add(0, 7, 0, "UnMute");
				menu.add(0, 8, 0, "Settings");
				// "Main Menu" is offered only once the title flow has left its first state, since
				// item 10 resets that state to 0.
				if (Globals.gTitleScreenState != 0)
					menu.add(0, 10, 0, "Main Menu");
				
				break;
			case 0:
				menu.add(0, 14, 0, "Missions");
				// Mute is offered while either sound or music is on, which matches how the Mute
				// item toggles.
				if (Globals.gSoundManager.m_Mute == 0 || Globals.gMusic.m_Mute == 0)
					menu.add(0, 7, 0, "Mute");
				else
					menu.add(0, 7, 0, "UnMute");
				menu.add(0, 8, 0, "Settings");
				if (Globals.gMenuPaused == 1)
					menu.add(0, 9, 0, "Unpause");
				else
					menu.add(0, 9, 0, "Pause");
				menu.add(0, 5, 0, "Quit");
				break;
			// The missions screen (11) offers Quit only when it was entered from screen 0 or 10.
			// From any other screen it offers Main Menu, and only when the title flow is past its
			// first state.
			case 11:
				if (Globals.gSoundManager.m_Mute == 0 || Globals.gMusic.m_Mute == 0)
					menu.add(0, 7, 0, "Mute");
				else
					menu.add(0, 7, 0, "UnMute");
				menu.add(0, 8, 0, "Settings");
				if (Globals.gReturnRenderScreen == 0 || Globals.gReturnRenderScreen == 10){
					menu.add(0, 5, 0, "Quit");
				}
				else
					if (Globals.gTitleScreenState != 0) menu.add(0, 10, 0, "Main Menu");
				break;				
			}
	     }
	}
	
	/**
	 * Detaches and destroys the banner and nulls the reference, so a later ShowAd has to build a
	 * new AdView.
	 */
	public void HideAd(){
	    if (m_AdVisible == 1){
			if(m_AdView != null){
				m_AdView.setVisibility(View.INVISIBLE);
				// The view is removed from the layout before it is destroyed, so the layout never
				// holds a destroyed view.
				m_FrameLayout.removeView(m_AdView);
				m_AdView.stopLoading();
				m_AdView.destroy();
				m_AdView = null;
			}
			m_AdVisible = 0;	
	    }
	}
	
	/**
	 * Builds a new banner in the same way onCreate does and adds it on top of the game view. It
	 * does nothing while m_AdVisible is already 1.
	 */
	public void ShowAd(){
	    if (m_AdVisible == 0){
	        m_AdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	        m_AdView.setVisibility(View.VISIBLE);
	        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.MATCH_PARENT,
	                FrameLayout.LayoutParams.WRAP_CONTENT);

	        m_FrameLayout.addView(m_AdView, surfaceParams);
	        m_AdView.loadAd(new AdRequest());
	        m_AdVisible = 1;
	    }
	}
    
  //Support methods
    @Override
    protected void onPause() {
        // Both the GLSurfaceView and the activity must be paused, or the GL thread keeps rendering
        // in the background.
        super.onPause();
        m_AView.onPause();
        
  			// The game thread is told to stop and this method waits until it reports that it has
  			// exited. This keeps the game loop from changing Globals while SaveGame writes them
  			// out below.
  			Globals.gPaused = 1; 
		    if (m_Thread != null){
		    	//Wait for the game thread to exit
		    	m_Thread.m_ThreadStopped = 1;
				while (m_Thread.m_ThreadExited == 0);
				m_Thread = null;
		    }
		    
		    // The game is saved to the current slot. With −1 that is only the settings and the
		    // game snapshot; with a slot number the slot file is written too.
		    Globals.gMusic.Pause();
		    Globals.gLoadFlag = 0;
		    SaveGame(Globals.gSaveSlot);
		    
		    HideAd();
    }
    @Override
    protected void onResume() {
        super.onResume();
        m_AView.onResume();
        
        // Cleared on every resume, before the new thread starts.
        Globals.gRendererReady = 0;
		    // A new thread is started only when onPause nulled the old one, so a resume without a
		    // pause does not run two game loops.
		    if (m_Thread == null){
			    //Resume thread
		    	m_Thread = new AThread(null, null, null);
		    	m_Thread.start();
		    }
  		     
  		// Ads show on every screen except render screen 0, where they are hidden.
  		if (Globals.gRenderScreen != 0)
  			ShowAd();
    	else
    		HideAd();
        
        Globals.gPaused = 0;
		Globals.gMusic.Unpause();
		Globals.gActiveTimer = 100; //Give some time for thread to finish loading
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread is only signalled to stop here, without the wait that onPause does.
        if (m_Thread !=null)
        	m_Thread.m_ThreadStopped = 1;
        m_Thread = null;
        //Kill Ads
        m_AdView = null;
        //Kill menu
        m_Menu = null;
        //Kill surface
        m_AView = null;
        Globals.gActivity = null;

        // Clears drawable callbacks and empties the view tree before the layout reference is
        // dropped.
        unbindDrawables(m_FrameLayout);
        m_FrameLayout = null;
        
        // Only asks the runtime for a collection; it is not forced.
        System.gc();
    }
    
    /**
     * Walks the view tree depth-first. It clears each background's callback, then handles every
     * child, and only then removes the children. Removing them first would make getChildCount
     * return 0 and skip the recursion.
     */
    private void unbindDrawables(View view) {
      if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
      }
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        ((ViewGroup) view).removeAllViews();
      }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
	@Override
	public void onBackPressed() {
			// Back is handled by the current state, and super is never called, so back alone never
			// closes the activity. An active confirm is just cleared. Screen 11 returns to the
			// saved load state. Screen 0 asks whether to end the mission. Screen 10 raises an
			// in-game confirm with command 12. Screen 4 steps back through the title menus or
			// offers to quit. On any other screen the key does nothing.
			if (Globals.gConfirm.m_Active == 1){
				Globals.gConfirm.m_Active = 0;
			}else{
				if (Globals.gRenderScreen == 11){
					Globals.gChangeLoadScreen = Globals.gReturnLoadState;				
				}else{
					// Works like the Exit menu item, but also pauses music here, because no
					// options menu is open to have paused it already.
					if (Globals.gRenderScreen == 0){
						Globals.gReturnMenuPaused = Globals.gMenuPaused;
						Globals.gMenuPaused = 0;
						Globals.gConfirm.m_Active = 1;
						Globals.gConfirm.m_Command = -1;
						Globals.gMusic.Pause(); //Pause music
				        AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        builder.setOnCancelListener(cancelListener);
				        builder.setTitle("Quit").setMessage("End mission and abandon progress?").setPositiveButton("Yes", dialogClickListener)
				        .setNegativeButton("No", dialogClickListener).show();
					}else{
						// With two players the prompt names whoever is in the shop, and
						// gSurvivalShopPlayer goes with it. In single-player the value 1 is passed
						// in that position instead.
						if (Globals.gRenderScreen == 10){
							if (Globals.gNumPlayers == 2){
								if (Globals.gSurvivalShopPlayer == 0)
									Globals.gConfirm.Add("Player 1 Exit?", Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight, 12, Globals.gSurvivalShopPlayer,0);
								else
									Globals.gConfirm.Add("Player 2 Exit?", Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight, 12, Globals.gSurvivalShopPlayer,0);
							}else{
								Globals.gConfirm.Add("Exit Shop?", Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight, 12, 1,0);
							}
						}else{
							if (Globals.gRenderScreen == 4) //Title Screen
							{
								// Title state 0 is the outermost menu, where back offers to close
								// the app. States below 5 step back by one. For example, 3 becomes
								// 2 and also resets gLoadState to 0, while 2 becomes 1. States of
								// 5 and above jump straight to 0.
								if (Globals.gTitleScreenState == 0){
									//Exit App
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setOnCancelListener(cancelListener);
							        builder.setTitle("Quit Game").setMessage("Are you sure you want to quit the game?").setPositiveButton("Yes", ExitGameClickListener)
							        .setNegativeButton("No", ExitGameClickListener).show();
								}else{
									//Back out of menus
									if (Globals.gTitleScreenState < 5){
											if (Globals.gTitleScreenState == 3) Globals.gLoadState = 0;
											Globals.gTitleScreenState--;
									}
									else{
										Globals.gLoadState = 0;
										Globals.gTitleScreenState = 0;
									}
								}
							}
						}
					}
				}
			}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        //Called when your activity's UI elements need to be saved
        super.onSaveInstanceState(icicle);
    }
    
    /**
     * Saves achievements and then replaces the game-state file with only the version and a started
     * flag of 0. LoadGameState stops after reading those two ints, so the next start restores no
     * game in progress.
     */
    void ClearGameState(){
		//Save out Achievements
		Globals.gAchievements.Save();

		//Mark the saved game state as not started
		try {
			// MODE_PRIVATE truncates any existing file, so the older, longer snapshot is fully
			// replaced.
			FileOutputStream fos = openFileOutput("aagamestate01.sav", MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
				dos.writeInt(GAMESAVEVERSION);
				dos.writeInt(0); //Started
				
			dos.flush();
			dos.close();
			fos.flush();
			fos.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		} 
	    
    }
    
    /**
     * Writes a full snapshot of the running game: screens, camera, wave, both players, every unit,
     * game item and shot. LoadGameState reads the same sequence back, so a field added here must
     * be added there at the same position with the same type. References between objects are
     * stored as the target's m_ID, with −1 for null.
     */
    void SaveGameState(){
	//Save out Achievements
	Globals.gAchievements.Save();

	try {
		FileOutputStream fos = openFileOutput("aagamestate01.sav", MODE_PRIVATE);
		DataOutputStream dos = new DataOutputStream(fos);
		
			dos.writeInt(GAMESAVEVERSION);
			dos.writeInt(Globals.gGameStarted);
			dos.writeInt(Globals.gNumPlayers);
			dos.writeInt(Globals.gCurrentLoadState);
			dos.writeInt(Globals.gRenderScreen);
			dos.writeInt(Globals.gReturnLoadState);
			dos.writeInt(Globals.gReturnRenderScreen);
			
			//Camera
			dos.writeFloat(Globals.gDestCameraX);
			dos.writeFloat(Globals.gDestCameraY);

			dos.writeFloat(Globals.gCameraX);
			dos.writeFloat(Globals.gCameraY);
			
			//Wave
			dos.writeInt(Globals.gWave.m_Timer[0]);
			dos.writeInt(Globals.gWave.m_Timer[1]);
			dos.writeInt(Globals.gWave.m_TotalUnits);
			for (int i = 0; i < Globals.gWave.MAX_UNITTYPES; i++){
				dos.writeInt(Globals.gWave.m_UnitType[i]);
				dos.writeInt(Globals.gWave.m_UnitChance[i]);
			}
			dos.writeInt(Globals.gWave.m_CurrentWave);
			dos.writeInt(Globals.gWave.m_DeathTimer);
			dos.writeInt(Globals.gWave.m_BossLevel);
			dos.writeInt(Globals.gWave.m_Difficulty);
			dos.writeInt(Globals.gWave.m_KillCount);
			dos.writeInt(Globals.gWave.m_VictoryTimer);
			dos.writeInt(Globals.gWave.m_IntroTimer);
			
			dos.writeInt(Globals.gWave.m_Planet);
			dos.writeInt(Globals.gWave.m_Station);
			
			dos.writeFloat(Globals.gWave.m_PlanetSize);
			dos.writeFloat(Globals.gWave.m_StationSize);
			dos.writeFloat(Globals.gWave.m_StationX);
			dos.writeFloat(Globals.gWave.m_StationY);
			
			dos.writeInt(Globals.gWave.m_CloudR);
			dos.writeInt(Globals.gWave.m_CloudG);
			dos.writeInt(Globals.gWave.m_CloudB);
			
			dos.writeInt(Globals.gWave.m_WarpDirection);
			dos.writeInt(Globals.gWave.m_WarpInTimer);
			
			dos.writeInt(Globals.gWave.m_GameType);
			dos.writeInt(Globals.gWave.m_StationHull);
			dos.writeInt(Globals.gWave.m_StationHullMax);
			dos.writeInt(Globals.gWave.m_StarbaseTimer);
			dos.writeInt(Globals.gWave.m_AlienTexture1);
			dos.writeInt(Globals.gWave.m_AlienTexture2);
			// On load, this ID is used directly as an index into gUnits.m_Units. A reference
			// therefore comes back correctly only if a unit's m_ID equals its array index.
			if (Globals.gWave.m_Unit != null)
				dos.writeInt(Globals.gWave.m_Unit.m_ID);
			else
				dos.writeInt(-1);

			dos.writeInt(Globals.gWave.m_WarpingOut);
			dos.writeFloat(Globals.gWave.m_EscortDestX);
			dos.writeFloat(Globals.gWave.m_EscortDestY);
			dos.writeInt(Globals.gWave.m_TerranSaved);
			dos.writeInt(Globals.gWave.m_TerranSavedTotal);
			dos.writeInt(Globals.gWave.m_AlienCaptured);
			dos.writeInt(Globals.gWave.m_AlienCapturedTotal);

			//Players	
			Player p = Globals.gPlayer;
			// The same 27 ints are written for gPlayer and then gPlayer2, so both records are
			// present even in a one-player game.
			for (int j = 0; j < 2; j++){
				dos.writeInt(p.m_Exp);
				dos.writeInt(p.m_Credits);
				dos.writeInt(p.m_CurrentLevel);
				dos.writeInt(p.m_UpgradeDualShot);
				dos.writeInt(p.m_UpgradeShieldStrength);
				dos.writeInt(p.m_UpgradeDamage);
				dos.writeInt(p.m_UpgradeShotRate);
				dos.writeInt(p.m_UpgradePointLaser);
				dos.writeInt(p.m_UpgradeSpeed);
				dos.writeInt(p.m_UpgradeShotSpeed);
				dos.writeInt(p.m_UpgradeShotRange);
				dos.writeInt(p.m_UpgradeSplash);
				dos.writeInt(p.m_UpgradeIncinerator);
				dos.writeInt(p.m_UpgradeAsteroidBlaster);
				dos.writeInt(p.m_Bombs);
				dos.writeInt(p.m_BombTriggered);
				
				dos.writeInt(p.m_BombDelay);
				dos.writeInt(p.m_Score);
				dos.writeInt(p.m_KillMult);
				dos.writeInt(p.m_Killed);
				dos.writeInt(p.m_ShieldDamage);
				dos.writeInt(p.m_HullDamage);
				dos.writeInt(p.m_Transcendence);
				dos.writeInt(p.m_LevelScore);
				dos.writeInt(p.m_LevelCredits);
				dos.writeInt(p.m_LevelBomb);
				dos.writeInt(p.m_Collisions);
				p = Globals.gPlayer2;
			}
			
			//Units
			int i = 0;
			// Every unit in the array is written, active or not, after the count. The file length
			// therefore depends on the array size, and LoadGameState walks the same array.
			dos.writeInt(Globals.gUnits.m_Count);
			for (Unit unit : Globals.gUnits.m_Units) {
				dos.writeInt(unit.m_Active);
				dos.writeInt(unit.m_Type);
				dos.writeInt(unit.m_ShopType);
				dos.writeInt(unit.m_Index);
				dos.writeInt(unit.m_Boss);
				dos.writeInt(unit.m_DeathSpawn);
				dos.writeFloat(unit.m_x);
				dos.writeFloat(unit.m_y);
				dos.writeFloat(unit.m_SpawnX);
				dos.writeFloat(unit.m_SpawnY);
				dos.writeFloat(unit.m_Slope.x);
				dos.writeFloat(unit.m_Slope.y);
				dos.writeFloat(unit.m_Velocity.x);
				dos.writeFloat(unit.m_Velocity.y);
				dos.writeInt(unit.m_Facing);
				dos.writeInt(unit.m_MoveFacing);
				dos.writeInt(unit.m_DestMoveFacing);
				dos.writeInt(unit.m_DestFacing);
				dos.writeFloat(unit.m_DestX);
				dos.writeFloat(unit.m_DestY);
				dos.writeFloat(unit.m_Speed);
				dos.writeFloat(unit.m_MaxSpeed);
				dos.writeFloat(unit.m_DestSpeed);
				dos.writeInt(unit.m_Spawn);
				dos.writeInt(unit.m_ID);
				dos.writeInt(unit.m_MissionID);
				dos.writeInt(unit.m_AiType);
				dos.writeInt(unit.m_AiType2);
				if (unit.m_Target != null)
					dos.writeInt(unit.m_Target.m_ID);
				else
					dos.writeInt(-1);
				
				if (unit.m_FriendlyTarget != null)
					dos.writeInt(unit.m_FriendlyTarget.m_ID);
				else
					dos.writeInt(-1);
				
				if (unit.m_Owner != null)
					dos.writeInt(unit.m_Owner.m_ID);
				else
					dos.writeInt(-1);
				
				dos.writeInt(unit.m_Shield);
				dos.writeInt(unit.m_Hull);
				dos.writeInt(unit.m_HullMax);
				dos.writeInt(unit.m_Energy);
				dos.writeInt(unit.m_CurrentAnimSet);
				dos.writeInt(unit.m_CurrentAnimFrame);
				dos.writeFloat(unit.m_FCurrentAnimFrame);
				dos.writeInt(unit.m_DestAnimFrame);
				dos.writeFloat(unit.m_AnimSpeed);
				for (i = 0; i < 4; i++)
					dos.writeInt(unit.m_WeaponSystemCoolDown[i]);
				
				dos.writeInt(unit.m_Team);
				dos.writeInt(unit.m_State);
				dos.writeInt(unit.m_InfoTimer);
				dos.writeInt(unit.m_Level);
				dos.writeInt(unit.m_SpawnCircle);
				dos.writeInt(unit.m_CombatTimer);
				dos.writeInt(unit.m_HitTimer);
				dos.writeFloat(unit.m_ScaleX);
				dos.writeFloat(unit.m_ScaleY);
				dos.writeFloat(unit.m_ColorMultR);
				dos.writeFloat(unit.m_ColorMultG);
				dos.writeFloat(unit.m_ColorMultB);
				dos.writeFloat(unit.m_ColorMultA);
				dos.writeInt(unit.m_TiltFrame);
				dos.writeInt(unit.m_NPCChatIndex);
				dos.writeInt(unit.m_ChatFlag);
				dos.writeInt(unit.m_WarpOutTimer);
				dos.writeInt(unit.m_ImmuneTimer);
				
				dos.writeInt(unit.m_Timer);
				dos.writeInt(unit.m_Asteroid);
				dos.writeInt(unit.m_Targetable);
				dos.writeFloat(unit.m_FinalScale);
				dos.writeInt(unit.m_Texture);
				
				dos.writeFloat(unit.m_OffsetX);
				dos.writeFloat(unit.m_OffsetY);
				dos.writeInt(unit.m_OffsetAngle);	
				
				dos.writeInt(unit.m_AttackFlag);
				dos.writeInt(unit.m_RangeDeleteFlag);
				dos.writeInt(unit.m_CaptureStun);
				dos.writeFloat(unit.m_PushAmount);
				
				//Buffs
				if (unit.m_Buffs.m_Target != null)
					dos.writeInt(unit.m_Buffs.m_Target.m_ID);
				else
					dos.writeInt(-1);
				// For each buff there are four ints per type (type, data, data2, cooldown),
				// followed by the buff's timer, its ID and its owner's unit ID.
				for (i = 0; i < Globals.MAX_BUFFS; i++){
					for (int j = 0; j < Buffs.MAX_TYPES; j++){
						dos.writeInt(unit.m_Buffs.m_Type[i][j]);
						dos.writeInt(unit.m_Buffs.m_Data[i][j]);
						dos.writeInt(unit.m_Buffs.m_Data2[i][j]);
						dos.writeInt(unit.m_Buffs.m_Cooldown[i][j]);
					}
					dos.writeInt(unit.m_Buffs.m_Timer[i]);
					dos.writeInt(unit.m_Buffs.m_ID[i]);
					if (unit.m_Buffs.m_Owner[i] != null)
						dos.writeInt(unit.m_Buffs.m_Owner[i].m_ID);
					else
						dos.writeInt(-1);
				}
				dos.writeFloat(unit.m_Buffs.m_SpeedPercent);
				dos.writeInt(unit.m_Buffs.m_ArmorPierce);			
				dos.writeInt(unit.m_Buffs.m_DOT);	
				dos.writeInt(unit.m_Buffs.m_Stun);				
				dos.writeInt(unit.m_Buffs.m_DisableShieldRegen);
				dos.writeInt(unit.m_Buffs.m_DisableHullRegen);
				dos.writeInt(unit.m_Buffs.m_DisableEnergyRegen);
				dos.writeInt(unit.m_Buffs.m_FireWeapon);
				dos.writeFloat(unit.m_Buffs.m_AttackSpeedPercent);
				dos.writeInt(unit.m_Buffs.m_Cloaked);
				dos.writeInt(unit.m_Buffs.m_Disintegrate);
			}
			
			//Game Items
			dos.writeInt(Globals.gGameItems.m_Count);
			// As with units, every game item in the array is written whether or not it is active.
			for (GameItem gameitem : Globals.gGameItems.m_GameItems) {
				dos.writeInt(gameitem.m_Active);
				dos.writeInt(gameitem.m_Type);
				dos.writeInt(gameitem.m_CompType);
				dos.writeFloat(gameitem.m_x);
				dos.writeFloat(gameitem.m_y);
				dos.writeFloat(gameitem.m_Slope.x);
				dos.writeFloat(gameitem.m_Slope.y);	
				dos.writeFloat(gameitem.m_Speed);
				dos.writeInt(gameitem.m_Duration);
				dos.writeInt(gameitem.m_PickUpDelay);
				dos.writeInt(gameitem.m_EffectType);
				dos.writeInt(gameitem.m_EffectLevel);
				dos.writeInt(gameitem.m_ColorA);
				dos.writeInt(gameitem.m_ColorR);
				dos.writeInt(gameitem.m_ColorG);
				dos.writeInt(gameitem.m_ColorB);
				dos.writeInt(gameitem.m_Timer);
				dos.writeFloat(gameitem.m_Spin);
				dos.writeFloat(gameitem.m_Facing);
				dos.writeInt(gameitem.m_ID);
			}
			
			//Shots
			dos.writeInt(Globals.gShots.m_Count);
			// Every shot in the array is written. The source and target are stored as unit IDs,
			// and the shot target as a shot ID that LoadGameState uses as an index into
			// gShots.m_Shots.
			for (Shot shot : Globals.gShots.m_Shots) {
				dos.writeInt(shot.m_Active);
				dos.writeInt(shot.m_Type);
				dos.writeFloat(shot.m_x);
				dos.writeFloat(shot.m_y);
				dos.writeInt(shot.m_Facing);
				dos.writeFloat(shot.m_Slope.x);
				dos.writeFloat(shot.m_Slope.y);
				dos.writeFloat(shot.m_Speed);
				dos.writeInt(shot.m_Team);
				dos.writeInt(shot.m_Duration);
				
				dos.writeInt(shot.m_Timer);
				dos.writeInt(shot.m_CurrentAnimFrame);
				dos.writeInt(shot.m_DestAnimFrame);
				dos.writeInt(shot.m_AnimType);
				dos.writeInt(shot.m_AnimX);
				dos.writeInt(shot.m_AnimY);
				dos.writeInt(shot.m_TexWidth);
				dos.writeInt(shot.m_TexHeight);
				dos.writeFloat(shot.m_Spin);
				dos.writeInt(shot.m_AddLaserImpact);
				dos.writeInt(shot.m_ID);
				dos.writeInt(shot.m_WeaponSystemType);
				dos.writeInt(shot.m_WeaponSystemLevel);
				dos.writeInt(shot.m_MainWeapon);
				
				if (shot.m_Source != null)
					dos.writeInt(shot.m_Source.m_ID);
				else
					dos.writeInt(-1);
				if (shot.m_Target != null)
					dos.writeInt(shot.m_Target.m_ID);
				else
					dos.writeInt(-1);
				if (shot.m_ShotTarget != null)
					dos.writeInt(shot.m_ShotTarget.m_ID);
				else
					dos.writeInt(-1);
			}	

		// Any IOException stops the write part way, leaving a shortened file that LoadGameState
		// cannot read to the end.
		dos.flush();
		dos.close();
		fos.flush();
		fos.close();
	}catch(FileNotFoundException e){
		e.printStackTrace();
	}catch(IOException e){
		e.printStackTrace();
	} 
    }
    
    /**
     * Restores the snapshot that SaveGameState wrote, in the same order, and then calls
     * ClearGameState so the snapshot is used once. A version mismatch or a started flag of 0
     * returns early without clearing. A missing file falls through to ClearGameState, which
     * creates a file marked not started.
     */
    void LoadGameState(){	
    FileInputStream fis = null;
	try {
		fis = openFileInput("aagamestate01.sav");
		DataInputStream dis = new DataInputStream(fis);
		//Game Started?
		int Version = dis.readInt();
		Globals.gGameStarted = dis.readInt();
		// The version is checked before anything else is read, so a file in another layout changes
		// nothing except gGameStarted.
		if (Version != GAMESAVEVERSION || Globals.gGameStarted == 0)
		{
			dis.close();
			fis.close();
			return;
		}
		Globals.gNumPlayers = dis.readInt();
		int CurrentLoadState = dis.readInt();
		int RenderScreen = dis.readInt();
		Globals.gReturnLoadState = dis.readInt();
		Globals.gReturnRenderScreen = dis.readInt();
		
		// The screen and load state are read into locals first and assigned after the two
		// return-state fields have been read.
		Globals.gRenderScreen = RenderScreen;
		Globals.gLoadState = CurrentLoadState;
		
		//Camera
		Globals.gDestCameraX = dis.readFloat();
		Globals.gDestCameraY = dis.readFloat();

		Globals.gCameraX = dis.readFloat();
		Globals.gCameraY = dis.readFloat();
		
		//Wave
		Globals.gWave.m_Timer[0] = dis.readInt();
		Globals.gWave.m_Timer[1] = dis.readInt();
		Globals.gWave.m_TotalUnits = dis.readInt();
		for (int i = 0; i < Globals.gWave.MAX_UNITTYPES; i++){
			Globals.gWave.m_UnitType[i] = dis.readInt();
			Globals.gWave.m_UnitChance[i] = dis.readInt();
		}
		Globals.gWave.m_CurrentWave = dis.readInt();
		Globals.gWave.m_DeathTimer = dis.readInt();
		Globals.gWave.m_BossLevel = dis.readInt();
		Globals.gWave.m_Difficulty = dis.readInt();
		Globals.gWave.m_KillCount = dis.readInt();
		Globals.gWave.m_VictoryTimer = dis.readInt();
		Globals.gWave.m_IntroTimer = dis.readInt();
		
		Globals.gWave.m_Planet = dis.readInt();
		Globals.gWave.m_Station = dis.readInt();
		
		Globals.gWave.m_PlanetSize = dis.readFloat();
		Globals.gWave.m_StationSize = dis.readFloat();
		Globals.gWave.m_StationX = dis.readFloat();
		Globals.gWave.m_StationY = dis.readFloat();
		
		Globals.gWave.m_CloudR = dis.readInt();
		Globals.gWave.m_CloudG = dis.readInt();
		Globals.gWave.m_CloudB = dis.readInt();
		
		Globals.gWave.m_WarpDirection = dis.readInt();
		Globals.gWave.m_WarpInTimer = dis.readInt();
		Globals.gWave.m_GameType = dis.readInt();
		Globals.gWave.m_StationHull = dis.readInt();
		Globals.gWave.m_StationHullMax = dis.readInt();
		Globals.gWave.m_StarbaseTimer = dis.readInt();
		
		Globals.gWave.m_AlienTexture1 = dis.readInt();
		Globals.gWave.m_AlienTexture2 = dis.readInt();
		
		// A stored ID of −1 leaves the wave's unit reference as it was, rather than setting it to
		// null. The same holds for every reference read below.
		int UnitID = dis.readInt();
		if (UnitID != -1)
			Globals.gWave.m_Unit = Globals.gUnits.m_Units[UnitID];
		Globals.gWave.m_WarpingOut = dis.readInt();
		Globals.gWave.m_EscortDestX = dis.readFloat();
		Globals.gWave.m_EscortDestY = dis.readFloat();
		Globals.gWave.m_TerranSaved = dis.readInt();
		Globals.gWave.m_TerranSavedTotal = dis.readInt();
		Globals.gWave.m_AlienCaptured = dis.readInt();
		Globals.gWave.m_AlienCapturedTotal = dis.readInt();

		//Players	
		Player p = Globals.gPlayer;
		// Reads the two player records in the order they were written, gPlayer first and then
		// gPlayer2.
		for (int j = 0; j < 2; j++){
			p.m_Exp = dis.readInt();
			p.m_Credits = dis.readInt();
			p.m_CurrentLevel = dis.readInt();
			p.m_UpgradeDualShot = dis.readInt();
			p.m_UpgradeShieldStrength = dis.readInt();
			p.m_UpgradeDamage = dis.readInt();
			p.m_UpgradeShotRate = dis.readInt();
			p.m_UpgradePointLaser = dis.readInt();
			p.m_UpgradeSpeed = dis.readInt();
			p.m_UpgradeShotSpeed = dis.readInt();
			p.m_UpgradeShotRange = dis.readInt();
			p.m_UpgradeSplash = dis.readInt();
			p.m_UpgradeIncinerator = dis.readInt();
			p.m_UpgradeAsteroidBlaster = dis.readInt();
			p.m_Bombs = dis.readInt();
			p.m_BombTriggered = dis.readInt();
			
			p.m_BombDelay = dis.readInt();
			p.m_Score = dis.readInt();
			p.m_KillMult = dis.readInt();
			p.m_Killed = dis.readInt();
			p.m_ShieldDamage = dis.readInt();
			p.m_HullDamage = dis.readInt();
			p.m_Transcendence = dis.readInt();
			p.m_LevelScore = dis.readInt();
			p.m_LevelCredits = dis.readInt();
			p.m_LevelBomb = dis.readInt();
			p.m_Collisions = dis.readInt();
			p = Globals.gPlayer2;
		}	
		
		
		//Units
		int i;
		// The count is read back as saved, but the loop below fills every element of the array.
		// This only lines up when the array has the same length as when the file was written.
		Globals.gUnits.m_Count = dis.readInt();
		for (Unit unit : Globals.gUnits.m_Units) {
			 unit.m_Active = dis.readInt();
			 unit.m_Type = dis.readInt();
			 unit.m_ShopType = dis.readInt();
			 unit.m_Index = dis.readInt();
			 unit.m_Boss = dis.readInt();
			 unit.m_DeathSpawn = dis.readInt();
			 unit.m_x = dis.readFloat();
			 unit.m_y = dis.readFloat();
			 unit.m_SpawnX = dis.readFloat();
			 unit.m_SpawnY = dis.readFloat();
			 unit.m_Slope.x = dis.readFloat();
			 unit.m_Slope.y = dis.readFloat();
			 unit.m_Velocity.x = dis.readFloat();
			 unit.m_Velocity.y = dis.readFloat();
			 
			 unit.m_Facing = dis.readInt();
			 unit.m_MoveFacing = dis.readInt();
			 unit.m_DestMoveFacing = dis.readInt();
			 unit.m_DestFacing = dis.readInt();
			 unit.m_DestX = dis.readFloat();
			 unit.m_DestY = dis.readFloat();
			 unit.m_Speed = dis.readFloat();
			 unit.m_MaxSpeed = dis.readFloat();
			 unit.m_DestSpeed = dis.readFloat();
			 unit.m_Spawn = dis.readInt();
			 unit.m_ID = dis.readInt();
			 unit.m_MissionID = dis.readInt();
			 unit.m_AiType = dis.readInt();
			 unit.m_AiType2 = dis.readInt();
			
			 // A unit's target, friendly target and owner can point at units later in the array.
			 // Indexing the array works because every element already exists, even before its own
			 // fields are read.
			 UnitID = dis.readInt();
			 if (UnitID != -1)
				 unit.m_Target = Globals.gUnits.m_Units[UnitID];
			 UnitID = dis.readInt();
			 if (UnitID != -1)
				 unit.m_FriendlyTarget = Globals.gUnits.m_Units[UnitID];
			
			 UnitID = dis.readInt();
			 if (UnitID != -1)
				 unit.m_Owner = Globals.gUnits.m_Units[UnitID];
			
			 unit.m_Shield = dis.readInt();
			 unit.m_Hull = dis.readInt();
			 unit.m_HullMax = dis.readInt();
			 unit.m_Energy = dis.readInt();
			 unit.m_CurrentAnimSet = dis.readInt();
			 unit.m_CurrentAnimFrame= dis.readInt();
			 unit.m_FCurrentAnimFrame = dis.readFloat();
			 unit.m_DestAnimFrame = dis.readInt();
			 unit.m_AnimSpeed = dis.readFloat();
			 for (i = 0; i < 4; i++)
				 unit.m_WeaponSystemCoolDown[i] = dis.readInt();
			 
			 unit.m_Team = dis.readInt();
			 unit.m_State = dis.readInt();
			 unit.m_InfoTimer = dis.readInt();
			 unit.m_Level = dis.readInt();
			 unit.m_SpawnCircle = dis.readInt();
			 unit.m_CombatTimer = dis.readInt();
			 unit.m_HitTimer = dis.readInt();
			 unit.m_ScaleX = dis.readFloat();
			 unit.m_ScaleY = dis.readFloat();
			 unit.m_ColorMultR = dis.readFloat();
			 unit.m_ColorMultG = dis.readFloat();
			 unit.m_ColorMultB = dis.readFloat();
			 unit.m_ColorMultA = dis.readFloat();
			 unit.m_TiltFrame = dis.readInt();
			 unit.m_NPCChatIndex = dis.readInt();
			 unit.m_ChatFlag = dis.readInt();
			 unit.m_WarpOutTimer = dis.readInt();
			 unit.m_ImmuneTimer = dis.readInt();
			 
			 unit.m_Timer = dis.readInt();
			 unit.m_Asteroid = dis.readInt();
			 unit.m_Targetable = dis.readInt();
			 unit.m_FinalScale = dis.readFloat();
			 unit.m_Texture = dis.readInt();
			 
			 unit.m_OffsetX = dis.readFloat();
			 unit.m_OffsetY = dis.readFloat();
			 unit.m_OffsetAngle = dis.readInt();
			 
			 unit.m_AttackFlag = dis.readInt();
			 unit.m_RangeDeleteFlag = dis.readInt();
			 unit.m_CaptureStun = dis.readInt();
			 unit.m_PushAmount = dis.readFloat();

			//Buffs
			 UnitID = dis.readInt();
				if (UnitID != -1)
					unit.m_Buffs.m_Target = Globals.gUnits.m_Units[UnitID];
				for (i = 0; i < Globals.MAX_BUFFS; i++){
					for (int j = 0; j < Buffs.MAX_TYPES; j++){
						unit.m_Buffs.m_Type[i][j] = dis.readInt();
						unit.m_Buffs.m_Data[i][j] = dis.readInt();
						unit.m_Buffs.m_Data2[i][j] = dis.readInt();
						unit.m_Buffs.m_Cooldown[i][j] = dis.readInt();
					}
					unit.m_Buffs.m_Timer[i] = dis.readInt();
					unit.m_Buffs.m_ID[i] = dis.readInt();
					UnitID = dis.readInt();
					if (UnitID != -1)
						unit.m_Buffs.m_Owner[i] = Globals.gUnits.m_Units[UnitID];
				}
				unit.m_Buffs.m_SpeedPercent = dis.readFloat();
				unit.m_Buffs.m_ArmorPierce = dis.readInt();			
				unit.m_Buffs.m_DOT = dis.readInt();	
				unit.m_Buffs.m_Stun = dis.readInt();				
				unit.m_Buffs.m_DisableShieldRegen = dis.readInt();
				unit.m_Buffs.m_DisableHullRegen = dis.readInt();
				unit.m_Buffs.m_DisableEnergyRegen = dis.readInt();
				unit.m_Buffs.m_FireWeapon = dis.readInt();
				unit.m_Buffs.m_AttackSpeedPercent = dis.readFloat();
				unit.m_Buffs.m_Cloaked = dis.readInt();
				unit.m_Buffs.m_Disintegrate = dis.readInt();
	            
			// The unit-table entry is looked up again only for active units, using the m_Index
			// that was just read.
			if (unit.m_Active == 1)
				unit.m_UT = Globals.gUnitTable[unit.m_Index];
		}
		
		//Game Items
		Globals.gGameItems.m_Count = dis.readInt();
		for (GameItem gameitem : Globals.gGameItems.m_GameItems) {
			
			gameitem.m_Active = dis.readInt();
			gameitem.m_Type = dis.readInt();
			gameitem.m_CompType = dis.readInt();
			gameitem.m_x = dis.readFloat();
			gameitem.m_y = dis.readFloat();
			gameitem.m_Slope.x = dis.readFloat();
			gameitem.m_Slope.y = dis.readFloat();	
			gameitem.m_Speed = dis.readFloat();
			gameitem.m_Duration = dis.readInt();
			gameitem.m_PickUpDelay = dis.readInt();
			gameitem.m_EffectType = dis.readInt();
			gameitem.m_EffectLevel = dis.readInt();
			gameitem.m_ColorA = dis.readInt();
			gameitem.m_ColorR = dis.readInt();
			gameitem.m_ColorG = dis.readInt();
			gameitem.m_ColorB = dis.readInt();
			gameitem.m_Timer = dis.readInt();
			gameitem.m_Spin = dis.readFloat();
			gameitem.m_Facing = dis.readFloat();
			gameitem.m_ID = dis.readInt();
		}
		
		//Shots
		Globals.gShots.m_Count = dis.readInt();
		for (Shot shot : Globals.gShots.m_Shots) {
			shot.m_Active = dis.readInt();
			shot.m_Type = dis.readInt();
			shot.m_x = dis.readFloat();
			shot.m_y = dis.readFloat();
			shot.m_Facing = dis.readInt();
			shot.m_Slope.x = dis.readFloat();
			shot.m_Slope.y = dis.readFloat();
			shot.m_Speed = dis.readFloat();
			shot.m_Team = dis.readInt();
			shot.m_Duration = dis.readInt();
			shot.m_Timer = dis.readInt();
			shot.m_CurrentAnimFrame = dis.readInt();
			shot.m_DestAnimFrame = dis.readInt();
			shot.m_AnimType = dis.readInt();
			shot.m_AnimX = dis.readInt();
			shot.m_AnimY = dis.readInt();
			shot.m_TexWidth = dis.readInt();
			shot.m_TexHeight = dis.readInt();
			shot.m_Spin = dis.readFloat();
			shot.m_AddLaserImpact = dis.readInt();
			shot.m_ID = dis.readInt();
			shot.m_WeaponSystemType = dis.readInt();
			shot.m_WeaponSystemLevel = dis.readInt();
			shot.m_MainWeapon = dis.readInt();
			UnitID = dis.readInt();
			if (UnitID != -1)
				shot.m_Source = Globals.gUnits.m_Units[UnitID];
			UnitID = dis.readInt();
			if (UnitID != -1)
				shot.m_Target = Globals.gUnits.m_Units[UnitID];
			// This reference indexes the shots array rather than the units array, matching how
			// SaveGameState wrote it.
			UnitID = dis.readInt();
			if (UnitID != -1)
				shot.m_ShotTarget = Globals.gShots.m_Shots[UnitID];
		}	
		dis.close();
		fis.close();
	}catch(FileNotFoundException e){
		e.printStackTrace();
	}catch(IOException e){
		e.printStackTrace();
		// A read that failed part way leaves the file open
		Globals.Close(fis);
	} 
		
		// Also reached after an IOException, so a snapshot that was only half loaded is still
		// marked not started.
		ClearGameState();
    }
    
	/**
	 * Writes the settings and slot metadata, in the order LoadSlots reads them, and then calls
	 * SaveGameState. Every call here therefore also refreshes the running-game snapshot.
	 */
	void SaveSlots(){
		//Save out Achievements
		Globals.gAchievements.Save();
				
		//Save settings and game slots
		try {
			// Each field is written as a 4-byte int: mute, vibrator, level, three high scores, six
			// ints per slot, then the VPad flag last.
			FileOutputStream fos = openFileOutput("armadaarcade01.sav", MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			
				dos.writeInt(Globals.gSoundManager.m_Mute);
				dos.writeInt(Globals.gVibrator);
				dos.writeInt(Globals.gLevelCompleted);
				dos.writeInt(Globals.gHighScores[0]);
				dos.writeInt(Globals.gHighScores[1]);
				dos.writeInt(Globals.gHighScores[2]);
				
					for (int i = 0; i < Globals.MAX_SAVESLOTS; i++) {
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_Active);
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_Race);
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_Ship);
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_Level);
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_Influence);
						dos.writeInt(Globals.gSaveSlots.m_SaveSlots[i].m_HardCore);
					}
					
					dos.writeInt(Globals.gVPad);
		
			dos.flush();
			dos.close();
			fos.flush();
			fos.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		} 
		// Runs even after an I/O error in the settings write.
		SaveGameState();
	}
	
	/**
	 * Reads the settings file, loads achievements, restores the game snapshot, and then applies
	 * the shared preferences. The preferences come last, so sound and music mute, VPad and
	 * vibration always end up as the preference values (each defaulting to true) rather than the
	 * values read from the file.
	 */
	void LoadSlots(){
		try {
			FileInputStream fis = openFileInput("armadaarcade01.sav");
			DataInputStream dis = new DataInputStream(fis);
				// A missing file skips straight to the catch, leaving every setting at its current
				// value.
				Globals.gSoundManager.m_Mute = dis.readInt();
				Globals.gVibrator = dis.readInt();
				Globals.gLevelCompleted = dis.readInt();
				Globals.gHighScores[0] = dis.readInt();
				Globals.gHighScores[1] = dis.readInt();
				Globals.gHighScores[2] = dis.readInt();
				for (int i = 0; i < Globals.MAX_SAVESLOTS; i++) {
					Globals.gSaveSlots.m_SaveSlots[i].m_Active = dis.readInt();
					Globals.gSaveSlots.m_SaveSlots[i].m_Race = dis.readInt();	
					Globals.gSaveSlots.m_SaveSlots[i].m_Ship = dis.readInt();
					Globals.gSaveSlots.m_SaveSlots[i].m_Level = dis.readInt();
					Globals.gSaveSlots.m_SaveSlots[i].m_Influence = dis.readInt();
					Globals.gSaveSlots.m_SaveSlots[i].m_HardCore = dis.readInt();
				}

				//The VPad setting may be missing at the end of the file
				 try {
					 Globals.gVPad = dis.readInt();
				} catch (IOException e) { }
				
			dis.close();
			fis.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		} 
		
		//Load Achievements before LoadGameState, whose ClearGameState saves them
		Globals.gAchievements.Load();
		//Load Saved Game State
		LoadGameState();
		
	   SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	   
	   // Orientation always starts as 0 on load. It is not read from either the file or the
	   // preferences.
	   Globals.gCurrentOrientation = 0;
	   // Example: if the file stored mute 1 but PrefSound was never set, the default of true gives
	   // m_Mute 0.
	   Boolean b = preferences.getBoolean("PrefSound", true);
	   if (b) Globals.gSoundManager.m_Mute = 0;
	   else Globals.gSoundManager.m_Mute = 1;
	   b = preferences.getBoolean("PrefMusic", true);
	   if (b) Globals.gMusic.m_Mute = 0;
	   else Globals.gMusic.m_Mute = 1;
	   b = preferences.getBoolean("PrefVPad", true);
	   if (b) Globals.gVPad = 1;
	   else Globals.gVPad = 0;
	   b = preferences.getBoolean("PrefVibration", true);
	   if (b) Globals.gVibrator = 1;
	   else Globals.gVibrator = 0;
	}
	
	//Save a game
	void SaveGame(int Index){
		// Slot −1 means no slot: only SaveSlots runs, which also writes the game snapshot. For a
		// real slot, the slot summary is updated from gPlayer, SaveSlots runs, and then
		// armadasaveNN.sav is written in the order LoadSavedGame reads it.
		if (Index == -1){
			//Save slots
			SaveSlots();
		}else{
			Mission m;
			Player p = Globals.gPlayer;
				Globals.gSaveSlots.m_SaveSlots[Index].m_Ship = p.m_Index;
				// The race is the ship index divided by 3 with integer division, so ship 7 gives
				// race 2 and ships 0 to 2 give race 0.
				Globals.gSaveSlots.m_SaveSlots[Index].m_Race = p.m_Index/3;
				Globals.gSaveSlots.m_SaveSlots[Index].m_Level = p.m_Level;
				Globals.gSaveSlots.m_SaveSlots[Index].m_Influence = p.m_Influence;
				SaveSlots();

			// If opening the slot file fails, the catch is reached after SaveSlots has already
			// stored the new summary.
			try {
				String SaveName;
				SaveName = String.format("%s%02d.sav","armadasave",Index);
				FileOutputStream fos = openFileOutput(SaveName, MODE_PRIVATE);
				DataOutputStream dos = new DataOutputStream(fos);
				
				//MISSION INFO
				int MissionIndex = 0;
				int Count = 0;
					m = Globals.gMissions.m_Missions[MissionIndex];
					dos.writeInt(Globals.gMissions.m_CurrentMission);
					dos.writeInt(m.m_Active);
					dos.writeInt(m.m_Level);
					dos.writeInt(m.m_Completed);
					dos.writeInt(m.m_Type);
					dos.writeInt(m.m_UnitType);
					dos.writeInt(m.m_CompType);
					dos.writeInt(m.m_x);
					dos.writeInt(m.m_y);
					
					dos.writeInt(m.m_Amount);
					dos.writeInt(m.m_Killed);
					dos.writeInt(m.m_SpawnCircle);
					dos.writeInt(m.m_Message1);
					dos.writeInt(m.m_Message2);
					dos.writeInt(m.m_Message3);
					dos.writeInt(m.m_Status);
				
				//PLAYER INFO
				dos.writeInt(Globals.gPlayer.m_Exp);
				dos.writeInt(Globals.gPlayer.m_Credits);
				dos.writeInt(Globals.gPlayer.m_Influence);
				dos.writeInt(Globals.gPlayer.m_MissionCount);
				// Fixed counts here (18 NPC flags, 4 activate effects, 8 equipped items) must
				// match the loops in LoadSavedGame.
				for (int i = 0; i < 18; i++)
					dos.writeInt(Globals.gPlayer.m_NPCActive[i]);
				for (int i = 0; i < Globals.MAX_RESEARCHINFO; i++){
					dos.writeInt(Globals.gPlayer.m_ResearchInfo[i]);
					dos.writeInt(Globals.gPlayer.m_ResearchKills[i]);
				}
				for (int i = 0; i < 4; i++){
					dos.writeInt(Globals.gPlayer.m_ActivateEffectType[i]);	
					dos.writeInt(Globals.gPlayer.m_ActivateEffectLevel[i]);	
					dos.writeInt(Globals.gPlayer.m_ActivateCooldown[i]);

				}
				for (int i = 0; i < 8; i++){
					dos.writeInt(Globals.gPlayer.m_Items.m_Equipped[i]);
				}
				
			// Outer loop over item types, inner loop over items: five ints per item, then
			// MAX_ITEMATTRIBUTES pairs of attribute type and data.
			for (int j = 0; j < Globals.MAX_ITEM_TYPES; j++){
				for (int i = 0; i < Globals.MAX_ITEMS; i++){
					Item item = Globals.gPlayer.m_Items.m_Items[j][i];
					dos.writeInt(item.m_Active);
					dos.writeInt(item.m_Icon);
					dos.writeInt(item.m_Level);
					dos.writeInt(item.m_Type);
					dos.writeInt(item.m_Rarity);

					for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++){
						dos.writeInt(item.m_AttributeType[k]);
						dos.writeInt(item.m_AttributeData[k]);
					}
				}
			}
				
				for (int i = 0; i < Globals.NUM_COMPS; i++)
					dos.writeInt(p.m_Comps[i]);
				for (int i = 0; i < Globals.MAX_PUZZLES; i++)
					dos.writeInt(p.m_PuzzleLevel[i]);
				dos.writeInt(p.m_PuzzleSeed);
				
				//UNIT INFO
				dos.writeInt(Globals.gUnits.m_Count);
				// Only active units are written, each prefixed by its array index, and the loop
				// stops once m_Count of them are written. MAX_UNITS must not be smaller than
				// the unit array in use.
				for (int i = 0; i < Globals.MAX_UNITS; i++) {	
					// The element is fetched before the count check, so the loop cannot end before
					// reading index 0.
					Unit unit = Globals.gUnits.m_Units[i];
					if (Count >= Globals.gUnits.m_Count) break;
					if (unit.m_Active != 0){
						Count++;
						dos.writeInt(i);
						dos.writeInt(unit.m_Index);
						dos.writeInt(unit.m_Type);
						dos.writeInt(unit.m_Boss);
						dos.writeInt(unit.m_ShopType);
						dos.writeInt(unit.m_AiType);
						dos.writeInt(unit.m_AiType2);
						dos.writeInt(unit.m_Team);
						dos.writeInt(unit.m_Level);
						dos.writeInt(unit.m_Shield);
						dos.writeInt(unit.m_Hull);
						dos.writeInt(unit.m_Energy);
						
						dos.writeInt(unit.m_SpawnCircle);
						dos.writeFloat(unit.m_x);
						dos.writeFloat(unit.m_y);
						dos.writeFloat(unit.m_SpawnX);
						dos.writeFloat(unit.m_SpawnY);
						dos.writeInt(unit.m_Facing);
						dos.writeInt(unit.m_DestFacing);
						dos.writeInt(unit.m_MoveFacing);
						dos.writeFloat(unit.m_Speed);
						dos.writeFloat(unit.m_DestSpeed);
						dos.writeInt(unit.m_MissionID);

						dos.writeFloat(unit.m_ScaleX);
						dos.writeFloat(unit.m_ScaleY);
						dos.writeFloat(unit.m_ColorMultR);
						dos.writeFloat(unit.m_ColorMultG);
						dos.writeFloat(unit.m_ColorMultB);
						dos.writeFloat(unit.m_ColorMultA);
						dos.writeInt(unit.m_NPCChatIndex);
						dos.writeInt(unit.m_WarpOutTimer);
						if (unit.m_Target != null)
							dos.writeInt(unit.m_Target.m_ID);
						else
							dos.writeInt(-1);
						if (unit.m_Owner != null)
							dos.writeInt(unit.m_Owner.m_ID);
						else
							dos.writeInt(-1);
						for (int j = 0; j < 4; j++)
							dos.writeInt(unit.m_WeaponSystemCoolDown[j]);
					}
				}
				
				dos.flush();
				dos.close();
				fos.flush();
				fos.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			} 
		}
	}
	
	//Load a saved game
	void LoadSavedGame(int Index){
		
		// Slot −1 loads nothing. Otherwise the file is opened first, so a missing slot file throws
		// before Reset and leaves the current game untouched.
		if (Index != -1){
			Mission m;
			//Load Player Information
			try {
				String SaveName;
				SaveName = String.format("%s%02d.sav","armadasave",Index);
				FileInputStream fis = openFileInput(SaveName);
				DataInputStream dis = new DataInputStream(fis);
				
				// Everything is reset before reading. A read that fails after this point leaves
				// the game reset and only partly loaded.
				Globals.Reset();
				
				//MISSION INFO
					m = Globals.gMissions.m_Missions[0];
					Globals.gMissions.m_CurrentMission = dis.readInt();
					m.m_Active = dis.readInt();
					m.m_Level = dis.readInt();
					m.m_Completed = dis.readInt();
					m.m_Type = dis.readInt();
					m.m_UnitType = dis.readInt();
					m.m_CompType = dis.readInt();
						
					m.m_x = dis.readInt();
					m.m_y = dis.readInt();	
					m.m_Amount = dis.readInt();
					m.m_Killed = dis.readInt();
					m.m_SpawnCircle = dis.readInt();
					m.m_Message1 = dis.readInt();
					m.m_Message2 = dis.readInt();
					m.m_Message3 = dis.readInt();
					m.m_Status = dis.readInt();
				
				//Load Player Information
				Globals.gPlayer.m_Exp = dis.readInt();
				Globals.gPlayer.m_Credits = dis.readInt();
				Globals.gPlayer.m_Influence = dis.readInt();
				Globals.gPlayer.m_MissionCount = dis.readInt();
				for (int i = 0; i < 18; i++)
					Globals.gPlayer.m_NPCActive[i] = dis.readInt();
				for (int i = 0; i < Globals.MAX_RESEARCHINFO; i++){
					Globals.gPlayer.m_ResearchInfo[i] = dis.readInt();
					Globals.gPlayer.m_ResearchKills[i] = dis.readInt();
				}
				for (int i = 0; i < 4; i++){
					Globals.gPlayer.m_ActivateEffectType[i] = dis.readInt();	
					Globals.gPlayer.m_ActivateEffectLevel[i] = dis.readInt();	
					Globals.gPlayer.m_ActivateCooldown[i] = dis.readInt();
				}
				for (int i = 0; i < 8; i++)
					Globals.gPlayer.m_Items.m_Equipped[i] = dis.readInt();
				
			for (int j = 0; j < Globals.MAX_ITEM_TYPES; j++){
				for (int i = 0; i < Globals.MAX_ITEMS; i++){
					Item item = Globals.gPlayer.m_Items.m_Items[j][i];
					item.m_Active = dis.readInt();
					item.m_Icon = dis.readInt();
					item.m_Level = dis.readInt();
					item.m_Type = dis.readInt();
					item.m_Rarity = dis.readInt();

					for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++){
						item.m_AttributeType[k] = dis.readInt();
						item.m_AttributeData[k] = dis.readInt();
					}
				}
			}
			// The item totals are recalculated as soon as the inventory has been read, before the
			// components and puzzle data that follow.
			Globals.gPlayer.m_Items.Calculate();

				for (int i = 0; i < Globals.NUM_COMPS; i++)
					Globals.gPlayer.m_Comps[i] = dis.readInt();
				for (int i = 0; i < Globals.MAX_PUZZLES; i++)
					Globals.gPlayer.m_PuzzleLevel[i] = dis.readInt();
				Globals.gPlayer.m_PuzzleSeed = dis.readInt();
				
				//UNIT INFO
				int Count = dis.readInt();
				// Count records follow. Each one begins with the array slot it belongs in, so
				// saved units go back to their original indices and any slot not listed keeps the
				// state Reset gave it.
				Globals.gUnits.m_Count = Count;
				for (int i = 0; i < Count; i++){
					int GlobalIndex = dis.readInt();
					Unit unit = Globals.gUnits.m_Units[GlobalIndex];
					unit.m_Index = dis.readInt();
					unit.m_Active = 1;
					unit.m_Type = dis.readInt();
					unit.m_Boss = dis.readInt();
					unit.m_ShopType = dis.readInt();
					unit.m_AiType = dis.readInt();
					unit.m_AiType2 = dis.readInt();
					unit.m_Team = dis.readInt();
					unit.m_Level = dis.readInt();
					unit.m_Shield = dis.readInt();
					unit.m_Hull = dis.readInt();
					unit.m_Energy = dis.readInt();
					
					unit.m_SpawnCircle = dis.readInt();
					unit.m_x = dis.readFloat();
					unit.m_y = dis.readFloat();
					unit.m_SpawnX = dis.readFloat();
					unit.m_SpawnY = dis.readFloat();
					
					// The facing goes through SetFacing rather than a direct field write, unlike
					// the other fields here.
					unit.SetFacing(dis.readInt());
					unit.m_DestFacing = dis.readInt();
					unit.m_MoveFacing = dis.readInt();
					unit.m_Speed = dis.readFloat();
					unit.m_DestSpeed = dis.readFloat();
					unit.m_MissionID = dis.readInt();

					unit.m_ScaleX = dis.readFloat();
					unit.m_ScaleY = dis.readFloat();
					unit.m_ColorMultR = dis.readFloat();
					unit.m_ColorMultG = dis.readFloat();
					unit.m_ColorMultB = dis.readFloat();
					unit.m_ColorMultA = dis.readFloat();
					unit.m_NPCChatIndex = dis.readInt();
					unit.m_WarpOutTimer = dis.readInt();
					int Target = dis.readInt();
					if (Target != -1)
						unit.m_Target = Globals.gUnits.m_Units[Target];
					int Owner = dis.readInt();
					if (Owner != -1)
						unit.m_Owner = Globals.gUnits.m_Units[Owner];
					for (int j = 0; j < 4; j++)
						unit.m_WeaponSystemCoolDown[j] = dis.readInt();
					
					// The unit-table entry is looked up again from the m_Index just read, because
					// the entry itself is not stored in the file.
					unit.m_UT = Globals.gUnitTable[unit.m_Index];
				}
				
				// Once all units are loaded, units with mission ID 101 are removed before the home
				// area is generated.
				Globals.gUnits.RemoveMissionID(101);
				
				Globals.GenerateHome();
				
				dis.close();
				fis.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			} 
		}
	}
}
