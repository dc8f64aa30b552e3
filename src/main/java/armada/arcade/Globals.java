/*
 * Holds the game's process-wide state in static fields: limits and type codes, the singleton
 * subsystems, screen and camera values, angle lookup tables and the data tables read from CSV
 * files. Init, skipped when gLoaded is 1, seeds the random generators, fills the lookup tables and
 * builds the Runnables that act on the activity, two of which SetRenderScreen posts with
 * runOnUiThread. LoadDataFiles then runs the Read methods in turn; each non-empty one opens an APK
 * raw resource or, depending on gResourceLoad, a csv file under external storage, drops the header
 * line, splits each row with ParseLine and stores the fields, mostly by the id in the first
 * column. Reset clears per-game state between games, and the button and box helpers draw interface
 * pieces through gGraphics and Font while reading touches from gMTouch. gActivity must be set
 * before any of this runs, since the Runnables, the readers and SetRenderScreen all dereference
 * it.
 */
package armada.arcade;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Vibrator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Random;

class Globals
{
	/**
	 * The activity used for raw resources, system services, starting activities and runOnUiThread;
	 * the readers and SetRenderScreen dereference it directly, and the Runnables built in Init
	 * dereference it when they run.
	 */
	static ArmadaArcade gActivity;
	
	static int AD_OFFSET = 73;
	
	static final int STARBASE_KILLVICTORY = 100;
	
	static float GAMESCALE = 0.5f;
	
	/**
	 * Blend modes passed as the fourth argument of gGraphics.DrawSpriteBuffered; the button
	 * helpers draw their base sprite with ALPHA_KEY and, while the button is held, overlay the
	 * same sprite with ALPHA_ADD.
	 */
	static final int ALPHA_OFF = 0;
	static final int ALPHA_KEY = 1;
	static final int ALPHA_ADD = 2;
	static final int ALPHA_ADDNOALPHA = 3;
	
	static final int MISSION_PRIMARYTARGET = 1;
	static final int MISSION_HUNT = 2;
	static final int MISSION_RESCUE = 3;
	static final int MISSION_CAPTURE = 4;
	static final int MISSION_DEFEND = 5;
	static final int MISSION_ESCORT = 6;
	static final int MISSION_SEARCH = 7;
	static final int MISSION_FREE = 8;
	
	static final int UNIT_PLAYER = 1;
	
	static final int MAX_NPCCHAT = 128;
	static final int MAX_NPCCHATENTRIES = 64;
	
	static final int MAX_SHOTS = 256;
	
	static final int MAX_EFFECTS = 256; //Max number of effect ids
	/**
	 * Number of parts one effect id can hold; ReadEffects puts each row for an id into the first
	 * part whose m_Active is 0, so an id can list this many rows before further rows overwrite its
	 * last part.
	 */
	static final int MAX_EFFECTLISTPARTS = 12;
	
	static final int DROP_COMP = 1;
	static final int DROP_ITEM = 2;
	static final int DROP_POWERUP = 3;
	static final int DROP_ASTEROID = 4;
	static final int DROP_MISSIONITEM = 5;
	static final int DROP_CREDIT = 6;
	
	static final int MAX_UNITS = 256; //Max number of units on screen at 1 time
	/**
	 * Bounds unit ids: ReadUnits stores each row at gUnitTable[id], so every id in the units file
	 * has to lie in 0..1023.
	 */
	static final int MAX_UNITTABLE = 1024; //Max number of units loaded from the file
	
	static final int MAX_TOUCH = 20;
	
	static final int MAX_MISSIONS = 32;
	
	static final int MAX_ITEMATTRIBUTES = 5;
	static final int MAX_ITEMS = 6;
	/**
	 * Together with MAX_ITEM_RARITY this sizes gItemGeneration and gItemGenMax; ReadItemGen turns
	 * a first column c into rarity c/4 and type c%4, so c has to lie in 0..7.
	 */
	static final int MAX_ITEM_TYPES = 4;
	static final int MAX_ITEM_RARITY = 2;
	
	static final int MAX_LOOT = 128;
	/**
	 * ReadLoot puts the rows of one loot id into consecutive slots of that id's row, so at most
	 * this many rows can share an id.
	 */
	static final int MAX_LOOTITEMS = 24;
	
	static final int MAX_SAVESLOTS = 6;
	
	static final int MAX_WEAPONSYSTEMS = 256; //Max number of weapon systems in the game
	/**
	 * Second dimension of gWeaponSystems: ReadWeaponSystems stores each row at [type][level], so
	 * file levels run 0..19 and types 0..255, and unit rows refer to weapons by the same pair.
	 */
	static final int MAX_WEAPONSYSTEMSLEVELS = 20; //Max number of levels a weapon system can have
	
	static final int MAX_EFFECTLIST = 64;
	
	static final int MAX_GAMEITEMS = 256;
	
	static final int CAPTURE_NPC = 11;
	
	static int gAutoMenuPaused; //Tests wether or not the menu is paused because the screen is no longer on focus
	
	static final int TOUCHSTATE_DOWN = 1;
	static final int TOUCHSTATE_PRESSED = 2;
	static final int TOUCHSTATE_RELEASED = 3;
	static final int TOUCHSTATE_LONGPRESS = 4;
	
	static final int WEAPONTYPE_INSTANT = 0;
	static final int WEAPONTYPE_BOLT = 1;
	static final int WEAPONTYPE_MISSILE = 2;
	static final int WEAPONTYPE_LASER = 3;
	static final int WEAPONTYPE_COLLISION = 4;
	
	static final int MAX_SHOPITEMS = 8;
	
	static final int MAX_BUFFS = 8;
	
	static final int MAX_SPAWNCIRCLES = 100;
	
	static final int GAMETYPE_NORMAL = 0;
	static final int GAMETYPE_RESCUE = 1;
	static final int GAMETYPE_STARBASEDEFENSE = 2;
	static final int GAMETYPE_ESCORT = 3;
	static final int GAMETYPE_CAPTURE = 4;
	static final int GAMETYPE_MINIBOSS = 5;
	
	static final int INFLUENCE_PERPUZZLE = 1;
	
	static final int SHOPTYPE_WEAPON = 1;
	static final int SHOPTYPE_ARMOR = 2;
	static final int SHOPTYPE_ENGINE = 3;
	static final int SHOPTYPE_SHIELD = 4;
	static final int SHOPTYPE_MISSION = 5;
	static final int SHOPTYPE_MISSIONPORTAL = 6;
	static final int SHOPTYPE_SHIPUPGRADE = 7;
	static final int SHOPTYPE_RESEARCH = 9;
	
	static final int MAX_PLANETCOMPLETED = 1000;
	
	static final int MAX_RESEARCHINFO = 64;
	
	static final int MAX_PUZZLES = 5;
	
	static final int MAX_SYSTEMS = 4; //Used for random generation of worlds
	
	static final float LEVEL_ARMADA_ATTACKDAMAGE_MULT = 0.0f; //Multiply the armada damage by their current level
	static final float LEVEL_ARMADA_SHIELD_MULT = 0.0f;
	static final float LEVEL_ARMADA_HULL_MULT = 0.0f;
	static final float LEVEL_ARMADA_ENERGY_MULT = 0.0f;
	static final float LEVEL_ARMADA_ARMOR_MULT = 0.0f;
	static final float LEVEL_ARMADA_EFFECTDAMAGE_MULT_PERCENT = 0.0f;
	static final float LEVEL_PLAYER_ATTACKDAMAGE_MULT = 0.0f; //Multiply the Player damage by their current level
	static final float LEVEL_PLAYER_SHIELD_MULT = 0.0f;
	static final float LEVEL_PLAYER_HULL_MULT = 0.0f;
	static final float LEVEL_PLAYER_ENERGY_MULT = 0.0f;
	static final float LEVEL_PLAYER_ARMOR_MULT = 0.0f;
	static final float LEVEL_PLAYER_EFFECTDAMAGE_MULT_PERCENT = 0.0f;
	
