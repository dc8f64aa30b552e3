package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;

/** The arcade game as a player plays it: from the title into the areas, the shop, the boss, alone or two. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	static float cx, cy;

	@After
	public void Close()
	{
		Host.Finish();
	}

	/** From the title through Play, Sector 1, the player count, the story and the rules into the first area. */
	static void Begin(int Players)
	{
		// What a new process starts with (Host.Start reloads the tables but these statics stay from the last test)
		Globals.gRenderScreen = 4;
		Globals.gTitleScreenState = 0;
		Globals.gLoadState = 0;
		Globals.gAutoFire = 1;
		Globals.gLevelCompleted = 0;
		Host.Start();
		Host.Frames(5);
		cx = Globals.gFullScreenWidth/2;
		cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38;
		float Scale = Math.min(1.0f, (Globals.gRealFullScreenHeight-Globals.AD_OFFSET)/512.0f);
		float G = Globals.GAMESCALE;
		Step(cx, cy-160*Scale);
		Step(cx, cy+84);
		Step(cx, Players == 1 ? cy+38 : cy-38);
		Step(cx, cy);
		Step(Globals.gFullScreenWidth-33*G, Globals.gFullScreenHeight-Globals.AD_OFFSET-32*G);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0 && Globals.gWave.m_WarpInTimer == 0, 150));
		assertEquals(Players, Globals.gNumPlayers);
		cy = Globals.gRealFullScreenHeight/2;
	}

	static void Step(float x, float y)
	{
		Host.Tap(x, y);
		Host.Frames(8);
	}

	/** Runs a change while the world stands still (the game thread keeps running on its own). */
	static void Hold(Runnable Change)
	{
		Globals.gMenuPaused = 1;
		Host.Frame();
		Change.run();
		Globals.gMenuPaused = 0;
	}

	/** Enters the given area (0-based) until its roll gives the wanted kind, as leaving the shop does. */
	static void Area(int Wave, int Type)
	{
		Hold(() -> {
			for (int i = 0; i < 200; i++)
			{
				Globals.gWave.m_CurrentWave = Wave;
				Globals.gWave.EnterSector();
				if (Globals.gWave.m_GameType == Type)
					break;
			}
		});
		assertEquals(Type, Globals.gWave.m_GameType);
		assertTrue(Host.Until(() -> Globals.gWave.m_WarpInTimer == 0, 120));
	}

	static Unit Find(Predicate<Unit> Which)
	{
		for (Unit u : Globals.gUnits.m_Units)
			if (u.m_Active == 1 && Which.test(u))
				return u;
		return null;
	}

	static int Shots(Unit Source)
	{
		int n = 0;
		for (Shot s : Globals.gShots.m_Shots)
			if (s.m_Active == 1 && s.m_Source == Source)
				n++;
		return n;
	}

	/** An alien parked in front of the player, ready to die to one bolt. */
	static Unit Alien(Player p, float dx, float dy)
	{
		Unit u = Globals.gUnits.Add(600, 0, p.m_x+dx, p.m_y+dy);
		u.m_SpawnX = u.m_x;
		u.m_SpawnY = u.m_y;
		u.m_MaxSpeed = 0;
		u.m_Shield = 0;
		u.m_Hull = 1;
		u.m_AttackFlag = 0;
		u.m_MissionID = 99;
		return u;
	}

	/** Whether the alien placed by Alien() is gone (its slot may already hold a new unit). */
	static boolean Gone(Unit u)
	{
		return u.m_Active == 0 || u.m_MissionID != 99;
	}

	static void ClearAliens()
	{
		for (Unit u : Globals.gUnits.m_Units)
			if (u.m_Active == 1 && u.m_Type != 1)
				Globals.gUnits.Remove(u);
	}

	static void Pointer(int Action, int Index, float[] x, float[] y, int Count)
	{
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[Count];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[Count];
		for (int i = 0; i < Count; i++)
		{
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = x[i];
			pc[i].y = Globals.gRealFullScreenHeight - y[i];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, Action | (Index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), Count, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		Host.m_View.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Job 1: the stick steers the ship; auto-fire shoots what is near; with auto-fire off only the fire button shoots. */
	@Test
	public void SteerAndFire()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		Hold(() -> ClearAliens());
		float x0 = p.m_x;
		Host.Down(cx, cy);
		for (int i = 1; i <= 20; i++)
		{
			Host.Move(cx+i*3, cy);
			Host.Frame();
		}
		assertTrue(p.m_DestSpeed > 0);
		Host.Frames(20);
		Host.Up(cx+60, cy);
		assertTrue(p.m_x > x0+30);

		Unit[] a = new Unit[1];
		Hold(() -> { ClearAliens(); a[0] = Alien(p, 0, 80); });
		assertTrue(Host.Until(() -> Gone(a[0]), 90));

		Hold(() -> { Globals.gAutoFire = 0; Globals.gShots.Reset(); ClearAliens(); a[0] = Alien(p, 0, 80); });
		Host.Frames(20);
		assertEquals(0, Shots(p));
		Host.Down(Globals.gFireButtonX+64, Globals.gFireButtonY+64);
		assertTrue(Host.Until(() -> Shots(p) > 0, 30));
		Host.Up(Globals.gFireButtonX+64, Globals.gFireButtonY+64);
	}

	/** Job 2: a double tap fires a bomb that clears the aliens around; at most three, then the error sound. */
	@Test
	public void DoubleTapBomb()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		assertEquals(3, p.m_Bombs);
		Unit[] a = new Unit[1];
		Hold(() -> { ClearAliens(); a[0] = Alien(p, 150, 150); a[0].m_Hull = 5; });
		Host.Tap(cx, cy);
		Host.Tap(cx, cy);
		assertTrue(Host.Until(() -> p.m_Bombs == 2, 30));
		assertTrue(Host.Until(() -> Gone(a[0]), 60));
	}

	/** Job 3: the area spawns its aliens; a kill gives score, experience and a credit drop the ship picks up. */
	@Test
	public void WavesKillsScoreCredits()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		assertTrue(Host.Until(() -> Find(u -> u.m_Team == 1 && u.m_Asteroid == 0) != null, 150));
		int Score = p.m_Score, Credits = p.m_Credits, Exp = p.m_Exp, Kills = Globals.gWave.m_KillCount;
		Unit[] a = new Unit[1];
		Hold(() -> { ClearAliens(); a[0] = Alien(p, 0, 80); });
		assertTrue(Host.Until(() -> Globals.gWave.m_KillCount > Kills, 90));
		assertTrue(p.m_Score >= Score+10);
		assertTrue(p.m_Exp > Exp || p.m_Level > 0);
		assertTrue(Host.Until(() -> p.m_Credits > Credits, 150));
	}
}
