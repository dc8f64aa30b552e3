package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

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
		// What a new process starts with, beyond what Host.Start resets
		Globals.gLoadState = 0;
		Globals.gAutoFire = 1;
		Globals.gLevelCompleted = 0;
		Host.Start();
		Host.EnterSector1(Players);
		cx = Globals.gFullScreenWidth/2;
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
		// An update that began before the pause may still be running through the first frame, not the second
		Host.Frames(2);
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
		u.m_RangeDeleteFlag = 0;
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
			if (u.m_Active == 1 && u.m_Team == 1)
				Globals.gUnits.Remove(u);
	}

	static void Place(Unit u, float x, float y)
	{
		u.m_x = x;
		u.m_y = y;
		u.m_Velocity.x = 0;
		u.m_Velocity.y = 0;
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

	/** The rules under jobs 1 and 3: bolts spread around the aim, homing shots fly at the game's scale, a critical hit multiplies the damage, a removed unit takes its effects along. */
	@Test
	public void ShotAndHitRules()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		int[] Offsets = {0, 0};
		float[] Moved = new float[1];
		int[] Loss = new int[1];
		boolean[] Kept = {false};
		Hold(() -> {
			ClearAliens();
			Globals.gShots.Reset();
			Unit a = Alien(p, 0, 200);
			int Aim = Point.GetAngle(-1, 0);
			for (int i = 0; i < 100; i++)
				Globals.gShots.AddBolt(0, 1, 0, 0, a, null, 0, -1, 0, 8, 40, 0, 0, 0, 16, 16, 1, 0);
			for (Shot s : Globals.gShots.m_Shots)
				if (s.m_Active == 1)
				{
					int Offset = (s.m_Facing-Aim+540)%360-180;
					Offsets[0] = Math.min(Offsets[0], Offset);
					Offsets[1] = Math.max(Offsets[1], Offset);
				}
			Globals.gShots.Reset();
			Globals.gShots.AddBolt(1, 1, 0, 0, a, p, 0, -1, 0, 8, 40, 0, 0, 0, 16, 16, 1, 0);
			for (Shot s : Globals.gShots.m_Shots)
				if (s.m_Active == 1)
				{
					float x = s.m_x, y = s.m_y;
					s.Update();
					Moved[0] = Point.Magnitude(s.m_x, s.m_y, x, y);
				}

			WeaponSystem w = Globals.gWeaponSystems[p.GetWeaponSystemType(0)][p.GetWeaponSystemLevel(0)];
			w.m_CritChance = 100;
			w.m_CritDamagePercent = 3;
			a.m_Hull = 100;
			w.DoEffect(p, a, a.m_x, a.m_y, 1);
			Loss[0] = 100-a.m_Hull;

			Globals.gEffects.Reset();
			Globals.gEffects.AddMuzzleFlash(1, a, 1, 0);
			Globals.gEffects.AddMuzzleFlash(1, a, 1, 0);
			Globals.gUnits.Remove(a);
			for (Effect e : Globals.gEffects.m_Effects)
				Kept[0] |= e.m_Active == 1 && e.m_UnitTarget == a;
		});
		// Level 0: up to 30 degrees either side
		assertTrue(Offsets[0] < 0 && Offsets[0] >= -30);
		assertTrue(Offsets[1] > 0 && Offsets[1] <= 30);
		assertEquals(4*Globals.GAMESCALE, Moved[0], 0.01f);
		assertTrue(Loss[0] >= 3*p.GetDamageMin());
		assertTrue(!Kept[0]);
	}

	/** Job 3: the area spawns its aliens; a kill gives score, experience and a credit drop the ship picks up. */
	@Test
	public void WavesKillsScoreCredits()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		assertTrue(Host.Until(() -> Find(u -> u.m_Team == 1 && u.m_Asteroid == 0) != null, 150));
		int Score = p.m_Score, Credits = p.m_Credits, Exp = p.m_Exp, Kills = Globals.gWave.m_KillCount;
		float[] At = new float[2];
		Hold(() -> { ClearAliens(); Unit a = Alien(p, 0, 80); At[0] = a.m_x; At[1] = a.m_y; });
		assertTrue(Host.Until(() -> Globals.gWave.m_KillCount > Kills, 90));
		assertTrue(p.m_Score >= Score+10);
		assertTrue(p.m_Exp > Exp || p.m_Level > 0);
		// The kill drops a credit where the alien was, which drifts off a way: fly over it
		GameItem Drop = null;
		for (GameItem g : Globals.gGameItems.m_GameItems)
			if (g.m_Active == 1 && g.m_Type == Globals.DROP_CREDIT
				&& (Drop == null || Point.Magnitude(g.m_x, g.m_y, At[0], At[1]) < Point.Magnitude(Drop.m_x, Drop.m_y, At[0], At[1])))
				Drop = g;
		float Stick = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2;
		Host.Down(cx, Stick);
		assertTrue(ItemsTest.FlyTo(Drop, () -> p.m_Credits > Credits, 60));
		Host.Up(cx, Stick);
	}

	/** Job 4: rescue 20, defend the starbase to 100 kills by tapping aliens, escort the cargo, capture 6, the mini-boss. */
	@Test
	public void SpecialAreas()
	{
		Begin(1);
		Player p = Globals.gPlayer;

		Area(2, 1);
		Hold(() -> Globals.gWave.m_TerranSaved = 19);
		assertTrue("a ship to rescue", Host.Until(() -> Find(u -> u.m_MissionID == 15) != null, 200));
		Hold(() -> { Place(Find(u -> u.m_MissionID == 15), 10, 0); Place(p, 0, 0); });
		assertTrue("rescued 20", Host.Until(() -> Globals.gWave.m_WarpingOut == 1, 30));
		assertEquals(20, Globals.gWave.m_TerranSaved);

		Area(2, 2);
		Unit[] a = new Unit[1];
		Hold(() -> { ClearAliens(); Globals.gWave.m_KillCount = 99; a[0] = Alien(p, 0, 0); Place(a[0], 60, 60); });
		Host.Down(Globals.gHalfFullScreenWidth+60, Globals.gHalfFullScreenHeight+60);
		assertTrue("starbase: the tapped alien dies", Host.Until(() -> Gone(a[0]), 30));
		Host.Up(Globals.gHalfFullScreenWidth+60, Globals.gHalfFullScreenHeight+60);
		assertTrue("starbase: 100 kills", Host.Until(() -> Globals.gWave.m_WarpingOut == 1, 30));
		assertTrue(Globals.gWave.m_StationHull >= 0);

		Area(2, 3);
		int Credits = p.m_Credits;
		Hold(() -> Place(Globals.gWave.m_Unit, Globals.gWave.m_EscortDestX-100, Globals.gWave.m_EscortDestY-100));
		assertTrue("escort: the cargo arrives", Host.Until(() -> p.m_Credits == Credits+1000, 60));
		assertEquals(1, Globals.gWave.m_WarpingOut);

		Area(2, 4);
		Unit Drone = Find(u -> u.m_MissionID == 20);
		assertEquals(1, Drone.m_Buffs.m_Cloaked);
		// The drone hunts aliens out past two thirds of the map
		Hold(() -> { ClearAliens(); a[0] = Alien(p, 0, 0); Place(a[0], 700, 0); Place(Drone, 600, 0); Drone.m_Target = a[0]; Place(p, 300, 300); });
		assertTrue("capture: the drone stuns", Host.Until(() -> Find(u -> u.m_Buffs.m_Stun == 1) != null, 150));
		Hold(() -> { a[0] = Find(u -> u.m_Buffs.m_Stun == 1); Globals.gWave.m_AlienCaptured = 5; Place(p, a[0].m_x-5, a[0].m_y); });
		assertTrue("capture: the player takes it", Host.Until(() -> a[0].m_CaptureStun == 1, 10));
		Host.Frames(2);
		assertEquals(-0.25f, p.m_Buffs.m_SpeedPercent, 1e-6);
		// The towed alien trails two ship sizes behind, here over the centre
		Hold(() -> Place(p, -2*p.m_FinalScale, 0));
		assertTrue("capture: 6 brought in", Host.Until(() -> Globals.gWave.m_AlienCaptured == 6, 60));

		Area(5, 5);
		Unit Boss = Find(u -> u.m_Boss == 1);
		int Score = p.m_Score;
		Hold(() -> { Place(Boss, p.m_x, p.m_y+80); Boss.m_MaxSpeed = 0; Boss.m_Hull = 1; });
		assertTrue("mini-boss", Host.Until(() -> Globals.gUnits.FindBoss() == null, 90));
		assertTrue(p.m_Score >= Score+300);
	}

	/** Job 5: the won area opens the shop; repair, a bomb and an upgrade through the confirm; too dear is the error sound; leaving starts the next area. */
	@Test
	public void SurvivalShop()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		Hold(() -> Globals.gWave.m_Timer[0] = 1);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 10, 200));
		Host.Frames(15);
		Hold(() -> { p.m_Credits = 1000; p.m_Hull = 1; p.m_Bombs = 2; });
		float Top = Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET-42-16;
		Buy(p, 8, Top-32);
		assertEquals(p.GetHullMax(), p.m_Hull);
		Buy(p, 12, Top-64-32);
		assertEquals(3, p.m_Bombs);
		Buy(p, 2, Top-3*64-32);
		assertEquals(1, p.m_UpgradeDamage);

		Hold(() -> p.m_Credits = 0);
		Globals.gSoundManager.m_SoundTimer[4] = 0;
		Host.Tap(cx, Top-3*64-32);
		assertTrue(Globals.gSoundManager.m_SoundTimer[4] > 0);
		assertEquals(0, Globals.gConfirm.m_Active);

		int Wave = Globals.gWave.m_CurrentWave;
		float G = Globals.GAMESCALE;
		Host.Tap(Globals.gFullScreenWidth-33*G, Globals.gFullScreenHeight-Globals.AD_OFFSET-32*G);
		Host.Frames(12);
		assertEquals(1, Globals.gConfirm.m_Active);
		Host.Tap(Globals.gHalfFullScreenWidth-50, Globals.gHalfFullScreenHeight-35);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0, 30));
		assertEquals(Wave+1, Globals.gWave.m_CurrentWave);
	}

	/** A shop row, then Yes: the row's price is paid. */
	static void Buy(Player p, int Row, float y)
	{
		int Credits = p.m_Credits-p.GetUpgradeCost(Row);
		Host.Tap(cx, y);
		Host.Frames(12);
		assertEquals(1, Globals.gConfirm.m_Active);
		Host.Tap(Globals.gHalfFullScreenWidth-50, Globals.gHalfFullScreenHeight-35);
		Host.Frames(3);
		assertEquals(0, Globals.gConfirm.m_Active);
		assertEquals(Credits, p.m_Credits);
	}

	/** Job 6: losing the ship returns to sector select. */
	@Test
	public void LosingReturnsToSectorSelect()
	{
		Begin(1);
		Player p = Globals.gPlayer;
		Hold(() -> { ClearAliens(); Unit a = Alien(p, 0, 60); a.m_AttackFlag = 1; a.m_Hull = 1000; p.m_Shield = 0; p.m_Hull = 0; });
		assertTrue(Host.Until(() -> Globals.gWave.m_DeathTimer > 0, 200));
		Hold(() -> Globals.gWave.m_DeathTimer = 3);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 4, 20));
		assertEquals(1, Globals.gTitleScreenState);
	}

	/** Job 6 with two players: the sector boss dies, both are healed to their own maxima, the score screen shows and Sector 2 opens. */
	@Test
	public void BeatingTheBossUnlocksTheNextSector()
	{
		Begin(2);
		Area(10, 0);
		Player p = Globals.gPlayer, p2 = Globals.gPlayer2;
		Unit Boss = Find(u -> u.m_Boss == 1);
		Hold(() -> { p2.m_Level = 6; p2.m_Shield = 0; p2.m_Hull = 1; Place(Boss, p.m_x, p.m_y+80); Boss.m_MaxSpeed = 0; Boss.m_Hull = 1; });
		assertTrue(Host.Until(() -> Globals.gWave.m_VictoryTimer > 0, 90));
		assertEquals(p2.GetShieldMax(), p2.m_Shield);
		assertEquals(p2.GetHullMax(), p2.m_Hull);
		assertTrue(p2.GetShieldMax() > p.GetShieldMax());
		Hold(() -> Globals.gWave.m_VictoryTimer = 3);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 4 && Globals.gTitleScreenState == 5, 20));
		assertEquals(1, Globals.gLevelCompleted);
		Host.Frames(60);
		Step(cx, cy);
		assertEquals(1, Globals.gTitleScreenState);
		Step(cx, (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38+84-76);
		assertEquals(2, Globals.gTitleScreenState);
		assertEquals(1, Globals.gWave.m_Difficulty);
	}

	/** Job 7: split screen, a stick for each half (each ship at its own top speed), and the shop handed from player 1 to player 2. */
	@Test
	public void TwoPlayers()
	{
		Begin(2);
		Player p = Globals.gPlayer, p2 = Globals.gPlayer2;
		// The frame draws player 2's view in the upper half of the surface
		int Half = Globals.gRealFullScreenHeight/2;
		GL10 Real = Host.m_GL;
		boolean[] Upper = {false};
		Host.m_GL = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (o, m, a) -> {
			if (m.getName().equals("glViewport") && (Integer)a[1] == Half && (Integer)a[3] == Half)
				Upper[0] = true;
			return m.invoke(Real, a);
		});
		Host.Frame();
		Host.m_GL = Real;
		assertTrue(Upper[0]);

		Hold(() -> { ClearAliens(); p2.m_UpgradeSpeed = 3; });
		float h = Globals.gRealFullScreenHeight;
		float[] x = {cx, cx}, y = {h/4, h*3/4};
		Pointer(MotionEvent.ACTION_DOWN, 0, x, y, 1);
		Pointer(MotionEvent.ACTION_POINTER_DOWN, 1, x, y, 2);
		for (int i = 1; i <= 15; i++)
		{
			x[0] = cx+i*4;
			x[1] = cx+i*4;
			Pointer(MotionEvent.ACTION_MOVE, 0, x, y, 2);
			Host.Frame();
		}
		assertTrue(p.m_DestSpeed > 0);
		assertTrue(p2.m_DestSpeed > p.GetMaxSpeed());
		assertEquals(180, Point.GetAngleDifference(p.m_DestMoveFacing, p2.m_DestMoveFacing));
		Pointer(MotionEvent.ACTION_POINTER_UP, 1, x, y, 2);
		Pointer(MotionEvent.ACTION_UP, 0, x, y, 1);

		Hold(() -> Globals.gWave.m_Timer[0] = 1);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 10, 200));
		Host.Frames(15);
		float G = Globals.GAMESCALE;
		float ex = Globals.gFullScreenWidth-33*G, ey = Globals.gFullScreenHeight-Globals.AD_OFFSET-32*G;
		Host.Tap(ex, ey);
		Host.Frames(12);
		Host.Tap(Globals.gHalfFullScreenWidth-50, Globals.gHalfFullScreenHeight-35);
		assertTrue(Host.Until(() -> Globals.gSurvivalShopPlayer == 1, 10));
		Host.Frames(10);
		// Player 2 sits across the table: the screen is turned for them
		Host.Tap(Globals.gFullScreenWidth-ex, Globals.gFullScreenHeight-ey);
		Host.Frames(12);
		assertEquals(1, Globals.gConfirm.m_Active);
		Host.Tap(Globals.gFullScreenWidth-(Globals.gHalfFullScreenWidth-50), Globals.gFullScreenHeight-(Globals.gHalfFullScreenHeight-35));
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0, 30));
	}
}
