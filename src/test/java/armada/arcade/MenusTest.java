package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;

/** Issue 8: the options menu, Back, Settings, Mute, saving and resume, and the campaign slots, as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest
{
	ArmadaArcade m_A;
	Menu m_Menu;

	@Before
	public void Begin()
	{
		// A new process: what Init, LoadSlots and Host.Start leave alone starts as declared
		Globals.gReturnRenderScreen = 4;
		Globals.gLoadState = 0;
		Globals.gSaveSlot = -1;
		m_A = Host.Start();
		Host.Frames(5);
	}

	@After
	public void End()
	{
		Host.Finish();
	}

	void Wait(BooleanSupplier Condition)
	{
		assertTrue(Host.Until(Condition, 300));
	}

	/** Opens the options menu as the window does on the MENU key (created once, prepared on each opening). */
	Menu Open()
	{
		if (m_Menu == null)
		{
			m_Menu = new RoboMenu(m_A);
			m_A.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m_Menu);
		}
		m_A.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m_Menu);
		return m_Menu;
	}

	void Close()
	{
		m_A.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, m_Menu);
		Host.Frame();
	}

	/** The titles the options menu offers. */
	String Offered()
	{
		Menu m = Open();
		String Titles = "";
		for (int i = 0; i < m.size(); i++)
			Titles += (i > 0 ? "," : "") + m.getItem(i).getTitle();
		Close();
		return Titles;
	}

	/** Opens the options menu and picks the item with this id. */
	void Select(int Id)
	{
		MenuItem Item = Open().findItem(Id);
		assertNotNull(Item);
		m_A.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, Item);
		Close();
	}

	/** Selects an id that onOptionsItemSelected handles but no menu offers. */
	void Handled(int Id)
	{
		shadowOf(m_A).clickMenuItem(Id);
		Host.Frame();
	}

	/** The Back key: to a dialog that is showing, else to the activity. */
	void Back()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int Action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			if (d != null && d.isShowing())
				d.dispatchKeyEvent(new KeyEvent(Action, KeyEvent.KEYCODE_BACK));
			else
				m_A.dispatchKeyEvent(new KeyEvent(Action, KeyEvent.KEYCODE_BACK));
		Host.Frames(3);
	}

	AlertDialog Dialog(String Title)
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(Title, shadowOf(d).getTitle());
		return d;
	}

	void Answer(AlertDialog d, int Button)
	{
		d.getButton(Button).performClick();
		Host.Frames(2);
	}

	// The title screen's buttons, where the title lays them out
	float Cx() { return Globals.gFullScreenWidth/2; }
	float Cy() { return (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38; }

	void TapPlay()
	{
		float Scale = Math.min(1.0f, (Globals.gRealFullScreenHeight-Globals.AD_OFFSET)/512.0f);
		Host.Tap(Cx(), Cy()-160*Scale);
		Wait(() -> Globals.gTitleScreenState == 1);
	}

	/** Play, Sector 1, One Player: the story (title state 3). */
	void ToStory()
	{
		TapPlay();
		Host.Tap(Cx(), Cy()+84);
		Wait(() -> Globals.gTitleScreenState == 2);
		Host.Tap(Cx(), Cy()+38);
		Wait(() -> Globals.gTitleScreenState == 3 && Globals.gCurrentLoadState == 1);
	}

	/** From the title into the first area. */
	void Play()
	{
		ToStory();
		Host.Tap(Cx(), Cy());
		Wait(() -> Globals.gTitleScreenState == 4);
		Host.Tap(Globals.gFullScreenWidth-33*Globals.GAMESCALE, Globals.gFullScreenHeight-Globals.AD_OFFSET-32*Globals.GAMESCALE);
		Wait(() -> Globals.gRenderScreen == 0 && Globals.gCurrentLoadState == 6 && Globals.gPlayer.m_Spawn == 0);
	}

	/** Ends the area early (its timer runs out) and waits for the survival shop. */
	void ToShop()
	{
		Wait(() -> {
			if (Globals.gWave.m_Timer[0] > 1)
				Globals.gWave.m_Timer[0] = 1;
			return Globals.gRenderScreen == 10 && Globals.gCurrentLoadState == 5;
		});
		Host.Frames(5);
	}

	/** Taps the Yes of the game's own confirm dialog, once it takes touches. */
	void ConfirmYes()
	{
		Host.Frames(12);
		Host.Tap(Globals.gConfirm.m_x-50, Globals.gConfirm.m_y-35);
		Host.Frames(2);
	}

	@Test
	public void OptionsMenu()
	{
		// Title (state 0), Missions and back
		assertEquals("Missions,Mute,Settings", Offered());
		Select(14);
		Wait(() -> Globals.gRenderScreen == 11 && Globals.gCurrentLoadState == 5);
		assertEquals("Mute,Settings", Offered());
		Back();
		Wait(() -> Globals.gRenderScreen == 4 && Globals.gCurrentLoadState == 0);
		TapPlay();
		assertEquals("Missions,Mute,Settings,Main Menu", Offered());
		Select(14);
		Wait(() -> Globals.gRenderScreen == 11);
		assertEquals("Mute,Settings,Main Menu", Offered());
		Select(10);
		Wait(() -> Globals.gRenderScreen == 4 && Globals.gTitleScreenState == 0 && Globals.gCurrentLoadState == 0);

		// The ids no menu offers
		Handled(1);
		assertEquals(0, Globals.gFireButtonX);
		assertEquals(Globals.gFullScreenHeight-188, Globals.gFireButtonY);
		Handled(2);
		assertEquals(0, Globals.gInputStyle);
		Handled(3);
		assertEquals(2, Globals.gAutoFire);
		Handled(12);
		assertEquals(0, Globals.gVPad);
		Globals.gPlayerShip = 8; // the unit table holds ships 9-11 of the first 72
		Handled(4);
		assertEquals(9, Globals.gPlayer.m_Index);
		Globals.gHighScores[0] = 500;
		Globals.gLevelCompleted = 2;
		Handled(6);
		assertEquals(0, Globals.gHighScores[0]);
		assertEquals(0, Globals.gLevelCompleted);
		Handled(13);
		assertEquals(1, Globals.gOrientation);
		Host.Frames(5);
		TapPlay(); // the title still answers in landscape
		Select(10);
		Handled(13);
		assertEquals(0, Globals.gOrientation);

		// In the game: Pause, Mute, Settings, Missions, Quit
		Play();
		assertEquals("Missions,Mute,Settings,Pause,Quit", Offered());
		Select(9);
		assertEquals(1, Globals.gMenuPaused);
		assertEquals("Missions,Mute,Settings,Unpause,Quit", Offered());
		Select(9);
		assertEquals(0, Globals.gMenuPaused);
		Select(7);
		assertEquals(1, Globals.gSoundManager.m_Mute);
		assertEquals(1, Globals.gMusic.m_Mute);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(m_A).getBoolean("PrefMusic", true));
		assertEquals("Missions,UnMute,Settings,Pause,Quit", Offered());
		Select(7);
		assertEquals(0, Globals.gSoundManager.m_Mute + Globals.gMusic.m_Mute);
		Select(8);
		assertEquals(Preferences.class.getName(), shadowOf(m_A).getNextStartedActivity().getComponent().getClassName());
		Select(5);
		Answer(Dialog("Quit"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, Globals.gConfirm.m_Active);
		Select(14);
		Wait(() -> Globals.gRenderScreen == 11);
		assertEquals("Mute,Settings,Quit", Offered());
		Back();
		Wait(() -> Globals.gRenderScreen == 0 && Globals.gCurrentLoadState == 6);

		// The survival shop, then Quit
		ToShop();
		assertEquals("Missions,Mute,Settings,Quit", Offered());
		Select(5);
		Answer(Dialog("Quit"), DialogInterface.BUTTON_POSITIVE);
		Wait(() -> Globals.gRenderScreen == 4 && Globals.gTitleScreenState == 0);
	}

	@Test
	public void BackKey()
	{
		// Title: Back quits from state 0 (No keeps the game) and steps back from the others
		Back();
		Answer(Dialog("Quit Game"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(m_A.isFinishing());
		ToStory();
		Host.Tap(Cx(), Cy());
		Wait(() -> Globals.gTitleScreenState == 4);
		Back();
		assertEquals(3, Globals.gTitleScreenState);
		Back();
		assertEquals(2, Globals.gTitleScreenState);
		assertEquals(0, Globals.gLoadState);
		Back();
		assertEquals(1, Globals.gTitleScreenState);
		Back();
		assertEquals(0, Globals.gTitleScreenState);

		// In the game: the quit dialog; Back on it cancels it
		Play();
		Back();
		Dialog("Quit");
		assertEquals(1, Globals.gConfirm.m_Active);
		Back();
		assertEquals(0, Globals.gConfirm.m_Active);
		assertEquals(0, Globals.gRenderScreen);

		// The shop: Exit Shop?, which Back closes first; Yes goes on to the next area
		ToShop();
		Back();
		assertEquals(1, Globals.gConfirm.m_Active);
		assertEquals(12, Globals.gConfirm.m_Command);
		Back();
		assertEquals(0, Globals.gConfirm.m_Active);
		assertEquals(10, Globals.gRenderScreen);
		Back();
		ConfirmYes();
		Wait(() -> Globals.gRenderScreen == 0 && Globals.gCurrentLoadState == 6);

		// Quit, then Yes on the title's Quit Game ends the app
		Back();
		Answer(Dialog("Quit"), DialogInterface.BUTTON_POSITIVE);
		Wait(() -> Globals.gRenderScreen == 4);
		Back();
		Answer(Dialog("Quit Game"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(m_A.isFinishing());
	}

	@Test
	public void Settings()
	{
		Select(8);
		Intent Started = shadowOf(m_A).getNextStartedActivity();
		Preferences p = Robolectric.buildActivity(Preferences.class, Started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Sound, Music, VPad and Vibration, each unchecked with a tap; with the music still on, the menu offers Mute
		p.getListView().performItemClick(null, 0, 0);
		assertEquals("Missions,Mute,Settings", Offered());
		for (int i = 1; i < 4; i++)
			p.getListView().performItemClick(null, i, i);
		assertEquals(1, Globals.gSoundManager.m_Mute);
		assertEquals(1, Globals.gMusic.m_Mute);
		assertEquals(0, Globals.gVPad);
		assertEquals(0, Globals.gVibrator);

		// A new process reads them again
		Host.Finish();
		Globals.gSoundManager.m_Mute = 0;
		Globals.gMusic.m_Mute = 0;
		Globals.gVPad = 1;
		Globals.gVibrator = 1;
		Host.Start();
		assertEquals(1, Globals.gSoundManager.m_Mute);
		assertEquals(1, Globals.gMusic.m_Mute);
		assertEquals(0, Globals.gVPad);
		assertEquals(0, Globals.gVibrator);
	}

	@Test
	public void MutedJingles()
	{
		Play();
		Select(7);
		// The player dies with the game thread held (the activity paused): the bad-end track stays silent
		Host.m_Controller.pause();
		Globals.gPlayer.m_ImmuneTimer = 0;
		Globals.gPlayer.ApplyDamage(null, 1, 0, 100, 100, 0, 0, 0, 0);
		assertEquals(240, Globals.gWave.m_DeathTimer);
		assertFalse(Globals.gMusic.m_Tracks[3].isPlaying());
		Host.m_Controller.resume();
	}

	@Test
	public void SaveAndResume() throws IOException
	{
		Play();
		Globals.gHighScores[0] = 1234;
		Globals.gAchievements.m_Achievements[0].m_Level = 2;
		Host.m_Controller.pause();
		assertNull(m_A.m_Thread);
		assertTrue(new File(m_A.getFilesDir(), "armadaarcade01.sav").exists());
		Host.m_Controller.resume();
		assertTrue(m_A.m_Thread.isAlive());
		int Timer = Globals.gWave.m_Timer[0];
		Wait(() -> Globals.gWave.m_Timer[0] < Timer && Globals.gShots.m_Count > 0);

		// Stopped: what was running is saved
		Host.m_Controller.pause().stop();
		int Wave = Globals.gWave.m_CurrentWave, Credits = Globals.gPlayer.m_Credits, Units = Globals.gUnits.m_Count;
		float x = Globals.gPlayer.m_x, y = Globals.gPlayer.m_y;
		int Shots = Globals.gShots.m_Count, Items = Globals.gGameItems.m_Count;
		Host.m_Controller.destroy();
		Host.m_Controller = null;

		// A new process: it comes back to the running game, once
		Globals.gRenderScreen = 4;
		Globals.gUniverse.m_Count[0] = 0;
		Globals.gLoaded = 0;
		ActivityController<ArmadaArcade> c = Robolectric.buildActivity(ArmadaArcade.class).create();
		assertEquals(0, Globals.gRenderScreen);
		assertEquals(Wave, Globals.gWave.m_CurrentWave);
		assertEquals(Credits, Globals.gPlayer.m_Credits);
		assertEquals(Units, Globals.gUnits.m_Count);
		assertEquals(Shots, Globals.gShots.m_Count);
		assertEquals(Items, Globals.gGameItems.m_Count);
		assertEquals(x, Globals.gPlayer.m_x, 0);
		assertEquals(y, Globals.gPlayer.m_y, 0);
		assertEquals(1234, Globals.gHighScores[0]);
		assertEquals(2, Globals.gAchievements.m_Achievements[0].m_Level);
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(m_A.getFilesDir(), "aagamestate01.sav"))))
		{
			assertEquals(ArmadaArcade.GAMESAVEVERSION, in.readInt());
			assertEquals(0, in.readInt()); // not started: it will not come back a second time
		}
		c.start().resume().pause().stop().destroy();
	}

	/** Taps down a column until the condition holds, as a player looks for a button. */
	void Seek(float x, BooleanSupplier Condition)
	{
		for (float y = Globals.gFullScreenHeight-Globals.AD_OFFSET-32; y > 64 && !Condition.getAsBoolean(); y -= 48)
			Host.Tap(x, y);
		Wait(Condition);
	}

	void TapSlot(int i)
	{
		Host.Tap(Cx(), Globals.gHalfFullScreenHeight+224-i*64-Globals.AD_OFFSET-32);
	}

	/** From an empty slot to the race info of the Nomads (race 3). */
	void NewSlot(int i)
	{
		TapSlot(i);
		Wait(() -> Globals.gRenderScreen == 6 && Globals.gSaveSlot == i);
		Host.Tap(Cx(), Globals.gHalfFullScreenHeight+266-Globals.AD_OFFSET-35);
		Wait(() -> Globals.gRenderScreen == 7 && Globals.gRaceSelected == 0);
	}

	@Test
	public void CampaignSlots()
	{
		// Nothing on the title leads here: the slot list is put up as a restored save would
		Globals.SetRenderScreen(5);
		Host.Frames(3);
		// The MENU key here finds no menu and leaves the game as it was
		m_A.openOptionsMenu();
		m_A.closeOptionsMenu();
		assertEquals(0, Globals.gAutoMenuPaused);

		// Slot 0: Terrans, Normal, the intro, into the game
		NewSlot(0);
		Seek(74, () -> Globals.gRenderScreen == 8);
		SaveSlot s = Globals.gSaveSlots.m_SaveSlots[0];
		assertEquals(1, s.m_Active);
		assertEquals(0, s.m_Race);
		assertEquals(0, s.m_Ship);
		assertEquals(0, s.m_HardCore);
		assertTrue(new File(m_A.getFilesDir(), "armadasave00.sav").exists());
		Host.Tap(Cx(), Cy());
		Wait(() -> Globals.gRenderScreen == 0);

		// Pausing saves the slot; the slot list loads it back
		Globals.gPlayer.m_Credits = 777;
		Globals.gPlayer.m_Influence = 5;
		Host.m_Controller.pause();
		assertEquals(5, s.m_Influence); // the slot list shows it
		Host.m_Controller.resume();
		Globals.SetRenderScreen(5);
		Host.Frames(3);
		TapSlot(0);
		Wait(() -> Globals.gRenderScreen == 0);
		assertEquals(777, Globals.gPlayer.m_Credits);

		// Slot 1: Hardcore, through its confirm
		Globals.SetRenderScreen(5);
		Host.Frames(3);
		NewSlot(1);
		Seek(Globals.gFullScreenWidth-74, () -> Globals.gConfirm.m_Active == 1);
		ConfirmYes();
		Wait(() -> Globals.gRenderScreen == 8);
		assertEquals(1, Globals.gSaveSlots.m_SaveSlots[1].m_HardCore);

		// A long press deletes slot 0
		Globals.SetRenderScreen(5);
		Host.Frames(3);
		float y = Globals.gHalfFullScreenHeight+224-Globals.AD_OFFSET-32;
		Host.Down(Cx(), y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()+100));
		Host.Frames(3);
		Host.Up(Cx(), y);
		Wait(() -> Globals.gConfirm.m_Active == 1 && Globals.gConfirm.m_Command == 9);
		ConfirmYes();
		Wait(() -> Globals.gSaveSlots.m_SaveSlots[0].m_Active == 0);
		assertEquals(1, Globals.gSaveSlots.m_SaveSlots[1].m_Active);
	}
}