	/**
	 * Indexed [lootId][slot]; ReadLoot nulls every slot and then fills them from 0 upward in file
	 * order, so the first null slot marks the end of an id's list.
	 */
	static Loot[][] gLootTable = new Loot[MAX_LOOT][MAX_LOOTITEMS];
	/**
	 * Indexed [rarity][type][slot]; ReadItemGen raises gItemGenMax before storing, so slot 0 stays
	 * null and a pair's entries occupy slots 1 through gItemGenMax[rarity][type], at most 127 of
	 * them.
	 */
	static ItemGeneration[][][] gItemGeneration = new ItemGeneration[MAX_ITEM_RARITY][MAX_ITEM_TYPES][128];
	/**
	 * How many entries each [rarity][type] pair has, which is also the slot of its last entry;
	 * ReadItemGen zeroes every count before reading.
	 */
	static int[][] gItemGenMax = new int[MAX_ITEM_RARITY][MAX_ITEM_TYPES]; //Max generation items -- used to determine how many item generation value to read
	
	static final int MAP_COORDINATEDIV = 200; //Divide the item coordinates down some amount
	
	/**
	 * Divisor in GetLevel: a coordinate has to pass another multiple of this value on either axis
	 * for the level to rise by one.
	 */
	static final int SECTOR_SIZE = 100000; //The amount something needs to move to be in a new sector
	
	static final int MAX_INTERFACESCREENS = 3; //The max interface screens each player can have
	
	static final int NUM_COMPS = 64; //Maximum number of component slots
	
	static final int EXPLEVEL = 150; //char experience per level
	
	static float MAPSIZE = 1000.0f; // max map coordinate +- from 0,0
	
	static int gActiveTimer = 100;
	
	static int gFrameNumber;
	static long gElapsedTime;
	
	static int gMiniMapSize;
	static int gMiniMapX;
	static int gMiniMapY;
	
	static int gPlayerInfoX;
	static int gPlayerInfoY;
	static int gPlayerInfoW;
	static int gPlayerInfoH;
	
	static Runnable gRunSettings; //Launches settings menu
	
	static Runnable gShopExitDialog;
	
	static Runnable gHideAd;
	/**
	 * Both ad Runnables stay null until Init assigns them, and SetRenderScreen hands one of them
	 * to runOnUiThread on every call, so Init has to run first.
	 */
	static Runnable gShowAd;
	
	static Runnable gShowGameFeed;
	static Runnable gHideGameFeed;
	static Runnable gOpenFeintLogIn;
	
	static Runnable gVibrate;
	
	static Runnable gOrientationPortrait;
	/**
	 * gOrientationCurrent requests the orientation held in gCurrentOrientation, 0 for portrait and
	 * any other value for landscape, then copies that value into gOrientation.
	 */
	static Runnable gOrientationCurrent;
	
	static int gPaused;		//Tests wether or not the game is paused
	static int gTiltControl; //Sets if tilt control is on or off
	static int gMenuPaused; //Tests wether or not the menu is paused
	static int gReturnMenuPaused;
	static int gPlayerShip; //Sets which ship to use
	static int gLoadFiles; //Sets to 1 if the files should be reloaded

	static Chat gChat = new Chat(); //Handles a queue of text to be displayed
	
	static Comps gComps = new Comps();
	
	static Confirm gConfirm = new Confirm();
	
	static Background gBackground = new Background();
	
	static Universe gUniverse = new Universe();
	
	static PlayerTable gPlayerTable = new PlayerTable();
	
	/**
	 * Indexed by the unit id from the first column of the units file; ReadUnits nulls every slot
	 * before reading, so ids not in the file read as null.
	 */
	static UnitTable[] gUnitTable = new UnitTable[MAX_UNITTABLE];
	static ShopInterface gShopInterface = new ShopInterface();
	static PlanetInterface gPlanetInterface = new PlanetInterface();
	
	/**
	 * Init seeds gRandom and gUniverseRandom with 0, so each Init restarts both on the same
	 * sequence; gRandomSynced gets the clock instead, and the button helpers pick their click
	 * sound from it, which leaves the seeded sequences unchanged.
	 */
	static Random gRandom = new Random();
	static Random gRandomSynced = new Random(); //Used for effects/etc that do not have an impact on game play - seeded with the current time
	
	static Random gUniverseRandom = new Random();
	
	static GameItems gGameItems = new GameItems(); //Array of game items currently on the planet
	static Units gUnits = new Units();
	static Shots gShots = new Shots();
	static Effects gEffects = new Effects();
	
	static int gScreenWidth = 1;
	static int gScreenHeight = 1;
	static int gHalfScreenWidth = 1;
	static int gHalfScreenHeight = 1;
	static int gClipScreenWidth = 1;
	static int gClipScreenHeight = 1;
	
	static int gFullScreenWidth = 1;
	static int gFullScreenHeight = 1;
	static int gHalfFullScreenWidth = 1;
	static int gHalfFullScreenHeight = 1;
	static int gRealFullScreenWidth = 1;
	static int gRealFullScreenHeight = 1;
	
	/**
	 * Indexed by whole degrees 0 to 360: Init stores the normalized direction from ConvertAngle in
	 * each Point and copies its x and y into the two float arrays below, for lookups that need one
	 * component.
	 */
	static Point[] gAngleSlopeTable = new Point[361];
	static float[] gAngleSlopeTableX = new float[361];
	static float[] gAngleSlopeTableY = new float[361];
	/**
	 * Indexed [i][j] for the slope ((i-180)/180, (j-180)/180): a direction with components in
	 * -1..1 maps to index component*180+180, e.g. (0.5, -0.5) to [270][90]; the entry is that
	 * slope's GetAngleFloat result cut to an int.
	 */
	static int[][] gSlopeAngleTable = new int[361][361];
	
	static Textures gTextures = new Textures();
	
	static Graphics gGraphics = new Graphics(); 
	
	static Sound gSound = new Sound();
	static SoundManager gSoundManager = new SoundManager();
    
	
	
	static int gLoaded = 0;
	
	static WeaponSystem[][] gWeaponSystems = new WeaponSystem[MAX_WEAPONSYSTEMS][MAX_WEAPONSYSTEMSLEVELS];
	
	static int gRendererReady = 0; //This is 1 if the ArmadaGLSurfaceView is drawing
	
	static int gZMapFlag;
	static int gLoadFlag = 0; // Tell render what to render
	static int gLoadFrameNumber = 0; // Counts the number of frames the loading screen has been drawn
	static int gLoadAlienTexture = 1; //Flag that tells the load loop to load alien textures
	static int gLoadBackgroundTexture = 1; // Flag that tells the load loop to load background textures
	static Bitmap gBackgroundBitmap;
	static ByteBuffer byteBuffer;
	static Bitmap gRGBA4444 = null;
	
	static float[] gCloudColor = new float[4];
	static float[] gDestCloudColor = new float[4];
	
	static int gCurrentAlienTexture = 1;
	
	static int gCurrentBackgroundTexture = 1;
			
	static int gCurrentBossTexture = 1;				//What boss texture to use
	
	static int gInterfaceSize = 96; //Width and Height of each interface icon
	
	static Items gItems = new Items();
	
	static float gDisplayDensity = 1.0f;
	static float gTouchDensity = 1.0f;
	
	static MTouch gMTouch = new MTouch();
	
	static int[] gButtonState = new int[4];
	
	static int gProfile = 0; //The current player profile
	
	static int gRenderInterfaceFlag = 2; //Tells the renderer to draw the button on screen
	
	static char[] gTextBuffer = new char[1024]; //Buffer for copying text to it
	
	/**
	 * SetRenderScreen copies the previous value into gReturnRenderScreen before replacing this
	 * one; screen 0 is the only one on which it hides the ad.
	 */
	static int gRenderScreen = 4;
	static int gReturnRenderScreen = 4; //Used when entering a menu to show what screen the player came from
	
	static int gRaceSelected;
	
	static int gQuit = 0;
	
	static float gCameraX;
	static float gCameraY;
	static float gDestCameraX;
	static float gDestCameraY;
	
	static float gScale = 1.0f;		//At what scale to render
	
	static int gSaveSlot = -1;
	
	static int[] gIconX = new int[4];
	static int[] gIconY = new int[4];
	
	static ItemCost gItemCost = new ItemCost();
	
