/*
 * Tracks the game's tiered achievements, shows a short banner when a tier is earned, draws the
 * scrollable achievement list and stores progress in SharedPreferences. Gameplay code calls the
 * ...Completed methods, and each one tests the entry's current tier threshold in m_Amounts. The
 * test runs either against a running m_Status counter or against a value passed in. On success the
 * entry goes to AddDisplyAchievement, which queues a banner and advances m_Level. Render runs once
 * per frame to slide, fade, expire and repack up to three banners, and RenderInterface lays out
 * the full list and clamps its scroll. The constructor sets names, tiers and thresholds, while
 * Save and Load carry only Status, Level and OFUnlocked for entries 0 to 21.
 */
package armada.arcade;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AAchievements {
	
	// Amount - use current achievement
	AAchievement m_Achievements[] = new AAchievement[MAX_ACHIEVEMENTS];
	
	// Display Misc (MAX 3)
	AAchievement m_DisplayAchievement[] = new AAchievement[MAX_DISPLAYACHIEVEMENTS];
	/**
	 * Draw order for the banner slots; Render resets it to 0, 1, 2 each frame and reads slots
	 * through it from the last index down.
	 */
	int m_DisplayIndex[] = new int[MAX_DISPLAYACHIEVEMENTS];
	/**
	 * Vertical slide offset for the banner stack, in pixels; each new banner pushes it one banner
	 * height negative and Render moves it back toward zero.
	 */
	int m_DisplayOffsetY = 0;
	
	/**
	 * Banner lifetime, counted in Render calls made while no confirm dialog is open; the last 40
	 * of those counts are a fade-out.
	 */
	static final int DISPLAY_TIMER = 300;
	
	// Achievments List
	static final int MAX_ACHIEVEMENTS = 128;
	/**
	 * The overflow shift in AddDisplyAchievement and the index setup in Render write slots 0 to 2
	 * by hand, so both assume this value is 3.
	 */
	static final int MAX_DISPLAYACHIEVEMENTS = 3;
	
	/**
	 * Only entries 0 to 21 get names and thresholds; this bound limits list rendering, Save, Load
	 * and AddLevel to them, although m_Achievements holds 128 objects.
	 */
	static final int MAX_TOTALACHIEVEMENTS = 22;
	
	/**
	 * SectorCompleted maps sector numbers 0, 1 and 2 onto these three entries.
	 */
	static final int ACH_SECTOR1 = 0; // Brain Slayer
	static final int ACH_SECTOR2 = 1; // Hydra Slayer
	static final int ACH_SECTOR3 = 2; // Queen Slayer
	
	// aDetonateBomb1 - Master Blaster
	static final int ACH_DETONATEBOMB = 3;
	
	// aAlienBounty2 - Bounty Hunter
	static final int ACH_ALIENBOUNTY = 4;
	
	// aTranscendence1 - Transcendence
	static final int ACH_TRANSCENDENCE = 5;

	// aLevelScore1 - Battle Master
	static final int ACH_LEVELSCORE = 6;
	
	// aLevelCredits - Treasure Hunter
	static final int ACH_LEVELCREDITS = 7;
	
	// aShieldRepair - Shield Research
	static final int ACH_SHIELDREPAIR = 8;
	
	// aHullRepair - Survivor
	static final int ACH_HULLREPAIR = 9;
	
	// aBombAcquired - Core Collector
	static final int ACH_BOMBACQUIRED = 10;
	
	// aLevelUp - Military Service
	static final int ACH_LEVELUP = 11;
	
	// aLevelBomb - Chain Reaction
	static final int ACH_LEVELBOMB = 12;
	
	// aBombBonus - Fusion Miner
	static final int ACH_BOMBBONUS = 13;
	
	// aCompleteScore - Champion
	static final int ACH_SECTORSCORE = 14;
	
	// aCrystal - Crystal Miner
	static final int ACH_CRYSTAL = 15;
	
	// aAlienDestroy - Exterminator
	static final int ACH_ALIENDESTROY = 16;
	
	// aAsteroidDestroy - Deep Miner
	static final int ACH_ASTEROIDDESTROY = 17;
	
	// aPacifism - Pacifism
	static final int ACH_PACIFISM = 18;
	
	// aLevelLowScore - Observer
	static final int ACH_LEVELLOWSCORE = 19;
	
	// aCreditsCompleted - Ore Baron
	static final int ACH_CREDITS = 20;
	
	// aBombAddict - Bomb Drone
	static final int ACH_BOMBADDICT = 21;
	
	/**
	 * Creates all 128 entries with their own index and a zero status, then fills in tier data for
	 * the 22 ids named by the ACH_ constants.
	 */
	AAchievements() {
	
		// Setup Achievements
		int i = 0;
				
		// Setup Display
		for (i = 0; i < MAX_DISPLAYACHIEVEMENTS; i++) {
			
			m_DisplayAchievement[i] = new AAchievement();
			
		}
		
		// Setup Achievements
		for (i = 0; i < MAX_ACHIEVEMENTS; i++) {
		
			m_Achievements[i] = new AAchievement();		
			
			m_Achievements[i].m_Index = i;
			m_Achievements[i].m_Status = 0;
			
			// Each case sets m_LevelMax tiers; m_Amounts[k] is the threshold that earns tier k+1,
			// and m_Info[k] is the banner text for that tier.
			switch (i) {
			
			case ACH_SECTOR1:
				
				m_Achievements[ACH_SECTOR1].m_Active = 1;	
				m_Achievements[ACH_SECTOR1].m_LevelMax = 4;
				m_Achievements[ACH_SECTOR1].m_Name = "Brain Slayer";
				
				m_Achievements[ACH_SECTOR1].m_Amounts[0] = 1;
				m_Achievements[ACH_SECTOR1].m_Amounts[1] = 5;
				m_Achievements[ACH_SECTOR1].m_Amounts[2] = 10;
				m_Achievements[ACH_SECTOR1].m_Amounts[3] = 20;
				
				m_Achievements[ACH_SECTOR1].m_Info[0] = "Destroy an Armada Brain.";
				m_Achievements[ACH_SECTOR1].m_Info[1] = "Destroy 5 Brains.";
				m_Achievements[ACH_SECTOR1].m_Info[2] = "Destroy 10 Brains.";
				m_Achievements[ACH_SECTOR1].m_Info[3] = "Destroy 20 Brains.";
				
				break;
				
			case ACH_SECTOR2:
				
				m_Achievements[ACH_SECTOR2].m_Active = 1;	
				m_Achievements[ACH_SECTOR2].m_LevelMax = 4;
				m_Achievements[ACH_SECTOR2].m_Name = "Hydra Slayer";
				
				m_Achievements[ACH_SECTOR2].m_Amounts[0] = 1;
				m_Achievements[ACH_SECTOR2].m_Amounts[1] = 5;
				m_Achievements[ACH_SECTOR2].m_Amounts[2] = 10;
				m_Achievements[ACH_SECTOR2].m_Amounts[3] = 20;
				
				m_Achievements[ACH_SECTOR2].m_Info[0] = "Destroy a Hydra.";
				m_Achievements[ACH_SECTOR2].m_Info[1] = "Destroy 5 Hydras.";
				m_Achievements[ACH_SECTOR2].m_Info[2] = "Destroy 10 Hydras.";
				m_Achievements[ACH_SECTOR2].m_Info[3] = "Destroy 20 Hydras.";
				
				break;
			
			case ACH_SECTOR3:
				
				m_Achievements[ACH_SECTOR3].m_Active = 1;	
				m_Achievements[ACH_SECTOR3].m_LevelMax = 4;
				m_Achievements[ACH_SECTOR3].m_Name = "Queen Slayer";
				
				m_Achievements[ACH_SECTOR3].m_Amounts[0] = 1;
				m_Achievements[ACH_SECTOR3].m_Amounts[1] = 5;
				m_Achievements[ACH_SECTOR3].m_Amounts[2] = 10;
				m_Achievements[ACH_SECTOR3].m_Amounts[3] = 20;
				
				m_Achievements[ACH_SECTOR3].m_Info[0] = "Destroy a Queen.";
				m_Achievements[ACH_SECTOR3].m_Info[1] = "Destroy 5 Queens.";
				m_Achievements[ACH_SECTOR3].m_Info[2] = "Destroy 10 Queens.";
				m_Achievements[ACH_SECTOR3].m_Info[3] = "Destroy 20 Queens.";
				
				break;

			case ACH_DETONATEBOMB:
				
				m_Achievements[3].m_Active = 1;	
				m_Achievements[3].m_LevelMax = 4;
				m_Achievements[3].m_Name = "Master Blaster";
				
				// DetonateBombCompleted tests aliens >= this value, so with 0 the first tier is
				// earned by any detonation, even one that kills nothing.
				m_Achievements[3].m_Amounts[0] = 0;
				m_Achievements[3].m_Amounts[1] = 4;
				m_Achievements[3].m_Amounts[2] = 8;
				m_Achievements[3].m_Amounts[3] = 12;
				
				m_Achievements[3].m_Info[0] = "Detonate a bomb.";
				m_Achievements[3].m_Info[1] = "Destroy 4 aliens with one bomb.";
				m_Achievements[3].m_Info[2] = "Destroy 8 aliens with one bomb.";
				m_Achievements[3].m_Info[3] = "Destroy 12 aliens with one bomb.";
				
				m_Achievements[3].m_Secret = 1;
				
				break;
			
			case ACH_ALIENBOUNTY:
				
				m_Achievements[4].m_Active = 1;	
				m_Achievements[4].m_LevelMax = 4;
				m_Achievements[4].m_Name = "Bounty Hunter";
				
				m_Achievements[4].m_Amounts[0] = 20;
				m_Achievements[4].m_Amounts[1] = 40;
				m_Achievements[4].m_Amounts[2] = 60;
				m_Achievements[4].m_Amounts[3] = 80;
				
				m_Achievements[4].m_Info[0] = "Destroy 20 aliens in one area.";
				m_Achievements[4].m_Info[1] = "Destroy 40 aliens in one area.";
				m_Achievements[4].m_Info[2] = "Destroy 60 aliens in one area.";
				m_Achievements[4].m_Info[3] = "Destroy 80 aliens in one area.";
				
				m_Achievements[4].m_Secret = 1;
				
				break;
			
			case ACH_TRANSCENDENCE:
				
				m_Achievements[5].m_Active = 1;	
				// Only two tiers, so TranscendenceCompleted grants tier one for a run length of 1
				// and tier two for 2 or more.
				m_Achievements[5].m_LevelMax = 2;
				m_Achievements[5].m_Name = "Transcendence";
				
				m_Achievements[5].m_Amounts[0] = 1;
				m_Achievements[5].m_Amounts[1] = 2;
				
				m_Achievements[5].m_Info[0] = "Clear an area without taking damage.";
				m_Achievements[5].m_Info[1] = "Clear 2 consecutive areas without taking any damage.";
				
				m_Achievements[5].m_Secret = 1;
				
				break;
			
			case ACH_LEVELSCORE:
				
				m_Achievements[6].m_Active = 1;	
				m_Achievements[6].m_LevelMax = 4;
				m_Achievements[6].m_Name = "Battle Master";
				
				m_Achievements[6].m_Amounts[0] = 500;
				m_Achievements[6].m_Amounts[1] = 1000;
				m_Achievements[6].m_Amounts[2] = 1500;
				m_Achievements[6].m_Amounts[3] = 2000;
				
				m_Achievements[6].m_Info[0] = "Score 500 in one area.";
				m_Achievements[6].m_Info[1] = "Score 1000 in one area.";
				m_Achievements[6].m_Info[2] = "Score 1500 in one area.";
				m_Achievements[6].m_Info[3] = "Score 2000 in one area.";
				
				m_Achievements[6].m_Secret = 1;
				
				break;	
				
			case ACH_LEVELCREDITS:
				
				m_Achievements[7].m_Active = 1;	
				m_Achievements[7].m_LevelMax = 4;
				m_Achievements[7].m_Name = "Treasure Hunter";
				
				m_Achievements[7].m_Amounts[0] = 500;
				m_Achievements[7].m_Amounts[1] = 1000;
				m_Achievements[7].m_Amounts[2] = 1500;
				m_Achievements[7].m_Amounts[3] = 2000;
				
				m_Achievements[7].m_Info[0] = "Harvest 500 resources in one area.";
				m_Achievements[7].m_Info[1] = "Harvest 1000 resources in one area.";
				m_Achievements[7].m_Info[2] = "Harvest 1500 resources in one area.";
				m_Achievements[7].m_Info[3] = "Harvest 2000 resources in one area.";
				
				m_Achievements[7].m_Secret = 1;
				
				break;	
				
			case ACH_SHIELDREPAIR:
				
				m_Achievements[8].m_Active = 1;	
				m_Achievements[8].m_LevelMax = 4;
				m_Achievements[8].m_Name = "Shield Research";
				
				m_Achievements[8].m_Amounts[0] = 1;
				m_Achievements[8].m_Amounts[1] = 200;
				m_Achievements[8].m_Amounts[2] = 600;
				m_Achievements[8].m_Amounts[3] = 1200;
				
				m_Achievements[8].m_Info[0] = "Salvage an alien shield crystal to repair shield damage.";
				m_Achievements[8].m_Info[1] = "Salvage 200 shield crystals.";
				m_Achievements[8].m_Info[2] = "Salvage 600 shield crystals.";
				m_Achievements[8].m_Info[3] = "Salvage 1200 shield crystals.";
				
				m_Achievements[8].m_Secret = 1;
				
				break;					
				
			case ACH_HULLREPAIR:
				
				m_Achievements[9].m_Active = 1;	
				m_Achievements[9].m_LevelMax = 4;
				m_Achievements[9].m_Name = "Survivor";
				
				m_Achievements[9].m_Amounts[0] = 1;
				m_Achievements[9].m_Amounts[1] = 50;
				m_Achievements[9].m_Amounts[2] = 150;
				m_Achievements[9].m_Amounts[3] = 300;
				
				m_Achievements[9].m_Info[0] = "Salvage alien materials to repair hull damage to your ship.";
				m_Achievements[9].m_Info[1] = "Salvage materials to repair hull damage 50 times.";
				m_Achievements[9].m_Info[2] = "Salvage materials to repair hull damage 150 times.";
				m_Achievements[9].m_Info[3] = "Salvage materials to repair hull damage 300 times.";
				
				m_Achievements[9].m_Secret = 1;
				
				break;	
				
			case ACH_BOMBACQUIRED:
				
				m_Achievements[10].m_Active = 1;	
				m_Achievements[10].m_LevelMax = 4;
				m_Achievements[10].m_Name = "Core Collector";
				
				m_Achievements[10].m_Amounts[0] = 1;
				m_Achievements[10].m_Amounts[1] = 50;
				m_Achievements[10].m_Amounts[2] = 150;
				m_Achievements[10].m_Amounts[3] = 300;
				
				m_Achievements[10].m_Info[0] = "Use alien power cores as weapons.  Double tap to activate.";
				m_Achievements[10].m_Info[1] = "Acquire 50 bombs.";
				m_Achievements[10].m_Info[2] = "Acquire 150 bombs.";
				m_Achievements[10].m_Info[3] = "Acquire 300 bombs.";
				
				m_Achievements[10].m_Secret = 1;
				
				break;	
				
			case ACH_LEVELUP:
				
				m_Achievements[11].m_Active = 1;	
				m_Achievements[11].m_LevelMax = 4;
				m_Achievements[11].m_Name = "Military Service";
				
				m_Achievements[11].m_Amounts[0] = 1;
				m_Achievements[11].m_Amounts[1] = 25;
				m_Achievements[11].m_Amounts[2] = 75;
				m_Achievements[11].m_Amounts[3] = 150;
				
				m_Achievements[11].m_Info[0] = "Allied Command provides upgrades and repairs to those who fight the Armada.";
				m_Achievements[11].m_Info[1] = "Gain a level 25 times.";
				m_Achievements[11].m_Info[2] = "Gain a level 75 times.";
				m_Achievements[11].m_Info[3] = "Gain a level 150 times.";
				
				m_Achievements[11].m_Secret = 1;
				
				break;					
			
			case ACH_LEVELBOMB:
				
				m_Achievements[12].m_Active = 1;	
				// With one tier, the entry is finished as soon as LevelBombCompleted sees 5 or
				// more bombs.
				m_Achievements[12].m_LevelMax = 1;
				m_Achievements[12].m_Amounts[0] = 5;
				m_Achievements[12].m_Name = "Chain Reaction";
				
				m_Achievements[12].m_Info[0] = "Detonate 5 Bombs in one area.";
				
				m_Achievements[12].m_Secret = 1;
				
				break;
				
			case ACH_BOMBBONUS:
							
				m_Achievements[13].m_Active = 1;	
				m_Achievements[13].m_LevelMax = 2;
				m_Achievements[13].m_Name = "Fusion Miner";
				
				m_Achievements[13].m_Amounts[0] = 250;
				m_Achievements[13].m_Amounts[1] = 500;
					
				m_Achievements[13].m_Info[0] = "Generate 250 extra resources with one bomb.";
				m_Achievements[13].m_Info[1] = "Generate 500 extra resources with one bomb.";
				
				m_Achievements[13].m_Secret = 1;
				
				break;		
				
			case ACH_SECTORSCORE:
				
				m_Achievements[14].m_Active = 1;	
				m_Achievements[14].m_LevelMax = 4;
				m_Achievements[14].m_Name = "Champion";
				
				// SectorScoreCompleted compares a single score against these, so a zone score of
				// 26000 earns only the next tier per call.
				m_Achievements[14].m_Amounts[0] = 20000;
				m_Achievements[14].m_Amounts[1] = 25000;
				m_Achievements[14].m_Amounts[2] = 30000;
				m_Achievements[14].m_Amounts[3] = 35000;
									
				m_Achievements[14].m_Info[0] = "Scored 20000 in one zone.";
				m_Achievements[14].m_Info[1] = "Scored 25000 in one zone.";
				m_Achievements[14].m_Info[2] = "Scored 30000 in one zone.";
				m_Achievements[14].m_Info[3] = "Scored 35000 in one zone.";
				
				m_Achievements[14].m_Secret = 1;
				
				break;										
				
			case ACH_CRYSTAL:
				
				m_Achievements[15].m_Active = 1;	
				m_Achievements[15].m_LevelMax = 4;
				m_Achievements[15].m_Name = "Crystal Miner";
				
				m_Achievements[15].m_Amounts[0] = 1;
				m_Achievements[15].m_Amounts[1] = 50;
				m_Achievements[15].m_Amounts[2] = 150;
				m_Achievements[15].m_Amounts[3] = 300;
				
				m_Achievements[15].m_Info[0] = "Mine a crystal that is rich in resources.";
				m_Achievements[15].m_Info[1] = "Mine 50 crystals.";
				m_Achievements[15].m_Info[2] = "Mine 150 crystals.";
				m_Achievements[15].m_Info[3] = "Mine 300 crystals.";
				
				m_Achievements[15].m_Secret = 1;
				
				break;	
				
			case ACH_ALIENDESTROY:
				
				m_Achievements[16].m_Active = 1;	
				m_Achievements[16].m_LevelMax = 4;
				m_Achievements[16].m_Name = "Exterminator";
				
				m_Achievements[16].m_Amounts[0] = 100;
				m_Achievements[16].m_Amounts[1] = 1000;
				m_Achievements[16].m_Amounts[2] = 6000;
				m_Achievements[16].m_Amounts[3] = 12000;
				
				m_Achievements[16].m_Info[0] = "Destroy 100 aliens.";
				m_Achievements[16].m_Info[1] = "Destroy 1000 aliens.";
				m_Achievements[16].m_Info[2] = "Destroy 6000 aliens.";
				m_Achievements[16].m_Info[3] = "Destroy 12000 aliens.";
				
				m_Achievements[16].m_Secret = 1;
				
				break;					
				
			case ACH_ASTEROIDDESTROY:
				
				m_Achievements[17].m_Active = 1;	
				m_Achievements[17].m_LevelMax = 4;
				m_Achievements[17].m_Name = "Deep Miner";
				
				m_Achievements[17].m_Amounts[0] = 200;
				m_Achievements[17].m_Amounts[1] = 2000;
				m_Achievements[17].m_Amounts[2] = 12000;
				m_Achievements[17].m_Amounts[3] = 24000;
				
				m_Achievements[17].m_Info[0] = "Mine 200 asteroids.";
				m_Achievements[17].m_Info[1] = "Mine 2000 asteroids.";
				m_Achievements[17].m_Info[2] = "Mine 12000 asteroids.";
				m_Achievements[17].m_Info[3] = "Mine 24000 asteroids.";
				
				m_Achievements[17].m_Secret = 1;
				
				break;													
			
			case ACH_PACIFISM:
				
				m_Achievements[18].m_Active = 1;	
				m_Achievements[18].m_LevelMax = 1;
				m_Achievements[18].m_Name = "Pacifism";
				
				// PacifismComplete passes when kills <= 0, so only an area with no kills
				// qualifies.
				m_Achievements[18].m_Amounts[0] = 0;
				
				m_Achievements[18].m_Info[0] = "Protect an area, but kill no aliens.";
								
				m_Achievements[18].m_Secret = 1;
				
				break;						
				
			case ACH_LEVELLOWSCORE:
				
				m_Achievements[19].m_Active = 1;	
				m_Achievements[19].m_LevelMax = 1;
				m_Achievements[19].m_Name = "Observer";
				
				// LevelLowScoreComplete uses a strict test, so a score of exactly 200 does not
				// qualify; 199 does.
				m_Achievements[19].m_Amounts[0] = 200;
				
				m_Achievements[19].m_Info[0] = "Survive enemy assault, but score less than 200.";
								
				m_Achievements[19].m_Secret = 1;
				
				break;	
					
			case ACH_CREDITS:
				
				m_Achievements[20].m_Active = 1;	
				m_Achievements[20].m_LevelMax = 4;
				m_Achievements[20].m_Name = "Ore Baron";
				
				m_Achievements[20].m_Amounts[0] = 1;
				// CreditsCompleted adds each harvest to m_Status, so these thresholds apply to the
				// running total and not to a single harvest.
				m_Achievements[20].m_Amounts[1] = 20000;
				m_Achievements[20].m_Amounts[2] = 100000;
				m_Achievements[20].m_Amounts[3] = 500000;
				
				m_Achievements[20].m_Info[0] = "Harvest resources to earn credits and buy upgrades.";
				m_Achievements[20].m_Info[1] = "Harvest 20000 resources.";
				m_Achievements[20].m_Info[2] = "Harvest 100000 resources.";
				m_Achievements[20].m_Info[3] = "Harvest 500000 resources.";
				
				m_Achievements[20].m_Secret = 1;
				
				break;		
				
			case ACH_BOMBADDICT:
				
				m_Achievements[21].m_Active = 1;	
				m_Achievements[21].m_LevelMax = 1;
				m_Achievements[21].m_Name = "Bomb Drone";
				
				m_Achievements[21].m_Amounts[0] = 10;
				
				m_Achievements[21].m_Info[0] = "Attempt to trigger bombs 10 times without ammunition.";
								
				m_Achievements[21].m_Secret = 1;
				
				break;	
				
							
			}
			
		}

	}
	
	/**
	 * Copies the entry's current tier into a banner slot, then advances the entry's m_Level. The
	 * caller has already checked that the entry is not at m_LevelMax, because m_Info is indexed
	 * with m_Level before the increment. Because every ...Completed method makes at most one call
	 * here, an entry climbs at most one tier per event.
	 */
	void AddDisplyAchievement(AAchievement ach) {
	
		int Added = 0;
		int i = 0;
		
		// One banner height; the same expression is used in Render so the slide distance matches
		// the drawn height.
		float h = Globals.GAMESCALE * 16.0f * 4.0f;
		
		// Find Spot
		
		String info = ach.m_Info[ach.m_Level];
		
		// Slots are kept packed from index 0, so the first inactive slot lies just past the newest
		// banner.
		for (i = 0; i < MAX_DISPLAYACHIEVEMENTS; i++) {
		
			if (m_DisplayAchievement[i].m_Active == 0) {
			
				m_DisplayAchievement[i].m_Active = 1;				
				m_DisplayAchievement[i].m_Timer = DISPLAY_TIMER;
				m_DisplayAchievement[i].m_Name = ach.m_Name;
				// The banner shows the tier count after this award; for example, an entry at
				// m_Level 0 shows level 1 of its m_LevelMax.
				m_DisplayAchievement[i].m_Level = ach.m_Level+1;
				m_DisplayAchievement[i].m_LevelMax = ach.m_LevelMax;
				m_DisplayAchievement[i].m_Index = ach.m_Index;
				m_DisplayAchievement[i].m_DisplayInfo = info;
				
				// Pushes the stack up one banner height so that Render can slide it back down; the
				// int field truncates the float.
				m_DisplayOffsetY -= h;
	
				Added = 1;
				
				break;
				
			}
		
		}
		
		// No free spot: drop the oldest and append at the end
		if (Added == 0) {
		
			// All three slots are busy: the oldest, slot 0, is dropped by copying 1 into 0 and 2
			// into 1, freeing slot 2 for the new banner.
			m_DisplayAchievement[0].m_Active = m_DisplayAchievement[1].m_Active; 			
			m_DisplayAchievement[0].m_Timer = m_DisplayAchievement[1].m_Timer;
			m_DisplayAchievement[0].m_Level = m_DisplayAchievement[1].m_Level;
			m_DisplayAchievement[0].m_LevelMax = m_DisplayAchievement[1].m_LevelMax;
			m_DisplayAchievement[0].m_Index = m_DisplayAchievement[1].m_Index;
			m_DisplayAchievement[0].m_Name = m_DisplayAchievement[1].m_Name;
			m_DisplayAchievement[0].m_DisplayInfo = m_DisplayAchievement[1].m_DisplayInfo;
			
			m_DisplayAchievement[1].m_Active = m_DisplayAchievement[2].m_Active; 			
			m_DisplayAchievement[1].m_Timer = m_DisplayAchievement[2].m_Timer;
			m_DisplayAchievement[1].m_Level = m_DisplayAchievement[2].m_Level;
			m_DisplayAchievement[1].m_LevelMax = m_DisplayAchievement[2].m_LevelMax;
			m_DisplayAchievement[1].m_Index = m_DisplayAchievement[2].m_Index;
			m_DisplayAchievement[1].m_Name = m_DisplayAchievement[2].m_Name;
			m_DisplayAchievement[1].m_DisplayInfo = m_DisplayAchievement[2].m_DisplayInfo;
			
			// The new banner gets a full timer even though the older ones keep their partial
			// timers.
			m_DisplayAchievement[2].m_Active = 1;				
			m_DisplayAchievement[2].m_Timer = DISPLAY_TIMER;
			m_DisplayAchievement[2].m_Name = ach.m_Name;
			m_DisplayAchievement[2].m_Level = ach.m_Level+1;
			m_DisplayAchievement[2].m_LevelMax = ach.m_LevelMax;
			m_DisplayAchievement[2].m_Index = ach.m_Index;
			m_DisplayAchievement[2].m_DisplayInfo = info;
			
			m_DisplayOffsetY -= h;
			
		}
		
		// Increment
		ach.m_Level++;
		// The entry is marked as changed so other code can see it; m_OFUnlocked below is set only
		// when the last tier is reached.
		ach.m_OFUpdate = 1;
		
		// Set Opened
		if (ach.m_LevelMax == ach.m_Level) {

			ach.m_OFUnlocked = 1;
			
		}
		
	}

	/**
	 * Hides every banner at once and resets the slide offset; the entries' own progress is left
	 * alone.
	 */
	void ClearDisplyAchievement() {
	
		for (int i = 0; i < MAX_DISPLAYACHIEVEMENTS; i++) {
		
			m_DisplayAchievement[i].m_Active = 0;
			m_DisplayOffsetY = 0;
		}
		
	}
	
	/**
	 * Counter-style achievement: each call adds one to m_Status, which is never reset between
	 * tiers. For example, at status 99 and level 0 the next call reaches 100 and earns tier one,
	 * and tier two then needs the same counter to reach 1000.
	 */
	void AlienDestroyCompleted() {
	
		// Once m_Level equals m_LevelMax there is no m_Amounts entry to test, so finished
		// achievements stop counting here.
		if (m_Achievements[ACH_ALIENDESTROY].m_LevelMax != m_Achievements[ACH_ALIENDESTROY].m_Level) {

			m_Achievements[ACH_ALIENDESTROY].m_Status++;
			
			if (m_Achievements[ACH_ALIENDESTROY].m_Status >= m_Achievements[ACH_ALIENDESTROY].m_Amounts[m_Achievements[ACH_ALIENDESTROY].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_ALIENDESTROY]);
				
			}
		
		}
	}
	
	void AsteroidDestroyCompleted() {	
		
		if (m_Achievements[ACH_ASTEROIDDESTROY].m_LevelMax != m_Achievements[ACH_ASTEROIDDESTROY].m_Level) {

			m_Achievements[ACH_ASTEROIDDESTROY].m_Status++;
			
			if (m_Achievements[ACH_ASTEROIDDESTROY].m_Status >= m_Achievements[ACH_ASTEROIDDESTROY].m_Amounts[m_Achievements[ACH_ASTEROIDDESTROY].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_ASTEROIDDESTROY]);
				
			}
		
		}				
	}
	
	void CrystalCompleted() {	
		
		if (m_Achievements[ACH_CRYSTAL].m_LevelMax != m_Achievements[ACH_CRYSTAL].m_Level) {
			
			m_Achievements[ACH_CRYSTAL].m_Status++;
			
			if (m_Achievements[ACH_CRYSTAL].m_Status >= m_Achievements[ACH_CRYSTAL].m_Amounts[m_Achievements[ACH_CRYSTAL].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_CRYSTAL]);
				
			}
			
		}		
		
	}
	
	/**
	 * Threshold-style achievement: the caller passes the kill count for the area, and nothing is
	 * stored in m_Status.
	 */
	void PacifismComplete(int kills) {
	
		if (m_Achievements[ACH_PACIFISM].m_LevelMax != m_Achievements[ACH_PACIFISM].m_Level) {
						
			if (kills <= m_Achievements[ACH_PACIFISM].m_Amounts[m_Achievements[ACH_PACIFISM].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_PACIFISM]);				
					
				}
		

		}		
		
	}	
	
	/**
	 * Counts failed bomb triggers; the tenth call earns the single tier.
	 */
	void BombAddictComplete() {	
		
		if (m_Achievements[ACH_BOMBADDICT].m_LevelMax != m_Achievements[ACH_BOMBADDICT].m_Level) {
			
			m_Achievements[ACH_BOMBADDICT].m_Status++;
			
			if (m_Achievements[ACH_BOMBADDICT].m_Status >= m_Achievements[ACH_BOMBADDICT].m_Amounts[m_Achievements[ACH_BOMBADDICT].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_BOMBADDICT]);
				
			}
			
		}		
		
	}
	
	/**
	 * Threshold check against one area's score; it grants at most one tier per call.
	 */
	void LevelLowScoreComplete(int score) {
	
		if (m_Achievements[ACH_LEVELLOWSCORE].m_LevelMax != m_Achievements[ACH_LEVELLOWSCORE].m_Level) {
						
			if (score < m_Achievements[ACH_LEVELLOWSCORE].m_Amounts[m_Achievements[ACH_LEVELLOWSCORE].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_LEVELLOWSCORE]);				
					
				}
		

		}				
		
	}	
	
	/**
	 * A value that jumps past both tiers earns only one per call; for example, 600 credits at
	 * level 0 earns tier one, and another call with 600 earns tier two.
	 */
	void BombBonusCompleted(int credits) {
	
		if (m_Achievements[ACH_BOMBBONUS].m_LevelMax != m_Achievements[ACH_BOMBBONUS].m_Level) {
		
			if (credits >= m_Achievements[ACH_BOMBBONUS].m_Amounts[m_Achievements[ACH_BOMBBONUS].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_BOMBBONUS]);				
					
			}
		

		}
	
	}

	/**
	 * The bomb count is for one area, so the caller supplies the total and this method keeps no
	 * count.
	 */
	void LevelBombCompleted(int bombs) {
	
		if (m_Achievements[ACH_LEVELBOMB].m_LevelMax != m_Achievements[ACH_LEVELBOMB].m_Level) {
		
		
			if (bombs >= m_Achievements[ACH_LEVELBOMB].m_Amounts[m_Achievements[ACH_LEVELBOMB].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_LEVELBOMB]);				
					
			}
		
		
		}
		
	
	}
	
	/**
	 * Adds one acquired bomb to the running count; the thresholds are 1, 50, 150 and 300.
	 */
	void BombAcquiredCompleted() {
					
		if (m_Achievements[ACH_BOMBACQUIRED].m_LevelMax != m_Achievements[ACH_BOMBACQUIRED].m_Level) {

			m_Achievements[ACH_BOMBACQUIRED].m_Status++;
			
			if (m_Achievements[ACH_BOMBACQUIRED].m_Status >= m_Achievements[ACH_BOMBACQUIRED].m_Amounts[m_Achievements[ACH_BOMBACQUIRED].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_BOMBACQUIRED]);
				
			}
		
		}				
		
	}
	
	/**
	 * Adds one level gain; the first gain earns tier one, and later tiers need 25, 75 and 150
	 * total.
	 */
	void LevelUpCompleted() {
					
		if (m_Achievements[ACH_LEVELUP].m_LevelMax != m_Achievements[ACH_LEVELUP].m_Level) {

			m_Achievements[ACH_LEVELUP].m_Status++;
			
			if (m_Achievements[ACH_LEVELUP].m_Status >= m_Achievements[ACH_LEVELUP].m_Amounts[m_Achievements[ACH_LEVELUP].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_LEVELUP]);
				
			}
		
		}				
		
	}
	
	/**
	 * Adds one hull repair to the running count and awards the next tier when the count reaches
	 * its threshold.
	 */
	void HullRepairCompleted() {
					
		if (m_Achievements[ACH_HULLREPAIR].m_LevelMax != m_Achievements[ACH_HULLREPAIR].m_Level) {

			m_Achievements[ACH_HULLREPAIR].m_Status++;
			
			if (m_Achievements[ACH_HULLREPAIR].m_Status >= m_Achievements[ACH_HULLREPAIR].m_Amounts[m_Achievements[ACH_HULLREPAIR].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_HULLREPAIR]);
				
			}
		
		}				
		
	}
	
	/**
	 * Adds one shield repair; tier two needs 200 total, counted from the first repair.
	 */
	void ShieldRepairCompleted() {
					
		if (m_Achievements[ACH_SHIELDREPAIR].m_LevelMax != m_Achievements[ACH_SHIELDREPAIR].m_Level) {

			m_Achievements[ACH_SHIELDREPAIR].m_Status++;
			
			if (m_Achievements[ACH_SHIELDREPAIR].m_Status >= m_Achievements[ACH_SHIELDREPAIR].m_Amounts[m_Achievements[ACH_SHIELDREPAIR].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_SHIELDREPAIR]);
				
			}
		
		}				
		
	}
	
	/**
	 * Compares one area's score against the current tier only; a 2000-point area at level 0 earns
	 * tier one, and the next area scoring 1000 or more earns tier two.
	 */
	void LevelScoreCompleted(int score) {
	
		if (m_Achievements[ACH_LEVELSCORE].m_LevelMax != m_Achievements[ACH_LEVELSCORE].m_Level) {

		
			if (score >= m_Achievements[ACH_LEVELSCORE].m_Amounts[m_Achievements[ACH_LEVELSCORE].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_LEVELSCORE]);				
					
			}
			
			
		}
		
	}
	
	/**
	 * Same single-tier step as LevelScoreCompleted, using the zone thresholds set in the
	 * constructor.
	 */
	void SectorScoreCompleted(int score) {
	
		if (m_Achievements[ACH_SECTORSCORE].m_LevelMax != m_Achievements[ACH_SECTORSCORE].m_Level) {

		
			if (score >= m_Achievements[ACH_SECTORSCORE].m_Amounts[m_Achievements[ACH_SECTORSCORE].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_SECTORSCORE]);				
					
			}
			
			
		}
		
		
	}
	
	/**
	 * Compares one area's harvest against the current tier's threshold.
	 */
	void LevelCreditsCompleted(int credits) {
	
		if (m_Achievements[ACH_LEVELCREDITS].m_LevelMax != m_Achievements[ACH_LEVELCREDITS].m_Level) {

		
			if (credits >= m_Achievements[ACH_LEVELCREDITS].m_Amounts[m_Achievements[ACH_LEVELCREDITS].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_LEVELCREDITS]);				
					
			}
			
			
		}
		
		
	}
	
	/**
	 * Accumulates harvested resources. Since m_Status is kept after a tier is awarded, a large
	 * total can earn later tiers on later calls. For example, a status of 25000 after tier one
	 * earns tier two on the next call, even if that call adds 0.
	 */
	void CreditsCompleted(int credits) {
	
		if (m_Achievements[ACH_CREDITS].m_LevelMax == m_Achievements[ACH_CREDITS].m_Level) {
			
			return;
		
		}
			
		// The sum is kept in an int, so the total has the int range.
		m_Achievements[ACH_CREDITS].m_Status += credits;
		
		if (m_Achievements[ACH_CREDITS].m_Status >= m_Achievements[ACH_CREDITS].m_Amounts[m_Achievements[ACH_CREDITS].m_Level]) {

			AddDisplyAchievement(m_Achievements[ACH_CREDITS]);
			
		}			
			
		
	}
	
	/**
	 * Level is the caller's current count of qualifying areas; it is compared against thresholds 1
	 * and 2.
	 */
	void TranscendenceCompleted(int Level) {
			if (m_Achievements[ACH_TRANSCENDENCE].m_LevelMax == m_Achievements[ACH_TRANSCENDENCE].m_Level) {
			return;			
		}
						
		if (Level >= m_Achievements[ACH_TRANSCENDENCE].m_Amounts[m_Achievements[ACH_TRANSCENDENCE].m_Level]) {
			
			AddDisplyAchievement(m_Achievements[ACH_TRANSCENDENCE]);
			
		}
		
	}
	
	/**
	 * Kills counts aliens destroyed in one area; 85 at level 0 earns only tier one on that call.
	 */
	void AlienBountyCompleted(int Kills) {
	
		if (m_Achievements[ACH_ALIENBOUNTY].m_LevelMax == m_Achievements[ACH_ALIENBOUNTY].m_Level) {
			return;			
		}
						
		if (Kills >= m_Achievements[ACH_ALIENBOUNTY].m_Amounts[m_Achievements[ACH_ALIENBOUNTY].m_Level]) {
			
			AddDisplyAchievement(m_Achievements[ACH_ALIENBOUNTY]);
			
		}
		
	}
	
	/**
	 * Only the alien count decides the tier; the thresholds are 0, 4, 8 and 12 aliens from one
	 * bomb.
	 */
	void DetonateBombCompleted(int asteroids, int aliens) {
	
		// Detonate Bomb 
		
		if (m_Achievements[ACH_DETONATEBOMB].m_LevelMax != m_Achievements[ACH_DETONATEBOMB].m_Level) {

		
			if (aliens >= m_Achievements[ACH_DETONATEBOMB].m_Amounts[m_Achievements[ACH_DETONATEBOMB].m_Level]) {

				AddDisplyAchievement(m_Achievements[ACH_DETONATEBOMB]);				
					
			}
			
			
		}
	
	}
	
	/**
	 * Adds one kill to the matching boss counter; sector values other than 0, 1 and 2 change
	 * nothing.
	 */
	void SectorCompleted(int Sector) {
	
		switch (Sector) {
		
		case 0: 
					
			if (m_Achievements[ACH_SECTOR1].m_LevelMax != m_Achievements[ACH_SECTOR1].m_Level) {
			
				// Increment Count
				m_Achievements[ACH_SECTOR1].m_Status++;

				if (m_Achievements[ACH_SECTOR1].m_Status >= m_Achievements[ACH_SECTOR1].m_Amounts[m_Achievements[ACH_SECTOR1].m_Level]) {
				
					AddDisplyAchievement(m_Achievements[ACH_SECTOR1]);
					
				}
					
			}
			
			break;
		
			
		case 1:
			
			if (m_Achievements[ACH_SECTOR2].m_LevelMax != m_Achievements[ACH_SECTOR2].m_Level) {
			
				// Increment Count
				m_Achievements[ACH_SECTOR2].m_Status++;

				if (m_Achievements[ACH_SECTOR2].m_Status >= m_Achievements[ACH_SECTOR2].m_Amounts[m_Achievements[ACH_SECTOR2].m_Level]) {
				
					AddDisplyAchievement(m_Achievements[ACH_SECTOR2]);
					
				}
				
							
			}
			
			break;
		
			
		case 2:
			
			if (m_Achievements[ACH_SECTOR3].m_LevelMax != m_Achievements[ACH_SECTOR3].m_Level) {
			
				// Increment Count
				m_Achievements[ACH_SECTOR3].m_Status++;

				if (m_Achievements[ACH_SECTOR3].m_Status >= m_Achievements[ACH_SECTOR3].m_Amounts[m_Achievements[ACH_SECTOR3].m_Level]) {
				
					AddDisplyAchievement(m_Achievements[ACH_SECTOR3]);
					
				}
				
			}
		
			break;
			
		
		}
	}
	
	/**
	 * Banner timers and animation advance in Render, not here.
	 */
	void Update() {
	
		
	
	}
	
	/**
	 * Draws the active banners each frame and also advances their state: the slide, the countdown,
	 * expiry and repacking all happen here, so skipping this call freezes the banners.
	 */
	void Render() {
		
		int i = 0;
		float h = 16.0f * Globals.GAMESCALE * 4.0f;
		int j = 0;
		int YOffset = 0;
		int count = 0;
		
		float TimerFactor = 1.0f;
		
		// Scroll Animation
		
		if (m_DisplayOffsetY < 0) {
		
			// Slides the stack down by one sixteenth of a banner height per frame; with GAMESCALE
			// 1, h is 64 and -64 reaches 0 in 16 frames of 4 pixels.
			m_DisplayOffsetY += (h / 16.0f);
			
		}
		else {
		
			m_DisplayOffsetY = 0;
			
		}
		
		// Identity order, so the loop below draws slot 2 first at the top and slot 0 last; the
		// newest banner sits above older ones.
		m_DisplayIndex[0] = 0;
		m_DisplayIndex[1] = 1;
		m_DisplayIndex[2] = 2;
		
		for (i = 0; i < MAX_DISPLAYACHIEVEMENTS; i++) {
			
			if (m_DisplayAchievement[i].m_Active == 1) {
				count++;
			}			
			
		}
		
		// Sets the resting offset to one banner height above zero while nothing is shown;
		// AddDisplyAchievement then subtracts a further h from there.
		if (count == 0) {
				
			m_DisplayOffsetY = (int)(-h);			
		
		}
		
		// Removal  
		
		int RemoveFlag = 0;
		
		// Walks the slots from last to first; inactive slots and slots with an expired timer are
		// skipped without moving YOffset, so the visible banners stay adjacent.
		for (i = MAX_DISPLAYACHIEVEMENTS-1; i >= 0; i--) {
		
			AAchievement a = m_DisplayAchievement[m_DisplayIndex[i]];
			
			if (a.m_Active == 0) {
			
				continue;
			
			}
			
			if (a.m_Timer <= 0) {
			
				continue;
			
			}
			else {
			
				TimerFactor = 1.0f;
				
				// Fade out over the last 40 frames
				if (a.m_Timer <= 40) {
				
					// Linear fade over the final 40 ticks; for example, timer 20 gives 0.5, which
					// makes the background alpha 64 and the icon and text alpha 127.
					TimerFactor = (a.m_Timer / 40.0f);
					
				}
			
			}	
				
			// Tinted background strip, full screen wide and 64 units tall; the next call adds a
			// one-pixel line along its bottom edge.
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, 0, m_DisplayOffsetY + YOffset, Globals.gFullScreenWidth, 64 * Globals.GAMESCALE, 0, 0, 1, 1, 60, 65, 73, (int)(128 * TimerFactor));
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_ADD, 0, 0, m_DisplayOffsetY + YOffset + 63 * Globals.GAMESCALE, Globals.gFullScreenWidth, 1, 0, 0, 1, 1, 68, 138, 138, (int)(128 * TimerFactor));
			// The icon comes from a grid of 32-pixel cells, 8 per row, starting at y 128, with a
			// 1-pixel inset; index 11 gives column 3, row 1, which is source x 97 and y 161.
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 15, Globals.ALPHA_KEY, 0, 0, m_DisplayOffsetY + YOffset, 62 * Globals.GAMESCALE, 62 * Globals.GAMESCALE, (a.m_Index % 8) * 32 + 1, (a.m_Index / 8) * 32 + 128 + 1, 30, 30, 255, 255, 255, (int)(255 * TimerFactor));
			
			float x = 66 * Globals.GAMESCALE;

			Font.Append("\\ap");
			Font.Append(a.m_Name);
			Font.Append(" ");
			
			// Draws one pip per tier, using one colour code for tiers already earned and another
			// for the rest; for example, level 2 of 4 gives two of each.
			for (j = 0; j < a.m_LevelMax; j++) {
			
				if (j < a.m_Level) {
					
					Font.Append("\\a0");
					Font.Append((char)2);
				
				}
				else {
				
					Font.Append("\\at");
					Font.Append((char)2);
				}					
				
			}
			
			Font.Append("\\aq\n");
			Font.Append(a.m_DisplayInfo);	
			
			// The text box starts right of the icon and wraps within the remaining screen width,
			// less 5 pixels.
			Font.DisplayTextImmediate(Globals.GAMESCALE, 0, x, m_DisplayOffsetY + YOffset + 62 * Globals.GAMESCALE, 255, 255, 255, (int)(255 * TimerFactor), (int) ( Globals.gFullScreenWidth - x - 5.0f) );

			// Timers pause while the confirm dialog is active, so banners are not used up behind
			// it.
			if (Globals.gConfirm.m_Active == 0) {
				
				a.m_Timer--;
				
			}
			
			// A banner that reaches zero was still drawn this frame at near-zero alpha; it is
			// cleared here, and the gap is closed below.
			if (a.m_Timer == 0) {
				
				a.m_Active = 0;
				RemoveFlag = 1;
				
			}
				
			// Only drawn banners advance the offset, one 64-unit row each.
			YOffset += (64 * Globals.GAMESCALE);
			
		}
		
		// Removal Consolidation
		
		if (RemoveFlag == 1) {
		
			// Closes gaps left by expired banners by shifting later slots down one and clearing
			// the last. This keeps the packed-from-zero order that AddDisplyAchievement and the
			// draw loop rely on.
			// From the last gap down, so two neighbouring gaps both close.
			for (i = MAX_DISPLAYACHIEVEMENTS-2; i >= 0; i--) {
			
				// Only slots 0 and 1 are checked, because an inactive last slot leaves nothing
				// behind it to shift.
				if (m_DisplayAchievement[i].m_Active == 0) {
				
					// Shift Back
					
					for (j = i; j < MAX_DISPLAYACHIEVEMENTS-1; j++) {
					
						m_DisplayAchievement[j].m_Active = m_DisplayAchievement[j+1].m_Active;
						m_DisplayAchievement[j].m_Timer = m_DisplayAchievement[j+1].m_Timer;
						m_DisplayAchievement[j].m_Level = m_DisplayAchievement[j+1].m_Level;
						m_DisplayAchievement[j].m_LevelMax = m_DisplayAchievement[j+1].m_LevelMax;
						m_DisplayAchievement[j].m_Index = m_DisplayAchievement[j+1].m_Index;
						m_DisplayAchievement[j].m_Name = m_DisplayAchievement[j+1].m_Name;
						m_DisplayAchievement[j].m_DisplayInfo = m_DisplayAchievement[j+1].m_DisplayInfo;
					
					}
					
					// The shift leaves the old last slot duplicated in the slot before it, so the
					// last slot is cleared to stop a banner appearing twice.
					m_DisplayAchievement[MAX_DISPLAYACHIEVEMENTS-1].m_Active = 0;
				
				}
			
			}	
		
		}
		
	}
	
	/**
	 * Lays out the first 22 entries upward from the bottom of the screen, offset by the current
	 * scroll position in gInterfaceScreenY[0]. It records the total height as the scroll limit,
	 * eases the scroll values and clamps how far the list can scroll.
	 */
	void RenderInterface() {
	
		int i = 0;
		
		// Render Achievements
		
		int YOffset = (int)(Globals.gFullScreenHeight - Globals.gInterfaceScreenY[0] );
				
		// Reserves AD_OFFSET plus one 64-unit row at the bottom before the first entry.
		YOffset -= (Globals.AD_OFFSET + 64 * Globals.GAMESCALE);
		
		int ItemSize = 0;
		ItemSize += (Globals.AD_OFFSET + 64 * Globals.GAMESCALE);
		
		int YSize = 0;
		
		for (i = 0; i < MAX_TOTALACHIEVEMENTS; i++) {
			
			// The entry's Render returns the height it used, and each following entry is placed
			// that much higher.
			YSize = m_Achievements[i].Render(0, YOffset);
			
			YOffset -= YSize;
			
			ItemSize += YSize;
			
		}
		
		// Stores the total content height, including the reserved bottom row, for the scroll code
		// to read.
		Globals.gScrollYLimit[0] = ItemSize;
			
		// Animate Scroll/Select
		for (i = 0; i < 4; i++) {
		
			// Exponential easing: each frame closes 15% of the gap, so a 100-pixel gap shrinks to
			// 85 after one frame.
			Globals.gInterfaceScreenY[i] += (Globals.gDestInterfaceScreenY[i] - Globals.gInterfaceScreenY[i]) * 0.15f;
			
		}
		
		// The furthest scroll is the content height minus the screen height, floored at 0 so a
		// short list cannot scroll; for example, 2000 against 800 gives 1200.
		int UpScrollLimit = Globals.gScrollYLimit[0];
		UpScrollLimit -= Globals.gFullScreenHeight;
		
		if (UpScrollLimit < 0) {
		
			UpScrollLimit = 0;
					
		}
		
		// Min Amount Allow Scrolling UP

		if (Globals.gInterfaceScreenY[0] < -UpScrollLimit) {
				
			Globals.gInterfaceScreenY[0] = -UpScrollLimit;
		
		}		
		
	}
	
	
	/**
	 * Writes Status, Level and OFUnlocked for entries 0 to 21 under keys built from the index,
	 * such as ACH3Level; commit writes synchronously before returning.
	 */
	void Save() {
	
		// Create object of SharedPreferences.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Globals.gActivity);

		//now get Editor
		SharedPreferences.Editor editor = sharedPref.edit();
		
		for (int i = 0; i < MAX_TOTALACHIEVEMENTS; i++) {
		
			//put your value
			editor.putInt("ACH" + i + "Status", m_Achievements[i].m_Status );
			editor.putInt("ACH" + i + "Level", m_Achievements[i].m_Level );
			// OFUnlocked is saved so the unlocked state of a finished entry carries across runs.
			editor.putInt("ACH" + i + "OFUnlocked", m_Achievements[i].m_OFUnlocked );
		
		}
		
		//commits your edits
		editor.commit();
	
	
	}

	
	/**
	 * Reads back the keys that Save writes, with missing keys read as 0, which is a fresh start.
	 * Names, thresholds and tier counts are not stored and come from the constructor.
	 */
	void Load() {

		// Create object of SharedPreferences.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Globals.gActivity);

		for (int i = 0; i < MAX_TOTALACHIEVEMENTS; i++) {
		
			//now get values
			m_Achievements[i].m_Status = sharedPref.getInt("ACH" + i + "Status", 0);
			// A stored level is used as an m_Amounts index by the ...Completed methods whenever it
			// is below m_LevelMax.
			m_Achievements[i].m_Level = sharedPref.getInt("ACH" + i + "Level", 0);
			m_Achievements[i].m_OFUnlocked = sharedPref.getInt("ACH" + i + "OFUnlocked", 0);
			
		}
	
		
	}
	
	/**
	 * Advances every listed entry by one tier and wraps it to 0 after its last tier, without
	 * touching m_Status or the banners.
	 */
	void AddLevel() {
	
		for (int i = 0; i < MAX_TOTALACHIEVEMENTS; i++) {
			
			m_Achievements[i].m_Level++;
			// With m_LevelMax 4, level 3 becomes 4 and wraps to 0; single-tier entries stay at 0.
			m_Achievements[i].m_Level %= m_Achievements[i].m_LevelMax;
			
		}
		
	}
	
}
