package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import android.view.MenuItem;

/**
 * Achievements (counters, banners, the Missions screen, saving) and Command Center missions.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest
{
	@After
	public void Close()
	{
		Host.Finish();
	}

	static void Tap(float x, float y)
	{
		Host.Tap(x, y);
		Host.Frames(10);
	}

	/** From the title screen into the first area, as Start plays it. */
	static void InGame()
	{
		Host.EnterSector1(1);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0 && Globals.gPlayer.m_Active == 1 && Globals.gPlayer.m_Spawn == 0, 200));
	}

	/** The options menu as the activity builds it for the current screen; picks "Missions". */
	static void SelectMissions()
	{
		RoboMenu Menu = new RoboMenu(Host.m_Activity);
		Host.m_Activity.onPrepareOptionsMenu(Menu);
		MenuItem Item = Menu.findItem(14);
		assertNotNull(Item);
		Host.m_Activity.onOptionsItemSelected(Item);
		Host.m_Activity.onOptionsMenuClosed(Menu);
	}

	/** Docks at a shop of the given type beside the player, as the shop screen takes it. */
	static void Dock(int ShopType)
	{
		Host.Idle(() -> {
			Unit Shop = Globals.gUnits.Add(600, 0, Globals.gPlayer.m_x, Globals.gPlayer.m_y+100);
			Shop.m_ShopType = ShopType;
			Shop.m_Team = 2;
			Globals.gShopInterface.m_UnitShop = Shop;
			Globals.SetRenderScreen(1);
		});
		Host.Frames(3);
	}

	/** The exit icon of the shop, also the collect icon of the reward screen. */
	static void TapCorner()
	{
		Tap(Globals.gFullScreenWidth-32, Globals.gFullScreenHeight-32-Globals.AD_OFFSET);
	}

	/** A mission of the given type from the Command Center, then back in space at its point. */
	static Mission TakeMission(int Type)
	{
		Dock(5);
		Mission m = Globals.gMissions.GetCurrentMission();
		assertNotNull(m);
		Host.Idle(() -> {
			m.m_Type = Type;
			m.m_Amount = 2;
			m.m_UnitType = (Globals.gLoadAlienTexture-1)*7+600;
			m.m_Status = 0;
		});
		TapCorner();
		assertEquals(0, Globals.gRenderScreen);
		Host.Idle(() -> Globals.gPlayer.WarpTo(m.m_x, m.m_y));
		return m;
	}

	@Test
	public void PickupsRaiseCountersAndShowUpToThreeBanners()
	{
		Host.Start();
		InGame();
		AAchievement a[] = Globals.gAchievements.m_Achievements;
		Host.Idle(() -> {
			Player p = Globals.gPlayer;
			Globals.gGameItems.AddPowerUp(100, 0, p.m_x, p.m_y, 0);
			Globals.gGameItems.AddPowerUp(100, 1, p.m_x, p.m_y, 0);
			Globals.gGameItems.AddPowerUp(100, 5, p.m_x, p.m_y, 0);
			Globals.gGameItems.AddCredit(0, p.m_x, p.m_y, 0);
		});
		assertTrue(Host.Until(() -> a[AAchievements.ACH_HULLREPAIR].m_Level == 1 && a[AAchievements.ACH_SHIELDREPAIR].m_Level == 1
			&& a[AAchievements.ACH_BOMBACQUIRED].m_Level == 1 && a[AAchievements.ACH_CREDITS].m_Level == 1, 200));
		assertEquals(1, a[AAchievements.ACH_HULLREPAIR].m_Status);
		Host.Frames(2);
		for (AAchievement Banner : Globals.gAchievements.m_DisplayAchievement)
		{
			assertEquals(1, Banner.m_Active);
			// Counting down: drawn in game.
			assertTrue(Banner.m_Timer < AAchievements.DISPLAY_TIMER);
		}
	}

	@Test
	public void MissionsMenuOpensTheListAndBackReturns()
	{
		Host.Start();
		float G = Globals.GAMESCALE;
		SelectMissions();
		// Every one of the 22 rows takes its place in the list.
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 11 && Globals.gScrollYLimit[0] >= 23*64*G, 100));
		Tap(Globals.gFullScreenWidth-34*G, Globals.gFullScreenHeight-34*G-Globals.AD_OFFSET);
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 4, 100));

		InGame();
		SelectMissions();
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 11, 100));
		Host.m_Activity.onBackPressed();
		assertTrue(Host.Until(() -> Globals.gRenderScreen == 0, 100));
		assertEquals(1, Globals.gPlayer.m_Active);
	}

	@Test
	public void ProgressSurvivesRestart()
	{
		Host.Start();
		// Closed in game: the next start loads the game state, which ends in ClearGameState.
		InGame();
		Host.Idle(() -> {
			Globals.gAchievements.HullRepairCompleted();
			Globals.gAchievements.AlienDestroyCompleted();
		});
		Host.Finish();
		// A new process builds them afresh.
		Globals.gAchievements = new AAchievements();
		Host.Start();
		AAchievement a[] = Globals.gAchievements.m_Achievements;
		assertEquals(1, a[AAchievements.ACH_HULLREPAIR].m_Level);
		assertEquals(1, a[AAchievements.ACH_HULLREPAIR].m_Status);
		assertEquals(1, a[AAchievements.ACH_ALIENDESTROY].m_Status);
	}

	@Test
	public void HuntMissionCountsKillsAndPaysOnReturn()
	{
		Host.Start();
		InGame();
		Mission m = TakeMission(Globals.MISSION_HUNT);
		assertTrue(Host.Until(() -> Globals.gUnits.FindMissionID(2) != null, 30));
		Host.Idle(() -> Globals.gUnits.FindMissionID(2).ApplyDamage(Globals.gPlayer, 100000, 0, 0, 100000, 0, 0, 0, 0));
		assertTrue(Host.Until(() -> m.m_Killed == 1, 30));
		assertEquals(0, m.m_Completed);
		Host.Idle(() -> Globals.gUnits.FindMissionID(2).ApplyDamage(Globals.gPlayer, 100000, 0, 0, 100000, 0, 0, 0, 0));
		assertTrue(Host.Until(() -> m.m_Completed == 1, 30));

		int Credits = Globals.gPlayer.m_Credits;
		int Count = Globals.gPlayer.m_MissionCount;
		int Reward = (m.m_Level+1)*100;
		Dock(5);
		assertEquals(1, Globals.gReward.m_Active);
		TapCorner();
		assertEquals(0, Globals.gReward.m_Active);
		Host.Frames(5);
		assertEquals(Credits+Reward, Globals.gPlayer.m_Credits);
		assertEquals(Count+1, Globals.gPlayer.m_MissionCount);
		assertEquals(0, m.m_Completed);
	}

	@Test
	public void CaptiveFollowsToTheResearchCenter()
	{
		Host.Start();
		InGame();
		Mission m = TakeMission(Globals.MISSION_CAPTURE);
		assertTrue(Host.Until(() -> Globals.gUnits.FindMissionID(4) != null, 30));
		Unit Target = Globals.gUnits.FindMissionID(4);
		// The world stands still while the ship is moved, so no update of the game thread undoes it
		GameTest.Hold(() -> {
			Target.m_Buffs.AddBuff(Globals.gPlayer, 0, 600, Buffs.BUFF_STUN, 0, 0);
			Globals.gPlayer.WarpTo(Target.m_x+20, Target.m_y);
		});
		assertTrue(Host.Until(() -> m.m_Completed == 2, 60));
		GameTest.Hold(() -> Globals.gPlayer.WarpTo(Globals.gUniverseCenter.x, Globals.gUniverseCenter.y));
		assertTrue(Host.Until(() -> Point.Magnitude(Target.m_x-Globals.gPlayer.m_x, Target.m_y-Globals.gPlayer.m_y) < 64, 100));

		Dock(9);
		assertTrue(Host.Until(() -> m.m_Completed == 1, 30));
		assertEquals(1, Globals.gPlayer.m_ResearchInfo[m.m_UnitType-600+4]);
		assertNull(Globals.gUnits.FindMissionID(4));
	}

	@Test
	public void MarkCompletedAndGenerateRules()
	{
		Host.Start();
		Missions ms = Globals.gMissions;
		Host.Idle(() -> {
			ms.Reset();
			// With no mission there is nothing to mark.
			ms.MarkCompleted();
			assertNull(ms.GetCurrentMission());

			Globals.gReward.m_Active = 0;
			ms.Generate();
			Mission m = ms.GetCurrentMission();
			assertEquals(0, m.m_Completed);
			int Type = m.m_Type, x = m.m_x;
			// In progress: left alone, nothing paid.
			ms.Generate();
			assertEquals(0, Globals.gReward.m_Active);
			assertEquals(Type, m.m_Type);
			assertEquals(x, m.m_x);

			// The Primary Target kill marks it twice.
			ms.MarkCompleted();
			ms.MarkCompleted();
			assertEquals(1, m.m_Completed);
			ms.Generate();
			assertEquals(1, Globals.gReward.m_Active);
			assertEquals(0, m.m_Completed);
			// Paid once only.
			Globals.gReward.m_Active = 0;
			ms.Generate();
			assertEquals(0, Globals.gReward.m_Active);

			// Failed or carried: marking keeps it.
			m.m_Completed = 2;
			ms.MarkCompleted();
			assertEquals(2, m.m_Completed);
			m.m_Completed = 3;
			ms.MarkCompleted();
			assertEquals(3, m.m_Completed);
			// A failed mission is replaced with no reward.
			ms.Generate();
			assertEquals(0, Globals.gReward.m_Active);
			assertEquals(0, m.m_Completed);
			assertEquals(1, m.m_Active);
		});
	}
}