	/**
	 * Init allocates all 1000 Points once; Reset only zeroes gPlanetCompletedCount and
	 * gPlanetCompletedIndex, so the same Points are reused from game to game.
	 */
	static Point[] gPlanetCompleted = new Point[MAX_PLANETCOMPLETED];
	static int gPlanetCompletedCount;
	static int gPlanetCompletedIndex;
	
	static Planet gPlanet = new Planet();
	
	static char[][][] gPlanetNames = new char[5][2400][5];
	static int[] gPlanetNamesCount = new int[5];
	
	static Missions gMissions = new Missions();
	static Reward gReward = new Reward();
	
	static UpgradeCosts gUpgradeCosts = new UpgradeCosts();
	static ItemInfos gItemInfos = new ItemInfos();
	static NPCChat[][] gNPCChat = new NPCChat[MAX_NPCCHAT][MAX_NPCCHATENTRIES];
	
	/**
	 * Init allocates every entry; ReadResearchInfo writes fields into the existing entry at each
	 * row's id, so it needs Init to have run first and ids in 0..63.
	 */
	static ResearchInfo[] gResearchInfo = new ResearchInfo[MAX_RESEARCHINFO];
	
	static float gInterfaceScreenX = 0;
	/**
	 * Eight vertical scroll offsets, one per slot; SetRenderScreen resets only slot 0 and the
	 * horizontal offset when the screen changes, the other slots keep their values.
	 */
	static float[] gInterfaceScreenY = {0,0,0,0,0,0,0,0};
	
	static float gDestInterfaceScreenX = 0;
	static float[] gDestInterfaceScreenY = {0,0,0,0,0,0,0,0};
	static int[] gScrollYLimit = new int[8];
	static int gScrollXLimit;
	static int gCurrentInterfaceScreen;
	
	/**
	 * Rows come from GenericSpace lines of the spawn file in file order and are counted by
	 * gGenericSpaceCount; ReadSpawn writes only columns 0 to 2 of each row, and 32 such lines fill
	 * the array.
	 */
	static int[][] gGenericSpaceColor = new int[32][4];
	static int gGenericSpaceCount = 0;
	
	static Maze gMaze = new Maze();
	
	static PowerPuzzle gPowerPuzzle = new PowerPuzzle();
	static SwitchPuzzle gSwitchPuzzle = new SwitchPuzzle();
	static ConnectionPuzzle gConnectionPuzzle = new ConnectionPuzzle();
	static IslandPuzzle gIslandPuzzle = new IslandPuzzle();
	static LightUpPuzzle gLightUpPuzzle = new LightUpPuzzle();
	
	static Planet gHomePlanet = new Planet();
	
	static SaveSlots gSaveSlots = new SaveSlots();
	static Wave gWave = new Wave();
	
	static int gInputStyle = 1;
	static int gFireButtonPosition = 0; //Right or left side for single player portrait mode controls
	static int gFireButtonX = 0;
	static int gFireButtonY = 0;
	static int gAutoFire = 1;
	
	static int gNumPlayers = 1;
	static int gSharedResources = 0;
	static int gSplitScreen = 1;
	
	static int gSurvivalShopPlayer = 0; //Used to determine what player just went to the shop
	static int gTitleScreenState = 0; //The color state of the title screen
	
	static int[] gHighScores = new int[3];
	
	static int gLevelCompleted = 0;
	
	static int gFinishRender = 0;
	
	static int gTimer = 0;
	
	/**
	 * When 1, each reader opens its table from the APK raw resource; otherwise it first tries the
	 * csv of the same name in the armada folder of external storage and opens the raw resource
	 * when that file is not found.
	 */
	static int gResourceLoad = 1; //Decides if the files are to be loaded from the APK or the SD card
	static int gVibrator = 1; //Tells if the vibrator should be used to vibrate
	
	static int gPlayWelcome = 0; //Tells wether or not the welcome sound has been played
	
	static int gRenderDirection = 0; //Decides if the game should be drawn with 0 being right side up, 1 - upsidedown
	static int gVPad = 1; //Tells if he player should use the virtual pad
	
	static Player gCurrentPlayer = null;
	static Player gPlayer;
	static Player gPlayer2;
	
	static int gPressed = 0; //Tells the game to say that it's pressed button is pressed - this is done from other sources like the popup or left/right buttons instead of simulating touch events
	static int gReleased = 0; //Tells the game to say that it's released button is pressed - this is done from other sources like the popup or left/right buttons instead of simulating touch events
	
	static int gCloudOffsetX = 0;
	static int gCloudOffsetY = 0;
	
	
	static int gLoadState = 0;
	static int gCurrentLoadState = 0;
	
	static int gOrientation = 0; //Portrait or landscape 0 = portrait, 1 - landscape
	static int gTitleOrientation = 0;
	static int gCurrentOrientation = 0;
	
	static Music gMusic = new Music();
	
	static AAchievements gAchievements = new AAchievements();
	
	static int gSettingsFlag = 0; //Indicates when the android settings menu has been opened and closed, so the music does not need to be restarted
	static int gBoughtItemTimer = 0;
	static int gBoughtItem = 0; //Id of the item bought
	static int gReturnLoadState = 0; //Return to the correct stae when paused
	static int gChangeLoadScreen = -1;
	
	static int gGLRenderFlag = 0; // 1 Renders with OpenGL instead of canvas

	static Point gUniverseCenter = new Point();
	
	
	static Point gTempSlope = new Point();
	
	static int gGameStarted = 0;
	
	/**
	 * Reads all data tables in a fixed order and then asks the runtime for a collection to clear
	 * the strings and arrays left by parsing. ReadResearchInfo writes into entries Init allocates,
	 * and every reader uses gActivity for resources, so Init and gActivity have to be ready first.
	 * ReadSpawn does not reset gUniverse.m_Count[0] itself and appends spawn circles from that
	 * count, so a second load adds to whatever the count still holds.
	 */
	static void LoadDataFiles()
	{
		ReadWeaponSystems();
		ReadEffects();
		ReadUnits();
		ReadPlayerTable();
		ReadSpawn();
		ReadComps();
		ReadItemGen();
		ReadLoot();
		ReadPlanetNames();
		ReadNPCChat();
		ReadResearchInfo();
		System.gc();
	}
	
	/**
	 * Returns per-game state to a fresh start between games: planet progress counters, player
	 * count, cloud colours and the z-map flag, then each subsystem's own Reset. Loaded data tables
	 * and lookup tables are left as they are. gPlayer and gPlayer2 are dereferenced, so both must
	 * exist before the first call.
	 */
	static void Reset()
	{
		gPlanetCompletedCount = 0;
		gPlanetCompletedIndex = 0;
		gNumPlayers = 1;
		
		// Only the first three colour components are cleared; index 3 of both cloud colour arrays
		// keeps its value.
		for (int  i = 0; i < 3;i++)
		{
			gCloudColor[i] = 0.0f;
			gDestCloudColor[i] = 0.0f;
		}
		gZMapFlag = 0;
		
		gUnits.Reset();
		gPlayer.Reset();
		gPlayer2.Reset();
		
		gEffects.Reset(); 
	    gShots.Reset();
	    gGameItems.Reset();
	    gConfirm.Reset();
	    gUniverse.Reset();
	    gMissions.Reset();
	    gReward.Reset();
	    
	    gWave.Reset();
	    
	    gAchievements.ClearDisplyAchievement();
	}
	
	static void GenerateHome()
	{
	}
	
	public static void Init()
	{
		// Init never sets gLoaded itself, so this guard only skips work once other code marks
		// loading as done; otherwise each call rebuilds every table below and replaces the
		// Runnables.
		if( gLoaded != 1 ) //then skip the initialization, it's already been loaded
		{
		    // Seed 0 makes the universe layout and the gameplay random sequence repeat after every
		    // Init.
		    gUniverseRandom.setSeed(0);
			gRandom.setSeed(0);
			gRandomSynced.setSeed(System.currentTimeMillis());
			
			gBackgroundBitmap = null;
			
			// Weapon systems, the unit table, item generation and loot slots start out null; the
			// readers in LoadDataFiles then fill only the ids their files name.
			for( int  j = 0; j < MAX_WEAPONSYSTEMSLEVELS; j++ )
			{
		       for( int  i = 0; i < MAX_WEAPONSYSTEMS; i++ )
		       {
		    	  gWeaponSystems[i][j] = null; 
		       }
			}
			
			for (int i = 0; i < MAX_UNITTABLE; i++)
				gUnitTable[i] = null;
			
			// These Points have to exist before the direction loop further down calls ConvertAngle
			// on them.
			for (int i = 0; i < 361; i++)
				gAngleSlopeTable[i] = new Point();
			
			for (int j = 0; j < MAX_ITEM_TYPES; j++)
			{
				for (int i = 0; i < 128; i++)
				{
					for (int k = 0; k < MAX_ITEM_RARITY; k++)
					{
						gItemGeneration[k][j][i] = null;
					}
				}
			}
			for (int i = 0; i < MAX_LOOT; i++)
			{
				for (int k = 0; k < MAX_LOOTITEMS; k++)
				{
					gLootTable[i][k] = null;
				}
			}
			
			gFrameNumber = 0;
			
			gPaused = 0; //Tells if the player is paused or not
			gTiltControl = 0; //Tilt Control
			gMenuPaused = 0; //Menu screen currently up
			gAutoMenuPaused = 0;
			gRendererReady = 0;
			gPlayerShip = 0;
			gLoadFiles = 0;
			
			// One scratch Point is reused for all 130,321 slope table entries rather than
			// allocating one per entry.
			Point slope = new Point();
			//Fill the slope table with all of the readings
			for( int i = 0; i < 361; i++ )
			{
				for( int j = 0; j < 361; j++ )
				{
					int x = i;
					int y = j;
					
					// Maps the index range 0..360 onto -1..1: 0 gives -1, 180 gives 0 and 360
					// gives 1.
					slope.x = (x-180)/180.0f;
					slope.y = (y-180)/180.0f;
					
					// The int cast drops the fractional part of the angle.
					gSlopeAngleTable[i][j] = (int)slope.GetAngleFloat();
				}
			}
			
			
			for( int i = 0; i < 361; i++ )
			{
				// Each entry becomes the unit vector for i degrees; both 0 and 360 are filled, so
				// an angle of exactly 360 can index the table without wrapping first.
				gAngleSlopeTable[i].ConvertAngle(i);
				gAngleSlopeTable[i].SetNormalize();
				gAngleSlopeTableX[i] = gAngleSlopeTable[i].x;
				gAngleSlopeTableY[i] = gAngleSlopeTable[i].y;
			}
			
			
			for (int i = 0; i < MAX_PLANETCOMPLETED; i++)
			{
				gPlanetCompleted[i] = new Point();
			}
			
			for (int j = 0; j < MAX_NPCCHAT; j++)
			{
				for (int i = 0; i < MAX_NPCCHATENTRIES; i++)
				{
					gNPCChat[j][i] = null;
				}
			}
			
			// Allocated here and not in ReadResearchInfo, which only fills fields of entries that
			// already exist.
			for (int i = 0; i < MAX_RESEARCHINFO; i++)
			{
				gResearchInfo[i] = new ResearchInfo();
			}
			
			gHomePlanet.m_x = -37;
			gHomePlanet.m_y = 480;
			
			gHighScores[0] = 0;
			gHighScores[1] = 0;
			gHighScores[2] = 0;
			gLevelCompleted = 0;
			
	
			
			gRunSettings  = new Runnable(){
				public void run()
				{
					// Builds an explicit intent for the Preferences activity from the activity's
					// base context and starts it on top of the game.
					Intent settingsActivity = new Intent(gActivity.getBaseContext(),Preferences.class);
				    gActivity.startActivity(settingsActivity);
				}
				};
				
			gHideAd  = new Runnable(){
				public void run()
				{
					gActivity.HideAd();
				}
				};
				
			gShowAd  = new Runnable(){
				public void run()
				{
					gActivity.ShowAd();
				}
				};
			
			gVibrate = new Runnable(){
				public void run()
				{
					// Fetches the system vibrator and runs it for 10 milliseconds; gVibrator is
					// not checked here, so whether to vibrate is up to the code that runs this.
					Vibrator vibrator = (Vibrator) gActivity.getSystemService(gActivity.VIBRATOR_SERVICE);
					vibrator.vibrate(10);
				}
				};
			
			gOrientationPortrait  = new Runnable(){
					public void run()
					{
						gActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					};
					
			gOrientationCurrent  = new Runnable(){
					public void run()
					{
						
						//Forces to landscape or portrait mode depending on the value of gCurrentOrientation
						if (gCurrentOrientation == 0)
							gActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							gActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						// Recorded after the request is made, so gOrientation follows the
						// orientation last requested.
						gOrientation = gCurrentOrientation;
					}
					};
					
			gShopExitDialog  = new Runnable(){
				public void run()
				{
					
				}
				};
		}
	}
	
	/**
	 * Returns the larger sector distance from the origin along either axis. The float is cast to
	 * int before the division, which cuts toward zero, so x = -250000.7 gives -250000 / 100000 =
	 * -2, made 2 by abs; with y = 120000 giving 1, the level is 2. A point with both coordinates
	 * strictly between -100000 and 100000 is level 0.
	 */
	public static int GetLevel(float x, float y)
	{
		int SectorX = (int)x/SECTOR_SIZE;
		SectorX = Math.abs(SectorX); //Set all negatives to positive for the level checks
		int SectorY = (int)y/SECTOR_SIZE;
		SectorY = Math.abs(SectorY); //Set all negatives to positive for the level checks
		int CurrentLevel;
		
		if( SectorX > SectorY )
			CurrentLevel = SectorX;
		else
			CurrentLevel = SectorY;
		
	    return CurrentLevel;
	}
	
	/**
	 * Switches the screen the renderer draws and records the previous one in gReturnRenderScreen.
	 * The return screen is overwritten on every call: from screen 4, SetRenderScreen(7) gives
	 * return 4, and a second SetRenderScreen(7) gives return 7. Scroll offsets reset only when the
	 * screen really changes, while the ad is shown or hidden on each call.
	 */
	public static void SetRenderScreen(int RenderScreen)
	{	
		gReturnRenderScreen = gRenderScreen;
		if (gRenderScreen != RenderScreen)
		{
			gRenderScreen = RenderScreen;
			gInterfaceScreenX = 0;
			gDestInterfaceScreenX = 0;
			
			gInterfaceScreenY[0] = 0;
			gDestInterfaceScreenY[0] = 0;
		}
		
		//The ad is hidden on screen 0 and shown on all others
		if (RenderScreen == 0)
			gActivity.runOnUiThread(gHideAd); //Hide
		else
			gActivity.runOnUiThread(gShowAd); //Show
	}
	
	public static void ClearAchievments()
	{}
	
	//Renders a button and center the text in the button
	//Returns 1 if clicked, 2 if released on a non clickable button, 0 otherwise
		static  int RenderButton(String Text, int x, int y, int w, int h, int Clickable)
		{
			// The touch rectangle spans x..x+w and y-h..y; a release inside it yields 1 with a
			// click sound when Clickable is 1 and 2 for any other Clickable value, matching the
			// return codes above.
			int Ret = 0;
			if( gMTouch.FindCurrentReleasedStill(x, y-h, w, h) != null )
			{
				if (Clickable == 1)
				{
					Ret = 1;
					// Picks sound 1, 2 or 3 from gRandomSynced, leaving the 0-seeded gRandom
					// sequence unchanged.
					gSoundManager.playSound(gRandomSynced.nextInt(3) + 1);
				}
				else
				{
					Ret = 2;
				}
			}
			
			// The base sprite is always drawn; while a touch is still down inside a clickable
			// button, the same sprite is drawn again with additive blending on top as the pressed
			// highlight.
			gGraphics.DrawSpriteBuffered(0,3,16,Globals.ALPHA_KEY,0,x,y-h,w,h,1.0f,195.0f,80.0f,60.0f,-1);
			
			if (Clickable == 1 && gMTouch.FindCurrentDownStill(x, y-h, w, h) != 0)
			{
				gGraphics.DrawSpriteBuffered(0,3,16,Globals.ALPHA_ADD,0,x,y-h,w,h,1.0f,195.0f,80.0f,60.0f,-1);
			}
			
			
			// The text is appended to Font's buffer, measured at scale 1.0 for its line count,
			// then drawn centred at x+w/2.
			Font.Append(Text);
			int LineCount = Font.GetLineWidths(1.0f);
			// Clickable buttons draw their text with colour -1; when Clickable is 0 a different
			// fixed colour is used so the two states differ.
			int Color = -1;
			if( Clickable == 0 )
				Color = -7829368;
			// Vertical position is y-h/2+6 plus 8 for each whole pair of lines: with y=400, h=60
			// and 3 lines, 400-30+6+8 = 384; a single line adds nothing because 1/2 is 0 in
			// integer division.
			Font.DisplayTextImmediate(1.0f, 1,x+w/2,(y-h/2+6+((LineCount/2)*8)),Color, 0);
			
			return Ret;
		}
		
		
		//Renders a button with a translucent info box and center the text in the button
		//Returns 1 if clicked, 2 if released on a non clickable button, 0 otherwise
		static  int RenderButtonAlpha(String Text, int x, int y, int w, int h, int Clickable)
		{
			// Same touch handling, return values and text placement as the String RenderButton,
			// but the body is a SaveSlots info box, drawn with flag 1 while the clickable button
			// is held and 0 otherwise, in place of the textured sprite.
			int Ret = 0;
			if( gMTouch.FindCurrentReleasedStill(x, y-h, w, h) != null )
			{
				if (Clickable == 1)
				{
					Ret = 1;
					gSoundManager.playSound(gRandomSynced.nextInt(3) + 1);
				}
				else
				{
					Ret = 2;
				}
			}
			
			int Color = -1;
			if( Clickable == 0 )
				Color = -7829368;
			if (Clickable == 1 && gMTouch.FindCurrentDownStill(x, y-h, w, h) != 0)
			{
				SaveSlots.DisplayInfoBox(x,y,w,h,1, 0x44FFFFFF);
			}
			else
				SaveSlots.DisplayInfoBox(x,y,w,h,0, 0x44FFFFFF);
			Font.Append(Text);
			int LineCount = Font.GetLineWidths(1.0f);
			Font.DisplayTextImmediate(1.0f, 1,x+w/2,(y-h/2+6+((LineCount/2)*8)),Color, 0);
			
			return Ret;
		}
		
			//Renders a button and center the text in the button
			//Returns 1 if clicked, 0 otherwise
		static  int RenderButton(char Text[], int x, int y, int w, int h, int Clickable)
		{
			// Unlike the String overload, a release on a non-clickable button returns 0, not 2,
			// because the Clickable test comes before the touch lookup; callers of the char array
			// form only ever see 0 or 1.
			int Ret = 0;
			if( Clickable == 1 && gMTouch.FindCurrentReleasedStill(x, y-h, w, h) != null )
			{
				Ret = 1;
				gSoundManager.playSound(gRandomSynced.nextInt(3) + 1);
			}
			
			gGraphics.DrawSpriteBuffered(0,3,16,Globals.ALPHA_KEY,0,x,y-h,w,h,1.0f,195.0f,80.0f,60.0f,-1);
			if (Clickable == 1 && gMTouch.FindCurrentDownStill(x, y-h, w, h) != 0)
			{
				gGraphics.DrawSpriteBuffered(0,3,16,Globals.ALPHA_ADD,0,x,y-h,w,h,1.0f,195.0f,80.0f,60.0f,-1);
			}
			
			
			Font.Append(Text);
			int LineCount = Font.GetLineWidths(1.0f);
			int Color = -1;
			if( Clickable == 0 )
				Color = -7829368;
			Font.DisplayTextImmediate(1.0f, 1,x+w/2,(y-h/2+6+((LineCount/2)*8)),Color, 0);
			
			
			if( Clickable == 0 )
				Ret = 0;
			
			return Ret;
		}
		
	    /**
	     * Closes the reader a table was read through, on every path the read ends by.
	     */
	    static void Close(Closeable Stream)
		{
			// An IOException from close is printed and dropped, so calling this from a finally
			// block never replaces the outcome of the read with a new exception.
			try
			{
				Stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	    /**
	     * Loads the unit table. Each data row has 41 columns: the unit id that picks the
	     * gUnitTable slot, then name, race, texture and colour fields, shield, hull and energy
	     * values with their regen rates, movement and targeting values, kill rewards, four weapon
	     * type/level pairs, a loot id and an info text. A later row with an id already seen
	     * replaces the earlier entry.
	     */
	    public static void ReadUnits()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/unitssurvival.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		// Records which reader is open: 1 for the BufferedReader over a raw resource, 0 for
	   		// the DataInputStream over the external file; every read below and the final Close
	   		// follow it.
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.unitssurvival);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				// When the external file cannot be opened, the raw resource is opened instead and
				// FileFlag switches to 1, so the load still goes ahead.
				try
				{
					// The external file is read with DataInputStream.readLine, which turns each
					// byte into one char, while the resource path decodes through
					// InputStreamReader with the default charset.
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.unitssurvival); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			// Every slot is cleared before reading, so ids not in the file come back null instead
			// of holding a unit from an earlier load.
			for (int i = 0; i < MAX_UNITTABLE; i++)
				gUnitTable[i] = null;
			
			
			try
			{
				int Index = 0;
				
				//The first line is the header
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				// The header line is only discarded; an empty file returns here, and the finally
				// block still closes the stream.
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int i = 0;

					// The first column is used directly as the slot index, so it has to be in
					// 0..1023.
					Index = Integer.parseInt(tokens[i++].trim());
							
							gUnitTable[Index] = new UnitTable();
							
							gUnitTable[Index].m_Name = tokens[i++].trim();
							gUnitTable[Index].m_Race = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Texture = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_AnimType = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TexX = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TexY = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TexWidth = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TexHeight = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TexDirection = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_ColorR = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_ColorG = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_ColorB = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_ColorA = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Shield = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Hull = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Energy = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_ShieldRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_HullRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_EnergyRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_OShieldRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_OHullRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_OEnergyRegen = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Armor = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_MaxSpeed = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TurnRate = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Size = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_StopDistance = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_TargetRange = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_KillExp = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_KillCredit = Integer.parseInt(tokens[i++].trim());
							// Weapon columns come as type/level pairs, matching the [type][level]
							// indexing of gWeaponSystems.
							gUnitTable[Index].m_WeaponSystemType[0] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemLevel[0] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemType[1] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemLevel[1] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemType[2] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemLevel[2] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemType[3] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_WeaponSystemLevel[3] = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Loot = Integer.parseInt(tokens[i++].trim());
							gUnitTable[Index].m_Info = tokens[i++].trim();
							gUnitTable[Index].m_Index = Index;
				}
	    	}
			catch (NumberFormatException e)
			{
				// A bad number ends the read at that row: rows stored before it stay loaded, and
				// the rest of the file is not read.
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closes whichever stream FileFlag says was opened, on the normal, empty-file and
				// error paths alike.
				Close(FileFlag == 1 ? Reader : in);
			}
		}

	    /**
	     * Loads component names, prices and info text from rows of id, name, price and info into
	     * the static arrays of Comps. Nothing is cleared first, so ids not named in the file keep
	     * whatever they held before.
	     */
	    public static void ReadComps()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/comps.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.comps);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.comps); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			try
			{
				int Index = 0;	
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
				
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int i = 0;
						
						Index = Integer.parseInt(tokens[i++].trim());
							
						Comps.m_Name[Index] = tokens[i++].trim();
						Comps.m_Price[Index] = Integer.parseInt(tokens[i++].trim());
						Comps.m_Info[Index] = tokens[i++].trim();
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Loads item generation rules. Each row gives a combined rarity/type code, chance, level
	     * requirement, item effect id, level multiplier, random minimum and maximum, and an info
	     * text that may hold a '*' separating two parts. Besides gItemGeneration it writes the two
	     * info parts into gItemInfos at the row's effect id.
	     */
	    public static void ReadItemGen()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/itemgen.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.itemgen);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.itemgen); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			// Every slot is cleared and, inside the try below, every count zeroed before any row
			// is read, so a reload starts both from empty.
			for (int j = 0; j < MAX_ITEM_TYPES; j++)
			{
				for (int i = 0; i < 128; i++)
				{
					for (int k = 0; k < MAX_ITEM_RARITY; k++)
					{
						gItemGeneration[k][j][i] = null;
					}
				}
			}
			
			try
			{
				for (int j = 0; j < MAX_ITEM_TYPES; j++)
				{
					for (int k = 0; k < MAX_ITEM_RARITY; k++)
					{
						gItemGenMax[k][j] = 0; 
					}
				}
				
				int Index = 0;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int i = 0;
						
						Index = Integer.parseInt(tokens[i++].trim());
						
						//The first value holds both the rarity and the item type
						int Rarity = Index/4;
						// Rarity carries Index/4 and selects the rarity dimension; Index%4 selects
						// the item type. A first column of 5 gives [1][1], and valid values run
						// from 0 to 7.
						Index = Index%4;
						
						{
							// The count is raised first and then used as the slot, so a pair's
							// first row lands in slot 1.
							gItemGenMax[Rarity][Index]++;
							
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]] = new ItemGeneration();
								
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Chance = Integer.parseInt(tokens[i++].trim());
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_LevelReq = Integer.parseInt(tokens[i++].trim());
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect = Integer.parseInt(tokens[i++].trim());
						    gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_LevelMult = Float.parseFloat(tokens[i++].trim());
						    gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_RandomMin = Integer.parseInt(tokens[i++].trim());
						    gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_RandomMax = Integer.parseInt(tokens[i++].trim());
						    
						    // The info text is copied into m_Info and then split at the first '*':
						    // that char becomes the end of m_Info and what follows is copied into
						    // m_Info2. For "Raises*shields" m_Info becomes "Raises" and m_Info2
						    // "shields"; without a '*' m_Info2 stays empty. Only the first 64
						    // chars are scanned.
						    String Text = tokens[i++].trim();
						    int Count = 0;
						    //Initialize the info to empty
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info[0] = '\0';
							Font.Append(gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info, Text);
							
							int Flag = 0;
						    //Initialize the info to empty
							gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info2[0] = '\0';
							for (int j = 0; j < 64; j++)
							{
								if (Flag == 1)
								{
									// The copy runs before the star test, so the first '*' is not
									// copied, while any later '*' is copied into m_Info2 as an
									// ordinary char.
									gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info2[Count] = gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info[j];
									Count++;
								}
								if (gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info[j] == '*')
								{
									gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info[j] = '\0'; // What to split it up at (*)
									Flag = 1;
								}
							}
							
							//Add/create or Append the item description for info
							gItemInfos.m_ItemInfos[gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect] = new ItemInfo();
							gItemInfos.m_ItemInfos[gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect].m_Info[0] = '\0'; //Initialize text buffer to empty
							gItemInfos.m_ItemInfos[gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect].m_Info2[0] = '\0'; //Initialize text buffer to empty
							Font.Append(gItemInfos.m_ItemInfos[gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect].m_Info, gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info);
							//Add/create or Append the item description for info2
							Font.Append(gItemInfos.m_ItemInfos[gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_ItemEffect].m_Info2, gItemGeneration[Rarity][Index][gItemGenMax[Rarity][Index]].m_Info2);
							
						}
						       
						
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Splits one CSV line into fields, returning a 100-slot array whose slots after the last
	     * field are null. A '"' outside quotes opens a quoted field and is dropped; inside quotes
	     * commas are kept as data, and a '"' closes the field only when a comma or the line end
	     * follows, otherwise it is kept. So 3,"a, b",7 gives 3, a, b and 7, and "say "hi"" gives
	     * say "hi". Each field has to fit in 1024 chars.
	     */
	    static String[] ParseLine(String Line) //Used to parse the data onto the lines when reading the csv files
	    {
			char data[] = new char[1024];
			int Size = Line.length();
			int CIndex = 0;
			char charline[] = new char[1024];
			charline[0] = '\0';
			Font.Append(charline, Line);
			int Count = 0;
			String[] tokens = new String[100];
			int QuoteFlag = 0;
			for (int j = 0; j < Size; j++)
			{
				switch (Line.charAt(j))
				{
				case '"':
				{
					//A quote inside quotes closes them only when followed by a comma,
					//otherwise it is appended as a quote
					if (QuoteFlag == 1)
					{
						if ((j + 1) < Size)
						{
							if (Line.charAt(j + 1) == ',')
								QuoteFlag = (QuoteFlag + 1) % 2;
							else
							{
								data[CIndex] = Line.charAt(j); //It was just a "
								CIndex++;
							}
						}
						else
						{
							// At the end of the line there is no next char to test, so the quote
							// simply closes the field.
							QuoteFlag = (QuoteFlag + 1) % 2;
						}
					}
					else
						QuoteFlag = (QuoteFlag + 1) % 2;
					break;
				}
				case ',':
				{
					//Ignore commas in quotes as they can be in the data
					if (QuoteFlag == 1)
					{
						data[CIndex] = Line.charAt(j); //Add comma data
						CIndex++;
						break;
					}
					//Generate String
					char temparray[] = new char[CIndex];
					// The field is copied into an array of exactly CIndex chars so the String
					// holds only this field, then CIndex restarts at 0 for the next field.
					for (int i = 0; i < CIndex; i++)
					{
						temparray[i] = data[i];
					}
					String token = new String(temparray);
					tokens[Count] = token;
					Count++;
					CIndex = 0;
					break;
				}
				default:
				{
					data[CIndex] = Line.charAt(j);
					CIndex++;
					break;
				}
				}
			}
			//For the last one
			char temparray[] = new char[CIndex];
			// The last field has no trailing comma, so it is emitted here; a line ending in a
			// comma therefore yields a final empty field, and an empty line yields one empty
			// field.
			for (int i = 0; i < CIndex; i++)
			{
				temparray[i] = data[i];
			}
			String token = new String(temparray);
			tokens[Count] = token;
			Count++;
			
			return tokens;
		}
	
	    /**
	     * Loads weapon systems from rows of 55 columns: type, level, name, 25 numeric fields from
	     * icon to splash percent, four effect id/data/data triples, buff id and timer, four buff
	     * type/data/data2 triples, and info. All slots are cleared first; each row is then stored
	     * at gWeaponSystems[type][level], and the entry records its own type and level.
	     */
	    public static void ReadWeaponSystems()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/weaponssurvival.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.weaponssurvival);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.weaponssurvival); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			//Clear weapon systems
			for (int j = 0; j < MAX_WEAPONSYSTEMSLEVELS; j++)
			{
			   for (int k = 0; k < MAX_WEAPONSYSTEMS; k++)
			   {
				  gWeaponSystems[k][j] = null; 
			   }
			}
			
			try
			{
				int Index = 0;
				int Level = 0;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
					
						Index = Integer.parseInt(tokens[Count++].trim());
						Level = Integer.parseInt(tokens[Count++].trim());
						
						// Init runs on the fresh object before any field is set, and
						// CalculateEffects runs only after the whole row, effect and buff arrays
						// included, has been stored.
						gWeaponSystems[Index][Level] = new WeaponSystem();
							
							//Set it to a empty/non-initialized state
						gWeaponSystems[Index][Level].Init(); 
						gWeaponSystems[Index][Level].m_Name   			   = tokens[Count++].trim();
						gWeaponSystems[Index][Level].m_Icon   			   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_AnimType   		   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_TexX   	           = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_TexY   	           = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_TexWidth   	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_TexHeight   	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_AnimFrames          = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_SourceEffect   	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_ImpactEffect   	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Number              = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_WeaponType  		   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_WeaponClass  	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_MuzzleFlash  	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Target  	           = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_EnergyCost  	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Cooldown  	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Duration     	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Speed     		   = Float.parseFloat(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Range	     	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Damage  	           = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_DamageRange 		   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Push  	 	       = Float.parseFloat(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_RadialType  	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_Radius   	       = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_SplashDamagePercent = Integer.parseInt(tokens[Count++].trim());
						for (int i = 0; i < 4; i++)
						{
							gWeaponSystems[Index][Level].m_WeaponEffect[i] 			= Integer.parseInt(tokens[Count++].trim());	
							gWeaponSystems[Index][Level].m_WeaponEffectData[i][0] 	= Integer.parseInt(tokens[Count++].trim());
							gWeaponSystems[Index][Level].m_WeaponEffectData[i][1] 	= Integer.parseInt(tokens[Count++].trim());
						}
						gWeaponSystems[Index][Level].m_BuffID   	       	   = Integer.parseInt(tokens[Count++].trim());
						gWeaponSystems[Index][Level].m_BuffTimer   	       	   = Integer.parseInt(tokens[Count++].trim());
						for (int i = 0; i < 4; i++)
						{
							gWeaponSystems[Index][Level].m_BuffType[i]     	= Integer.parseInt(tokens[Count++].trim());	
							gWeaponSystems[Index][Level].m_BuffData[i]     	= Integer.parseInt(tokens[Count++].trim());
							gWeaponSystems[Index][Level].m_BuffData2[i]    	= Integer.parseInt(tokens[Count++].trim());
						}
						gWeaponSystems[Index][Level].m_Info = tokens[Count++].trim();
						gWeaponSystems[Index][Level].m_Type = Index;
						gWeaponSystems[Index][Level].m_Level = Level;
						gWeaponSystems[Index][Level].CalculateEffects();
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
			
		}
	    
	    /**
	     * Loads effect parts from rows of 12 columns: effect id, texture rectangle, animation type
	     * and frame count, duration, scale, scale rate, spin and fade. Rows sharing an id become
	     * successive parts of that id's list in gEffects.m_EffectList.
	     */
	    public static void ReadEffects()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/effects.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.effects);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.effects); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			// InitEffectList runs before any row is read; the slot search below treats each part
			// with m_Active 0 as free.
			gEffects.InitEffectList();
	   		
			try
			{
				int Index = 0;
				EffectNode ef = null;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
						Index = Integer.parseInt(tokens[Count++].trim());
						
						//Search for a open effect slot on the effect, the last slot is used if all are taken
						for (int j = 0; j < MAX_EFFECTLISTPARTS; j++)
						{
							ef = gEffects.m_EffectList[Index][j];
							
							if (ef.m_Active == 0)
							{
								
								break;
							}
						}
						
						// Marking the part active makes the next row with the same id take the
						// following part.
						ef.m_Active = 1;
						
						ef.m_TexX   	           = Integer.parseInt(tokens[Count++].trim());
						ef.m_TexY   	           = Integer.parseInt(tokens[Count++].trim());
						ef.m_TexWidth   	       = Integer.parseInt(tokens[Count++].trim());
						ef.m_TexHeight   	       = Integer.parseInt(tokens[Count++].trim());
						ef.m_AnimType   		   = Integer.parseInt(tokens[Count++].trim());
						ef.m_AnimFrames          = Integer.parseInt(tokens[Count++].trim());
						ef.m_Duration     	   = Integer.parseInt(tokens[Count++].trim());
						ef.m_Scale     		   = Float.parseFloat(tokens[Count++].trim());
						ef.m_ScaleRate     	   = Float.parseFloat(tokens[Count++].trim());
						ef.m_Spin  	           = Float.parseFloat(tokens[Count++].trim());
						ef.m_Fade   	 	   = Integer.parseInt(tokens[Count++].trim());
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Loads loot tables from rows of loot id, chance, type, data and data2; all slots are
	     * cleared first, and rows for one id fill that id's slots in file order.
	     */
	    public static void ReadLoot()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/lootsurvival.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.lootsurvival);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.lootsurvival); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			//Clear the loot
			for (int j = 0; j < MAX_LOOT; j++)
			{
			   for (int k = 0; k < MAX_LOOTITEMS; k++)
			   {
				  gLootTable[j][k] = null;
			   }
			}
	   		
			try
			{
				int Index = 0;
				Loot LootPtr = null;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
						Index = Integer.parseInt(tokens[Count++].trim());
						
						// Takes the first empty slot of this id, so rows with the same id keep
						// their file order within the list.
						LootPtr = null;
						for (int j = 0; j < MAX_LOOTITEMS; j++)
						{
							if (gLootTable[Index][j] == null)
							{
								gLootTable[Index][j] = new Loot();
								LootPtr = gLootTable[Index][j];
								break;
							}
						}
				
						LootPtr.m_Chance   	       = Integer.parseInt(tokens[Count++].trim());	
						LootPtr.m_Type   	       = Integer.parseInt(tokens[Count++].trim());	
						LootPtr.m_Data   	       = Integer.parseInt(tokens[Count++].trim());	
						LootPtr.m_Data2   	       = Integer.parseInt(tokens[Count++].trim());	
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Fills the texture position and info text of the research entry at each row's id; the
	     * entries come from Init and nothing is cleared, so ids not in the file keep their earlier
	     * values.
	     */
	    public static void ReadResearchInfo()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/info.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.info);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.info); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			
	   		
			try
			{
				int Index = 0;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
						Index = Integer.parseInt(tokens[Count++].trim());
						
						gResearchInfo[Index].m_TexX   	       = Integer.parseInt(tokens[Count++].trim());	
						gResearchInfo[Index].m_TexY   	       = Integer.parseInt(tokens[Count++].trim());
						String Text = tokens[Count++].trim();
						
						gResearchInfo[Index].m_Info = null;
						// Sized to the text length plus one char, leaving room for a terminator
						// after the text.
						gResearchInfo[Index].m_Info = new char[Text.length()+1];
						
						//Initialize the info to empty
						gResearchInfo[Index].m_Info[0] = '\0';
						Font.Append(gResearchInfo[Index].m_Info, Text);
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Loads NPC chat lines from rows of chat id, influence and text. All entries are dropped
	     * first, then each row takes the next free entry of its id, so an id keeps its lines in
	     * file order; a row whose id already has 64 entries is skipped.
	     */
	    public static void ReadNPCChat()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/npcchat.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.npcchat);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.npcchat); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			for (int j = 0; j < MAX_NPCCHAT; j++)
			{
				for (int k = 0; k < MAX_NPCCHATENTRIES; k++)
				{
					// Each entry's text array is released along with the entry itself.
					if (gNPCChat[j][k] != null)
						gNPCChat[j][k].m_Text = null;
					gNPCChat[j][k] = null;
				}
			}
			
	   		
			try
			{
				int Index = 0;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
						Index = Integer.parseInt(tokens[Count++].trim());
						
						String Text;
		
						for (int k = 0; k < MAX_NPCCHATENTRIES; k++)
						{
							if (gNPCChat[Index][k] != null)
							{
								// Entries are only ever filled from the front, so skipping the
								// taken ones lands on the end of this id's list.
								continue; //Continue to the next free slot
							}
							else
							{
								gNPCChat[Index][k] = new NPCChat();
								gNPCChat[Index][k].m_Influence   	       = Integer.parseInt(tokens[Count++].trim());	
								
								Text = tokens[Count++].trim();
								gNPCChat[Index][k].m_Text  = new char[Text.length()+1];
								//Initialize the info to empty
								gNPCChat[Index][k].m_Text[0] = '\0';
								
								Font.Append(gNPCChat[Index][k].m_Text, Text);
								break; //Break out of the for loop and continue reading the next line
							}
						}
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    public static void ReadPlanetNames()
		{
		}
	    
	    /**
	     * Reads spawn data in which the first column picks the row kind. Spawn rows fill the next
	     * spawn circle of gUniverse's list 0 with position, radius, amount, five chance/unit type
	     * pairs, two textures and two RGB colours, 23 columns in all; GenericSpace rows add one
	     * RGB colour to gGenericSpaceColor. Rows with any other first column are passed over.
	     */
	    public static void ReadSpawn()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/spawn.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.spawn);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.spawn); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			// The generic colour count restarts here, but gUniverse.m_Count[0] does not, so spawn
			// circles are added after any already counted.
			gGenericSpaceCount = 0;
			
			try
			{
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					// The circle at the current count is taken before the row kind is known; only
					// a Spawn row writes it and raises the count, so for other rows the same
					// circle waits for the next Spawn row.
					SpawnCircle sc = gUniverse.m_SpawnCircle[0][gUniverse.m_Count[0]];
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
					
					// The kind column is compared untrimmed and case sensitively, so surrounding
					// spaces or a different case make a row match neither kind.
					if (tokens[Count].compareTo("Spawn") == 0 )
					{
						Count++;
						
						sc.m_x  = Float.parseFloat(tokens[Count++].trim());
						sc.m_y  = Float.parseFloat(tokens[Count++].trim());
						sc.m_Radius  = Float.parseFloat(tokens[Count++].trim());
						sc.m_Amount  = Integer.parseInt(tokens[Count++].trim());
						for (int i = 0; i < 5; i++)
						{
							sc.m_Chances[i]  = Integer.parseInt(tokens[Count++].trim());
							sc.m_UnitType[i]  = Integer.parseInt(tokens[Count++].trim());
						}
						sc.m_Texture  = Integer.parseInt(tokens[Count++].trim());
						sc.m_BackgroundTexture  = Integer.parseInt(tokens[Count++].trim());
						sc.m_Red  = Integer.parseInt(tokens[Count++].trim());
						sc.m_Green  = Integer.parseInt(tokens[Count++].trim());
						sc.m_Blue  = Integer.parseInt(tokens[Count++].trim());
						sc.m_BGRed  = Integer.parseInt(tokens[Count++].trim());
						sc.m_BGGreen  = Integer.parseInt(tokens[Count++].trim());
						sc.m_BGBlue  = Integer.parseInt(tokens[Count++].trim());
						
						gUniverse.m_Count[0]++;
					}
					else if (tokens[Count].compareTo("GenericSpace") == 0 )
					{
						Count++;
						
						gGenericSpaceColor[gGenericSpaceCount][0] = Integer.parseInt(tokens[Count++].trim());	
						gGenericSpaceColor[gGenericSpaceCount][1] = Integer.parseInt(tokens[Count++].trim());		
						gGenericSpaceColor[gGenericSpaceCount][2] = Integer.parseInt(tokens[Count++].trim());	
						
						gGenericSpaceCount++;
					}
					
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    /**
	     * Reads rows of id and value and stores each value in gPlayerTable.m_Exp at its id;
	     * entries not named in the file are not cleared.
	     */
	    public static void ReadPlayerTable()
		{
	    	String sdcardDir = Environment.getExternalStorageDirectory().getPath();
	    	String pathToSettings = sdcardDir+"/armada/playertable.csv";
	    	File pathToAppFolder = new File(pathToSettings);
	    	
	   		DataInputStream in = null;	
	   		BufferedReader Reader = null;
	
	   		InputStream iFile;
	   		InputStreamReader isReader;
	   		
	   		String Line;
	   		int FileFlag = 0;
			
	   		if( gResourceLoad == 1 )
	   		{
				iFile = gActivity.getResources().openRawResource(R.raw.playertable);
				isReader = new InputStreamReader(iFile);
				Reader = new BufferedReader(isReader);
				FileFlag = 1;
	   		}
	   		else
	   		{
				try
				{
					FileInputStream fin = new FileInputStream(pathToAppFolder);
					BufferedInputStream bis = new BufferedInputStream(fin);
					in = new DataInputStream(bis);	
				}
				catch (FileNotFoundException e) 
				{
					iFile = gActivity.getResources().openRawResource(R.raw.playertable); //Open the Real file
					isReader = new InputStreamReader(iFile);
					Reader = new BufferedReader(isReader);
					FileFlag = 1;
				}
	   		}
			
			try
			{
				int Index = 0;
				
				if( FileFlag == 1 )
					Line = Reader.readLine();
				else
					Line = in.readLine();
				
				if (Line != null)
					Line = null;
				else
					return;
				
				while (true)
				{
					if( FileFlag == 1 )
						Line = Reader.readLine();
					else
						Line = in.readLine();
					
					if (Line == null)
						break;
					
					
					String[] tokens = ParseLine(Line);
					
					int Count = 0;
						Index = Integer.parseInt(tokens[Count++].trim());
							
						gPlayerTable.m_Exp[Index] = Integer.parseInt(tokens[Count++].trim());
				}
	    	}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Close(FileFlag == 1 ? Reader : in);
			}
		}
	    
	    //Draws the border frame around a puzzle area, the corners and edges come from texture 10
	    public static void DrawPuzzleBorder(int x, int y, int w, int h)
	    {
	    	// The frame sits 7 pixels outside the rectangle spanning x..x+w and y-h..y. With
	    	// x=100, y=300, w=100, h=60: BorderX 93, BorderY 307, InnerW 86 and InnerH 46 put the
	    	// 14-pixel corners at x 93 and 193 and y 293 and 233.
	    	int BorderX = x - 7;
	    	int BorderY = y + 7;
	    	int InnerW = w - 14;
	    	int InnerH = h - 14;
	    	
	    	//Corners
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-14,14.0f,14.0f,977.0f,1.0f,14.0f,14.0f,-1);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+InnerW,BorderY-14,14.0f,14.0f,1009.0f,1.0f,14.0f,14.0f,-1);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-28-InnerH,14.0f,14.0f,977.0f,33.0f,14.0f,14.0f,-1);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+InnerW,BorderY-28-InnerH,14.0f,14.0f,1009.0f,33.0f,14.0f,14.0f,-1);
	    	
	    	//Top and bottom edges
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14,BorderY-7,InnerW,7.0f,993.0f,1.0f,14.0f,7.0f,-1);
	    	// Both horizontal edges stretch a 14-pixel-wide source strip across InnerW pixels
	    	// between the corners, and the side edges stretch theirs over InnerH.
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14,BorderY-29-InnerH,InnerW,7.0f,993.0f,41.0f,14.0f,7.0f,-1);
	    	
	    	//Left and right edges
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-14-InnerH,7.0f,InnerH,977.0f,17.0f,7.0f,14.0f,-1);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+8+InnerW,BorderY-14-InnerH,7.0f,InnerH,1017.0f,17.0f,7.0f,14.0f,-1);
	    }
	    
	    //Draws a tinted border frame and fills the inside with a translucent dark box
	    public static void DrawBox(int x, int y, int w, int h, int Color)
	    {
	    	// Same frame as DrawPuzzleBorder but with every piece tinted by Color, and the inner
	    	// size uses 15 instead of 14, so for equal arguments the frame comes out one pixel
	    	// smaller in each direction.
	    	int BorderX = x - 7;
	    	int BorderY = y + 7;
	    	int InnerW = w - 15;
	    	int InnerH = h - 15;
	    	
	    	//Corners
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-14,14.0f,14.0f,977.0f,1.0f,14.0f,14.0f,Color);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+InnerW,BorderY-14,14.0f,14.0f,1009.0f,1.0f,14.0f,14.0f,Color);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-28-InnerH,14.0f,14.0f,977.0f,33.0f,14.0f,14.0f,Color);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+InnerW,BorderY-28-InnerH,14.0f,14.0f,1009.0f,33.0f,14.0f,14.0f,Color);
	    	
	    	//Top and bottom edges
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14,BorderY-7,InnerW,7.0f,993.0f,1.0f,14.0f,7.0f,Color);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14,BorderY-29-InnerH,InnerW,7.0f,993.0f,41.0f,14.0f,7.0f,Color);
	    	
	    	//Left and right edges
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX,BorderY-14-InnerH,7.0f,InnerH,977.0f,17.0f,7.0f,14.0f,Color);
	    	gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,BorderX+14+8+InnerW,BorderY-14-InnerH,7.0f,InnerH,1017.0f,17.0f,7.0f,14.0f,Color);
	    	
	    	//Translucent background fill
	    	int FillH = InnerH + 15;
	    	// BorderX+7 is x and BorderY-7-FillH is y-h, and since FillH equals h and InnerW+15
	    	// equals w, the fill covers exactly the box rectangle inside the frame.
	    	gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,BorderX+7,BorderY-7-FillH,InnerW+15,FillH,0.0f,0.0f,1.0f,1.0f,0x88000000);
	    }

}
