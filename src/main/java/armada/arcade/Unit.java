/*
 * Models one arena unit (an enemy, drone, NPC, asteroid, or a player, which is a Player subtype
 * recognised by m_Type) with its position, stats, timers and AI state, while caps and weapon
 * values come from its UnitTable row m_UT and the global weapon-system table. Update runs each
 * frame: timers first, regen and targeting every 30 frames, then steering, firing, turning, speed
 * easing, map clamping, collisions and animation. ApplyDamage drains shield, then armor-reduced
 * hull, and on a non-player kill calls TriggerDeath for scoring, missions, splits, spawns and
 * drops before removing the unit. Render draws it relative to the camera. SetUnitIndex must run
 * before any stat getter, because Clear leaves m_UT alone.
 */
package armada.arcade;

import android.util.FloatMath;

/*
** ******************************************************************************
** 
** Unit.java:  Unit class
** Contains data and functionality for game units
**
** ******************************************************************************
*/

class Unit
{

	/**
	 * Update returns at once when this reads 0 after buff processing or after collision handling,
	 * so a unit switched off during those calls does no more work that frame.
	 */
	int m_Active;  // is it in use
	/**
	 * Added to the frame number before the modulo tests in Update, so units with different IDs
	 * spread their 30-frame slow work and 5-frame collision checks over different frames.
	 */
	int m_ID; // unit ID

	/**
	 * Unit-length heading read from the angle slope tables; movement, shot direction and the
	 * engine trail use it. Clear leaves it at (0,1), so it is never a zero vector before the first
	 * turn.
	 */
	Point m_Slope = new Point();  // Unit slope
	/**
	 * Knock-back velocity added on top of speed-driven motion; Update adds it each frame and
	 * shrinks it by 5%, zeroing it once its magnitude is 1 or less.
	 */
	Point m_Velocity = new Point();  // Movement custom velocity
	int m_Index;  // Unit table index
	int m_Boss;  // is this a boss?
	float m_x, m_y;  // position

	/**
	 * m_Facing is where the sprite points and shots leave; m_DestFacing is the steering goal
	 * reached at the turn rate. m_MoveFacing is the travel heading for players and AiType 2 and
	 * also offsets race 7 spin; m_DestMoveFacing is the goal for a player's travel heading.
	 */
	int m_Facing, m_DestMoveFacing, m_MoveFacing, m_DestFacing;  // Facing in degrees

	/**
	 * When 1, Update and Render do nothing, ApplyDamage ignores hits on a player, and TriggerDeath
	 * will not credit a player killer. A player's death sets it to 1.
	 */
	int m_Spawn;  // Spawning in

	/**
	 * Offset added to the follow point when trailing an owner; re-rolled within -150..149 on each
	 * axis whenever the unit gets inside its stop radius with a nonzero AiType.
	 */
	float m_DestX, m_DestY; //misc movement offset

	/**
	 * Eased toward m_DestSpeed each frame, 0.2 up and 0.3 down, then used as the distance moved
	 * along m_Slope per frame.
	 */
	float m_Speed; //current speed
	/**
	 * Base value; GetMaxSpeed scales it by the speed buff and GAMESCALE. Broken asteroid pieces
	 * get 3 to 8, or 8 to 13 when pushed.
	 */
	float m_MaxSpeed; // maximum speed
	float m_DestSpeed;

	/**
	 * Update and TriggerDeath branch on the values 1, 4, 8, 55 and 100; the 0 from Clear matches
	 * none of them.
	 */
	int m_MissionID; //required for certain mission ai behaviors
	int m_AttackFlag;
	/**
	 * When set on a non-player, steering is relative to this unit; with m_CaptureStun at 1 the
	 * owner drags this unit and receives a buff from it each frame.
	 */
	Unit m_Owner;  // Who this unit follows

	/**
	 * Selects the turning rule in Update: 0 turns at the full rate, 1 and 4 at a third (4 also
	 * sweeps the goal), 2 spins to face the target or owner while travel turns slowly, 3 turns 10
	 * per frame. Players are forced to 3.
	 */
	int m_AiType;  // rotation movement type
	/**
	 * Selects where a unit with a target heads and how it returns home: 1 steers for the spawn
	 * point, 2 orbits the target at a wide re-rolled offset, 3 circles close on a leash, and any
	 * other value flies straight at the target.
	 */
	int m_AiType2;  // other movement type
	/**
	 * Filled by Globals.gUnits.AcquireTarget; steering, lead aiming and AiType 2 facing read it,
	 * and each of those paths checks it for null first.
	 */
	Unit m_Target;  // Current Target

	Unit m_FriendlyTarget; //for friendly drones

	/**
	 * Compared with Globals.UNIT_PLAYER; when equal, the code casts this to Player, so only Player
	 * objects may carry that value.
	 */
	int m_Type;  // 0 for foe, 1 for player

	//NPC SHOP INFORMATION
	int m_ShopType;
	/**
	 * Allocated and filled once in the constructor; Clear leaves both arrays and their entries
	 * untouched.
	 */
	Item m_ShopItems[];
	ItemCost m_ItemCost[];

	//Energy / Shields / Hull
	int m_Shield; //Shield
	int m_Hull; //Hull
	/**
	 * Cap returned by GetHullMax. Clear sets 100; copies spawned in TriggerDeath and ApplyDamage
	 * and on-death drones overwrite it with their computed hull.
	 */
	int m_HullMax;
	int m_Energy; //Energy
	
	/**
	 * DoAnimation advances m_FCurrentAnimFrame by m_AnimSpeed and truncates it into
	 * m_CurrentAnimFrame; Render turns the integer frame and the set into texture coordinates.
	 */
	int m_CurrentAnimSet;  // Animation set
	int m_CurrentAnimFrame;  // What frame of the current animation set
	float m_FCurrentAnimFrame;  // What frame of the current animation set
	int m_DestAnimFrame;  // Frame the animation runs to
	float m_AnimSpeed;

	//Weapon information
	int[] m_WeaponSystemCoolDown = new int[4];

	/**
	 * Team 2 also appears: such units skip slow-tick target acquisition, and the rescue mission
	 * looks up its unit on team 2.
	 */
	int m_Team;  // 0 for the player side, 1 for aliens
	/**
	 * Set to 1 after a weapon fires; DoAnimation may then start an extra animation set and put the
	 * state back to 0.
	 */
	int m_State;  // Animation state
	/**
	 * Feeds damage, enemy shot speed, armor, enemy main-weapon cooldown and kill experience.
	 */
	int m_Level;  // Unit level


	/**
	 * Clear sets 1; units spawned by a boss death or by the index 632 hull threshold get 0.
	 */
	int m_RangeDeleteFlag;

	/**
	 * Clear sets -1; a rescued mission unit takes the player's value.
	 */
	int m_SpawnCircle;  // What spawn point (campaign) it initially spawned from
	/**
	 * Home point for AiType2 steering. Broken asteroid pieces get one 10000 units out along their
	 * launch direction, so heading home keeps them flying straight.
	 */
	float m_SpawnX, m_SpawnY;  //Spawn location
	float m_PushAmount;

	/**
	 * ApplyDamage sets 5, and each 30-frame slow tick takes 1 off, so out-of-combat regen returns
	 * 121 to 150 frames after the last damaging hit, depending on where the hit falls between
	 * ticks.
	 */
	int m_CombatTimer;  //When 0, out of combat regen applies
	/**
	 * Set to 30 on damage and lowered every frame; Render adds a flash with alpha of timer/30
	 * times 0.5, which is 50% on the hit frame and fades to none.
	 */
	int m_HitTimer;  //Flash when hit
	/**
	 * While above 0, ApplyDamage ignores the hit entirely. It is set to 90 when a player takes
	 * damage, to 30 on hits to non-players on team 0, and held at 30 while stunned, captured or
	 * acting as a shop. Update lowers it each frame, and Render blinks players by it.
	 */
	int m_ImmuneTimer;  //blinking when immune
	/**
	 * Set to 5 by ApplyDamage and lowered on slow ticks, like m_CombatTimer.
	 */
	int m_InfoTimer;

	/**
	 * Per-axis draw scale multiplied into the table size; m_ScaleX also feeds m_FinalScale when
	 * SetFinalScale runs.
	 */
	float m_ScaleX, m_ScaleY;  //scale
	/**
	 * Half the scaled drawn size, used as a radius for lead aiming, orbit distances, capture
	 * spacing, planet collision and the stun ring.
	 */
	float m_FinalScale;  //scale

	/**
	 * Multiply the table colour channels in Render; the 1.0 from Clear leaves them unchanged.
	 */
	float m_ColorMultR, m_ColorMultG, m_ColorMultB, m_ColorMultA;  //used for colorizing

	/**
	 * When 1, every ordinary hit deals exactly 1, a kill scores 1 instead of 10 and drops a credit
	 * only 25% of the time, and the hull-threshold voice and spawn checks are skipped.
	 */
	int m_Asteroid;  // Asteroid flag

	/**
	 * Clear re-initialises it and links it back to this unit; Update processes it on slow ticks,
	 * and its stun, cloak, speed, armor-pierce, attack-speed and regen-disable values feed the
	 * getters, Update and Render.
	 */
	Buffs m_Buffs = new Buffs();  // Buffs

	/**
	 * When 1, the unit stops, loses its tilt, and skips random wander and home turning.
	 */
	int m_ChatFlag;  //chat flag
	/**
	 * On death, the player's m_NPCActive entry at this index is set to 1.
	 */
	int m_NPCChatIndex;  //set to NPC index from the spawnpoint we spawn from, set to -1 by default
	/**
	 * 1 marks units spawned by a boss death or a hull threshold: they skip the boss credit burst
	 * and the index 621 split, and a boss carrying it waits 30 frames between main shots instead
	 * of 13.
	 */
	int m_DeathSpawn;

	/**
	 * Non-player tilt, kept within -3..3 and chosen from the turn direction; Render maps it to
	 * texture columns.
	 */
	int m_TiltFrame;  //tilt animation frame

	/**
	 * Lowered each frame while positive; reaching 0 removes the unit from Globals.gUnits.
	 */
	int m_WarpOutTimer;  //warp out timer
	/**
	 * Counts frames while not spawning; drives the AiType 4 sweep and the race 7 spin and frame
	 * choice.
	 */
	int m_Timer;  //Unit temp timer

	/**
	 * Texture id for non-player sprites; players always draw from texture 9.
	 */
	int m_Texture;

	/**
	 * Row of Globals.gUnitTable holding base stats, textures and weapon slots; Update reloads it
	 * from m_Index every frame.
	 */
	UnitTable m_UT;

	int m_Targetable;  //Is this a targetable unit?

	/**
	 * When 1, AI, firing and movement are skipped, the unit is held still and immune, and an owner
	 * drags it.
	 */
	int m_CaptureStun;  //captured / stunned flag

	/**
	 * Orbit offset for AiType2 2 and 3: the angle steps around the target, and X/Y hold the
	 * slope-table vector scaled by the orbit radius.
	 */
	int m_OffsetAngle;
	float m_OffsetX;
	float m_OffsetY;

	
/*
** ***************************************************************************
** Unit()
** 
** Constructor for unit class.
**
** ***************************************************************************
*/
	Unit()
	{
		// m_Slope, m_Velocity and m_Buffs come from field initializers, which run before this
		// body, so the Clear reached through Init can write into them; the loop afterwards gives
		// each shop slot its own Item and ItemCost.
		m_ShopItems = new Item[Globals.MAX_SHOPITEMS];
		m_ItemCost = new ItemCost[Globals.MAX_SHOPITEMS];

		Init();

		for(int i = 0; i < Globals.MAX_SHOPITEMS; i++)
		{
			m_ShopItems[i] = new Item();
			m_ItemCost[i] = new ItemCost();
		}
	}
	
	/**
	 * Init and Reset both only call Clear, so neither reloads m_UT; stat getters still need
	 * SetUnitIndex.
	 */
	void Init()
	{
		Clear();
	}
	
	
	
	
	/**
	 * All three resistances return 0, so in ApplyDamage TotalDamage equals Damage; a value R would
	 * cut it by R percent, e.g. 25 turns 8 into 8 - 2 = 6.
	 */
	int GetBoltRes()
	{
		return 0;
	}

	int GetMissileRes()
	{
		return 0;
	}

	int GetLaserRes()
	{
		return 0;
	}

	int GetArmorPierce()
	{
		return 0;
	}

	
	void Reset()
	{
		Clear();
	}
	
	/**
	 * Restores defaults: 100 shield, hull, hull cap and energy, max speed 3, team 1, spawn circle
	 * and chat index -1, unit scale and colours, and timers and cooldowns at 0. m_ID, m_UT, the
	 * spawn point and the shop arrays keep their values.
	 */
	void Clear()
	{
		m_Active = 0;
		m_Index = 0;
		m_Boss = 0;
		m_x = 0;
		m_y = 0;

		m_Velocity.x = 0;
		m_Velocity.y = 0;

		m_Slope.x = 0;
		m_Slope.y = 1;

		m_Facing = 0;
		m_DestMoveFacing = 0;
		m_MoveFacing = 0;
		m_DestFacing = 0;

		m_Spawn = 0;
		m_DestX = 0;
		m_DestY = 0; //misc movement offset

		m_Speed = 0; //current speed
		m_MaxSpeed = 3; // maximum speed
		m_DestSpeed = 0;

		m_MissionID = 0; //Mission ID
		m_AiType = 0;
		m_AiType2 = 0;

		m_Target = null;
		m_FriendlyTarget = null;
		m_Owner = null;

		m_Type = 0;

		//NPC SHOP INFORMATION
		m_ShopType = 0;

		//Energy / Shields / Hull
		m_Shield = 100;
		m_Hull = 100;
		m_HullMax = 100;
		m_Energy = 100;

		//Animation information
		m_CurrentAnimSet = 0;
		m_CurrentAnimFrame = 0;
		m_FCurrentAnimFrame = 0;
		m_DestAnimFrame = 0;

		m_AnimSpeed = 1.0f;

		//Weapon information
		for(int i = 0; i < 4; i++)
		{
			m_WeaponSystemCoolDown[i] = 0;
		}

		m_Team = 1;
		m_State = 0;
		m_Level = 0;

		m_SpawnCircle = -1;

		m_CombatTimer = 0;
		m_HitTimer = 0;
		m_InfoTimer = 0;

		m_ScaleX = 1.0f;
		m_ScaleY = 1.0f;

		m_ColorMultR = 1.0f;
		m_ColorMultG = 1.0f;
		m_ColorMultB = 1.0f;
		m_ColorMultA = 1.0f;

		m_Buffs.Init();
		// Set after Init so the buff set points back to this unit whatever Init leaves there.
		m_Buffs.m_Target = this;

		m_TiltFrame = 0;

		m_NPCChatIndex = -1;
		m_ChatFlag = 0;

		m_WarpOutTimer = 0;
		m_ImmuneTimer = 0;

		m_Timer = 0;

		m_Asteroid = 0;
		m_Targetable = 1;

		m_FinalScale = 1.0f;
		
		m_Texture = 0;

		m_OffsetX = 0.0f;
		m_OffsetY = 0.0f;
		m_OffsetAngle = 0;

		m_AttackFlag = 1;
		m_RangeDeleteFlag = 1;

		m_CaptureStun = 0;
		m_DeathSpawn = 0;
		m_PushAmount = 1;
	}

	/**
	 * Maps 500..503 to 0..3 and 600..659 to 4..63, or returns -1.
	 */
	int GetResearchIndex()
	{
		if(m_Index >= 500 && m_Index <= 503)
		{
			return m_Index - 500;
		}
		if(m_Index >= 600 && m_Index <= 659)
		{
			return m_Index - 600 + 4;
		}
		return -1;
	}
	
	
	/**
	 * Only lowers values: with a cap of 100, hull 130 becomes 100, while 40 or -5 stay as they
	 * are.
	 */
	void CheckLimits()
	{
		int HullMax = GetHullMax();
		if(m_Hull > HullMax)
		{
			m_Hull = HullMax;
		}
		int ShieldMax = GetShieldMax();
		if(m_Shield > ShieldMax)
		{
			m_Shield = ShieldMax;
		}
		int EnergyMax = GetEnergyMax();
		if(m_Energy > EnergyMax)
		{
			m_Energy = EnergyMax;
		}
	}
	
	/**
	 * Tests the index range, not m_Asteroid, so index 410 returns 1 even when the flag is 0.
	 */
	int IsAsteroid()
	{
		if(m_Index >= 400 && m_Index <= 414) return 1;
		return 0;
	}
	
	/**
	 * Stores the table row and refills shield, hull and energy to their caps; hull takes
	 * m_HullMax, not the table hull. m_Index is not changed here, and Update reloads m_UT from
	 * m_Index, so the two must agree or the next frame swaps the row.
	 */
	void SetUnitIndex(int Index)
	{
		m_UT = Globals.gUnitTable[Index];
		
		//reset for attribute changes
		m_Shield = GetShieldMax();
		m_Hull = GetHullMax();
		m_Energy = GetEnergyMax();
		
		// m_FinalScale is not refreshed when m_ScaleX changes later, as spawned copies do, unless
		// this runs again.
		SetFinalScale();
	}
	
	void SetFinalScale()
	{
		// Example: size 40, scale 1 and GAMESCALE 1 give 20, half the drawn width.
		m_FinalScale = (m_UT.m_Size * m_ScaleX * Globals.GAMESCALE * 0.5f);
	}
	
	/**
	 * Both bonus getters return 0, so the experience scaling in TriggerDeath multiplies by 1.
	 */
	float GetExpBonusPercent()
	{
		float ExpPercent = 0.0f;
		
		return ExpPercent;
	}
	
	float GetCreditBonusPercent()
	{
		float CreditPercent = 0;
		
		return CreditPercent;
	}
		
	//shot prediction
	void GetPredictionShot(Point Slope, float ShotSpeed)
	{
		// Writes a unit aim vector into Slope. Flight time is the distance to a point offset from
		// the target by this unit's slope times m_FinalScale, divided by ShotSpeed; the aim is the
		// target advanced along its move facing by speed times that time. Example: 100 away at
		// ShotSpeed 10 gives 10 frames, so a target moving 2 is led 20 units. With no target,
		// Slope is left as passed.
		if(m_Target != null)
		{
			Slope.SetAngle(m_Target.m_MoveFacing);
			float dx = (m_Target.m_x+m_Slope.x*m_FinalScale) - m_x;
			float dy = (m_Target.m_y+m_Slope.y*m_FinalScale) - m_y;
			float Distance = Point.Magnitude(dx,dy);
		
			float Time = Distance / ShotSpeed;
		
			float tx = m_Target.m_x + (Slope.x * m_Target.m_Speed * Time);
			float ty = m_Target.m_y + (Slope.y * m_Target.m_Speed * Time);
	
			tx -= m_x;
			ty -= m_y;
			
			Distance = Point.Magnitude(tx,ty);
			
			Point.Magnitude(tx-m_x, ty-m_y);
			
			tx /= Distance;
			ty /= Distance;
			
			Slope.x = tx;
			Slope.y = ty;
		}
	}
	
	//crit chance
	int GetCritChance()
	{
		int CritChance = 0;
		// Crit chance, crit damage and steals come only from the slot 0 weapon's table entry;
		// GetWeaponSystemType and GetWeaponSystemLevel turn negative slot entries into index 0.
		WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
		//unit crit chance

		CritChance = WeaponSystem.m_CritChance;

		return CritChance;
	}

	//crit damage percent
	float GetCritDamagePercent()
	{
		float CritDamagePercent = 1.0f; //100%

		WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
		//unit crit damage

		CritDamagePercent = WeaponSystem.m_CritDamagePercent;

		return CritDamagePercent;
	}
	
	//min weapon system damage
	int GetDamageMin()
	{
		// Example: level 7 at difficulty 1 gives 7/3 + 1 + 1 = 4; a team 0 unit then adds the slot
		// 0 weapon's damage.
		int Damage = 0;
		Damage = (m_Level / 3) + 1;

		Damage += Globals.gWave.m_Difficulty;

		//player side adds the weapon system damage
		if(m_Team == 0)
		{
			WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];

			Damage += WeaponSystem.m_Damage;
		}

		return Damage;
	}

	//max weapon system damage
	int GetDamageMax()
	{
		// Same base as the minimum; only team 0 adds damage plus range, so other teams get min
		// equal to max. With a base of 4, weapon damage 6 and range 3, the span is 10 to 13.
		int Damage = 0;
		Damage = (m_Level / 3) + 1;

		Damage += Globals.gWave.m_Difficulty;

		//player side adds the weapon system damage
		if(m_Team == 0)
		{
			WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];

			Damage += WeaponSystem.m_Damage + WeaponSystem.m_DamageRange;
		}

		return Damage;
	}

	//shot velocity
	float GetShotSpeed()
	{
		// Team 0 uses the slot 0 weapon's table speed; other teams compute it from level and
		// difficulty.
		float Speed = 0;

		//friendlies get certain shot speed based on weapon system
		if(m_Team == 0)
		{
			WeaponSystem w = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
			Speed = w.m_Speed;
		}
		else
		{
			//computer, speed depends on level and difficulty
			int ShotSpeed = (m_Level / (4 - Globals.gWave.m_Difficulty)) + 5;
			// Enemy speed is level / (4 - difficulty) + 5, then +1 at difficulty 2, or -1 when
			// already 6 or more, capped at 10. Level 6 at difficulty 1 gives 7, then 6; at
			// difficulty 2 it gives 8, then 9.
			if(Globals.gWave.m_Difficulty == 2)
			{
				ShotSpeed ++;
			}
			else if(ShotSpeed >= 6)
			{
				ShotSpeed --;
			}
			if(ShotSpeed > 10)
			{
				ShotSpeed = 10;
			}
			// Bosses replace it with a random value from 4 + d to 7 + 2d for difficulty d; at d =
			// 1 that is 5 to 9.
			if(m_Boss == 1)
			{
				ShotSpeed = Globals.gRandomSynced.nextInt(Globals.gWave.m_Difficulty + 4) + 4 + Globals.gWave.m_Difficulty;
			}
			Speed = ShotSpeed;
		}

		return Speed;
	}


	//Shield Max
	int GetShieldMax()
	{
		// The level term is multiplied by 0, so the cap is the table shield.
		int Shield = m_UT.m_Shield + (int) (m_Level * 0.00f);
		return Shield;
	}

	
	//Hull Max
	int GetHullMax()
	{
		// The value returned is m_HullMax, so the cap follows whatever was last stored there, not
		// the table hull.
		int i = m_UT.m_Hull + (int) (m_Level * 0.00f);
		
		return m_HullMax;
	}

	//Energy Max
	int GetEnergyMax()
	{
		// As with shield, the level term adds nothing, so the cap is the table energy.
		return m_UT.m_Energy + (int) ((float)m_Level * 0.00f);
	}

	float GetMaxSpeed()
	{		
		// Example: base 3 with m_SpeedPercent -0.5 gives 1.5 times GAMESCALE; a buff below -1
		// would go negative and is clamped to 0.
		float Speed = m_MaxSpeed * (1.0f + m_Buffs.m_SpeedPercent) * Globals.GAMESCALE;
		
		if(Speed < 0)
			Speed = 0;
		
		return Speed;
	}

	//overall armor
	int GetArmor()
	{
		// Table armor plus a quarter of the level, truncated, minus the buff's armor pierce; level
		// 10 adds 2. The result may be negative, which raises spill-over hull damage in
		// ApplyDamage.
		int Armor = m_UT.m_Armor + (int) (0.25f * m_Level);
		Armor -= m_Buffs.m_ArmorPierce;

		return Armor;
	}

	//Shield Regen
	int GetShieldRegen()
	{
		// Regen values are added once per 30-frame slow tick in Update.
		int ShieldRegen = 0;
		ShieldRegen = m_UT.m_ShieldRegen;

		return ShieldRegen;
	}

	//Hull Regen
	int GetHullRegen()
	{
		return m_UT.m_HullRegen;
	}

	//Energy Regen
	int GetEnergyRegen()
	{
		return m_UT.m_EnergyRegen;
	}

	//Shield Regen Out of Combat
	int GetOShieldRegen()
	{
		// Returns the table's out-of-combat value for this resource; Update adds it on slow ticks
		// only while m_CombatTimer is 0.
		float f;
		f = 0.01f * GetShieldMax();
		
		return m_UT.m_OShieldRegen;
	}

	//Hull Regen Out of Combat
	int GetOHullRegen()
	{
		float f;
		f = 0.01f * GetHullMax();

		return m_UT.m_OHullRegen;
	}

	//Energy Regen Out of Combat
	int GetOEnergyRegen()
	{
		float f;

		f = 0.01f * GetEnergyMax();

		return m_UT.m_OEnergyRegen;
	}

	
	//Weapon System Type
	int GetWeaponSystemType(int Index)
	{
		//default weapon system
		return (m_UT.m_WeaponSystemType[Index] < 0) ? 0 : m_UT.m_WeaponSystemType[Index];
	}
	
	//returns what level the weapon system is as an index
	int GetWeaponSystemLevel(int Index)
	{
		//default weapon system
		return (m_UT.m_WeaponSystemLevel[Index] < 0) ? 0 : m_UT.m_WeaponSystemLevel[Index];
	}
		
	int GetTurnRate()
	{
		// Turn rate handed to Point.PointAt; AiType 1, 2 and 4 use a third of it with integer
		// division, so 5 becomes 1.
		int TurnRate = m_UT.m_TurnRate;
		return TurnRate;
	}
	
	//return cooldown speed of the specific additional system
	int GetWeaponSystemCooldownRate(int Index)
	{
		// Frames between shots, from the weapon table. For slot 0, a positive attack-speed buff
		// shortens it: the factor is 1 minus the buff, clamped to 0.25..1.75. Cooldown 20 with a
		// +0.25 buff gives 20 x 0.75 = 15; the result is never below 1.
		int Cooldown = 0;

		Cooldown = Globals.gWeaponSystems[GetWeaponSystemType(Index)][GetWeaponSystemLevel(Index)].m_Cooldown;

		if(Index == 0)
		{
			//main weapon system, modified by attack speed buffs
			float AttackSpeedPercent = -m_Buffs.m_AttackSpeedPercent;

			if(AttackSpeedPercent > 0.75f) AttackSpeedPercent = 0.75f;
			if(AttackSpeedPercent < -0.75f) AttackSpeedPercent = -0.75f;

			AttackSpeedPercent += 1.0f;

			Cooldown = (int) ((float)Cooldown * AttackSpeedPercent);

			if(Cooldown < 1)
			{
				Cooldown = 1;
			}
		}
		return Cooldown;
	}

	//return range of main weapon system
	float GetWeaponSystemRange()
	{
		//unit range bonuses, like for bosses
		float Range = 0.0f;

		// Bosses reach 200 beyond their weapon's table range.
		Range = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_Range;

		if(m_Boss == 1)
		{
			Range += 200.0f;
		}

		return Range;
	}


	//shield steal percent
	float GetShieldSteal()
	{
		// Fractions that ApplyDamage multiplies into the shield, hull and energy damage dealt, to
		// give back to the attacker.
		float Steal = 0.0f;

		WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
		Steal = WeaponSystem.m_ShieldSteal;

		return Steal;
	}

	//hull steal percent
	float GetHullSteal()
	{
		float Steal = 0.0f;
		WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
		//unit steal
		Steal = WeaponSystem.m_HullSteal;

		return Steal;
	}

	//energy steal percent
	float GetEnergySteal()
	{
		float Steal = 0.0f;

		WeaponSystem WeaponSystem = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];

		Steal = WeaponSystem.m_EnergySteal;

		return Steal;
	}

	
	/**
	 * Runs once when a non-player unit dies, called from ApplyDamage before Remove, so this unit's
	 * position and fields are still intact. Push is 1 when the killing hit carried direct hull
	 * damage, which throws broken asteroid pieces away from Source.
	 */
	void TriggerDeath(Unit Source, int Push)
	{
		

		Player p = null;
		// A respawning player gets no credit; otherwise p keeps the killing player for score, the
		// kill multiplier and experience.
		if(Source != null && Source.m_Type == Globals.UNIT_PLAYER)
		{
			if(Source.m_Spawn == 1)
			{
				Source = null;
			}
			else
			{
				p = (Player)Source;
				if(m_Asteroid == 1)
				{
					Globals.gAchievements.AsteroidDestroyCompleted();
				}
				else
				{
					//got an alien kill
					Globals.gAchievements.AlienDestroyCompleted();
				}
			}
		}

		//score for the kill
		if(m_Type != Globals.UNIT_PLAYER)
		{
			if(p != null)
			{
				if(m_Asteroid == 0)
				{
					// Starbase defense pays 5 score plus 5 credits per non-asteroid kill; other
					// modes pay 10 score. Asteroids always score 1.
					if(Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
					{
						Globals.gWave.AddScore(p, 5);
						p.AddCredit(5);
					}
					else
					{
						Globals.gWave.AddScore(p, 10);					
					}
					Globals.gWave.m_KillCount++;
					Globals.gAchievements.AlienBountyCompleted(Globals.gWave.m_KillCount);

					//kill multiplier
					p.m_Killed = 30;
					p.m_KillMult ++;
				}
				else
				{
					Globals.gWave.AddScore(p, 1);
				}
			}
			else if(Source != null && Source.m_Team == 0)
			{
				
			}
		}

		// Miniboss kills pay 300 to each player who is not respawning, whoever landed the hit.
		if(m_Boss == 1 && Globals.gWave.m_GameType == Globals.GAMETYPE_MINIBOSS)
		{
			if(Globals.gPlayer.m_Spawn == 0)
			{
				Globals.gWave.AddScore(Globals.gPlayer, 300);
			}
			if(Globals.gPlayer2.m_Spawn == 0)
			{
				Globals.gWave.AddScore(Globals.gPlayer2, 300);
			}
		}
		
		
		
		//boss death spawn
		if(m_Boss == 1)
		{

			//credits explode on boss kill
			if(m_DeathSpawn == 0)
			{
				// 40 credit drops, skipped for death-spawned copies and when the boss is more than
				// MAPSIZE + 300 from the universe centre. A roll of 0–49 gives type 0, 50–84 type
				// 1 and 85–99 type 2; outside race 7 type 0 becomes 1, giving 85% type 1 and 15%
				// type 2.
				for(int i = 0; i < 40; i++)
				{				
					float sx = Globals.gUniverseCenter.x - m_x;
					float sy = Globals.gUniverseCenter.y - m_y;
					float Magnitude = Point.Magnitude(sx, sy);
		
					if(Magnitude <= Globals.MAPSIZE + 300)
					{
						int ctype;
						int r = Globals.gRandomSynced.nextInt(100);
			
						if(r < 50)
						{
							ctype = 0;
						}
						else if(r < 85)
						{
							ctype = 1;
						}
						else
						{
							ctype = 2;
						}
						
						//credit type 0 only drops from race 7
						if(m_UT.m_Race != 7)
						{
							if(ctype == 0)
							{
								ctype = 1;
							}
						}
						
						GameItem gameitem = Globals.gGameItems.AddCredit(ctype, m_x, m_y, 20);
						
						if(gameitem != null)
						{
							// Credits from a boss within 50 of the map edge or beyond are thrown
							// back toward the centre within ±30 degrees at overshoot/14 plus up to
							// 1. A boss 80 past MAPSIZE - 50 throws them at about 5.7 to 6.7.
							if(Magnitude > Globals.MAPSIZE - 50)
							{
								float dis = Magnitude - (Globals.MAPSIZE-50);
								
								float angle = Point.GetAngle(sx, sy);
								
								angle += (float)(Globals.gRandomSynced.nextInt(60+1) - 30);
								
								if(angle < 0)
									angle += 360;
								if(angle > 360)
									angle -= 360;
					
								gameitem.m_Slope.x = Globals.gAngleSlopeTableX[(int) angle];
								gameitem.m_Slope.y = Globals.gAngleSlopeTableY[(int) angle];
								gameitem.m_Speed = (dis / 14.0f) + Globals.gRandomSynced.nextFloat();
							}
						}
					}
				}
			}
			
			// Index 621 splits into 3 half-size level 1 copies, each with 4 times its table hull
			// as both hull and cap, no shield, and m_DeathSpawn 1 so they neither split nor burst
			// credits again. Table hull 50 gives 200.
			if(m_Index == 621)
			{
				if(m_DeathSpawn == 0)
				{
					for(int i = 0; i < 3; i++)
					{
						int r = Globals.gRandomSynced.nextInt(360);
						
						float sx = Globals.gAngleSlopeTableX[r];
						float sy = Globals.gAngleSlopeTableY[r];
						
						Unit u = Globals.gUnits.Add(621, 0, m_x + i, m_y);
						
						u.m_Boss = 1;
						u.m_SpawnX = 0;
						u.m_SpawnY = 0;
						
						// Each copy is moved 10 units along a random heading; its x also shifts by
						// the loop index, 0 to 2.
						u.m_x += sx * 10;
						u.m_y += sy * 10;
						u.m_Level = 1;
		
						u.m_Hull = 400;
						u.m_Hull = (int) ((float)u.m_Hull * u.m_UT.m_Hull * 0.01f);
						u.m_HullMax = u.m_Hull;
						u.m_Shield = 0;
						
						u.m_ScaleX = 0.5f;
						u.m_ScaleY = 0.5f;

						u.m_DeathSpawn = 1;
						u.m_RangeDeleteFlag = 0;
					}
				}
			}
			
		}
		
		//large asteroids break up into smaller ones
		if(m_UT.m_Race == 7 && (m_Index >= 400 && m_Index <=403))
		{
			// Race 7 indices 400–403 break into 2 to 4 pieces of index +4 (404–407) on the dying
			// rock's team.
			int num = Globals.gRandomSynced.nextInt(3) + 2;
			for(int i = 0; i < num; i++)
			{
				//spawn smaller asteroids
				Unit u = Globals.gUnits.Add(m_Index+(404-400), 0, m_x, m_y);
				u.m_Team = m_Team;

				int r = Globals.gRandomSynced.nextInt(360);
				
				float sx = Globals.gAngleSlopeTableX[r];
				float sy = Globals.gAngleSlopeTableY[r];
				// m_Speed takes the max speed the piece had right after Add, before m_MaxSpeed is
				// re-rolled to 3..8 (always 3 in starbase defense).
				u.m_Speed = u.GetMaxSpeed();
				u.m_MaxSpeed = 3 + Globals.gRandomSynced.nextInt(6);
				if(Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
				{
					u.m_MaxSpeed = 3;
				}
				// With a push, pieces scatter away from Source, or from the origin when there is
				// none, within ±45 degrees, with max speed 8..13 and velocity 5 along that heading
				// plus 0..5 on each axis. Adding 360 before the modulo keeps the angle within
				// 0..359.
				if(Push == 1)
				{
					if(Source != null)
					{
						sx = m_x - Source.m_x;
						sy = m_y - Source.m_y;
					}
					else
					{
						sx = m_x;
						sy = m_y;
					}
					float angle = Point.GetAngle(sx, sy);
					angle += 360.0f;
					angle += Globals.gRandomSynced.nextInt(90) - 45;
					angle %= 360.0f;

					sx = Globals.gAngleSlopeTableX[(int) angle];
					sy = Globals.gAngleSlopeTableY[(int) angle];
					r = (int) angle;

					u.m_MaxSpeed = 8 + Globals.gRandomSynced.nextInt(6);

					u.m_Velocity.x = 5.0f * sx + Globals.gRandomSynced.nextInt(6);
					u.m_Velocity.y = 5.0f * sy + Globals.gRandomSynced.nextInt(6);
				}

				// Pieces start 10 units out along their heading; without a push, r is still the
				// random angle rolled above, so the facing matches the slope.
				u.m_x += sx * 10;
				u.m_y += sy * 10;
				
				u.m_Slope.x = sx;
				u.m_Slope.y = sy;
				u.m_Facing = r;
				u.m_DestFacing = r;
				
				sx *= 10000.0f;
				sy *= 10000.0f;
				
				// AiType2 1 with a spawn point 10000 out along the heading keeps each piece flying
				// that way. Hull is wave/5 + 1, so wave 12 gives 3.
				u.m_AiType2 = 1;
				
				u.m_SpawnX = m_x + sx;
				u.m_SpawnY = m_y + sy;
				u.m_Hull = (Globals.gWave.m_CurrentWave / 5) + 1;
				u.m_Shield = 0;

				u.m_MoveFacing = Globals.gRandomSynced.nextInt(360);

				// Each axis scale is drawn separately in 0.75..1.25.
				u.m_ScaleX = 0.75f + Globals.gRandomSynced.nextFloat()*0.5f;
				u.m_ScaleY = 0.75f + Globals.gRandomSynced.nextFloat()*0.5f;
			}
		}

		
		//NPC Chat
		if(m_NPCChatIndex != -1)
		{
			Globals.gPlayer.m_NPCActive[m_NPCChatIndex] = 1;
		}

		//Research
		int ResearchIndex = GetResearchIndex();
		// Kills of research indices count into the player's m_ResearchKills by GetResearchIndex's
		// mapping.
		if(ResearchIndex != -1)
		{
			Globals.gPlayer.m_ResearchKills[ResearchIndex] ++;
		}

		// Kills by a player, or by a unit owned by gPlayer, are credited to gPlayer from here on:
		// mission checks use gPlayer's spawn circle even when the second player scored, while
		// experience still goes to p.
		if(Source != null)
		if(Source.m_Type == Globals.UNIT_PLAYER || Source.m_Owner == Globals.gPlayer)
		{
			Source = Globals.gPlayer;			
			
			//mission progress
			if(Globals.gMissions.m_CurrentMission != -1)
			{
				Mission m = Globals.gMissions.m_Missions[Globals.gMissions.m_CurrentMission];

				if(m.m_Completed == 0)
				{
					switch(m.m_Type)
					{
					// A primary target counts only when the dead unit has m_MissionID 1; the case
					// has no break, so the hunt counting below also runs.
					case Globals.MISSION_PRIMARYTARGET:
					{
						//for boss kills
						if(m_MissionID == 1)
						{
							Globals.gMissions.MarkCompleted();
						}
					}
					// type 1 also counts kills
					case Globals.MISSION_HUNT:
					{
						// Hunt kills count when the dead unit's index matches the mission and the
						// player is in the mission's spawn circle, up to m_Amount. Reaching the
						// amount completes the mission; otherwise a progress text such as name 3/5
						// is shown over the player.
						if(m_Index == m.m_UnitType && m.m_SpawnCircle == Globals.gPlayer.m_SpawnCircle)
						{
							if(m.m_Killed < m.m_Amount)
							{
								//kill count upgrade
								m.m_Killed ++;

								//mark complete
								if(m.m_Killed == m.m_Amount)
								{
									Globals.gMissions.MarkCompleted();
								}
								else
								{
									Globals.gTextBuffer[0] = 0;
									Font.Append(Globals.gTextBuffer, m_UT.m_Name);
									Font.Append(Globals.gTextBuffer, " ");
									Font.Append(Globals.gTextBuffer, m.m_Killed);
									Font.Append(Globals.gTextBuffer, "/");
									Font.Append(Globals.gTextBuffer, m.m_Amount);

									Globals.gEffects.AddText(3, Globals.gTextBuffer, Globals.gPlayer, 150);
								}
							}
						}
						break;
					}
					// Any credited kill while this mission is current sets m_Status to 1 and looks
					// for the mission ID 8 unit on team 2; if found, the mission completes and
					// that unit switches to team 0 following gPlayer.
					case Globals.MISSION_FREE:
					{
						//mark supply as completed on next page
						m.m_Status = 1;

						//the rescued unit with mission ID 8 joins the player
						Unit u = Globals.gUnits.FindMissionIDTeam(8, 2);
						if(u != null)
						{
							Globals.gMissions.MarkCompleted();
							u.m_Team = 0;
							u.m_SpawnCircle = Globals.gPlayer.m_SpawnCircle;
							u.m_Owner = Globals.gPlayer;
							u.m_Boss = 0;
							u.m_ShopType = 0;
							u.m_SpawnX = u.m_x;
							u.m_SpawnY = u.m_y;

							Globals.gTextBuffer[0] = 0;
							Font.Append(Globals.gTextBuffer, "\\a4");
							Font.Append(Globals.gTextBuffer, u.m_UT.m_Name);
							Font.Append(Globals.gTextBuffer, ":\\a0  ");

							// If a unit with mission ID 100 already exists, the rescued unit
							// thanks the player, drops its owner, unlocks its NPC chat and warps
							// out after 300 frames; otherwise it takes mission ID 100 and stays.
							if(Globals.gUnits.FindMissionID(100) != null)
							{
								Font.Append(Globals.gTextBuffer, "Thanks for your help.  Returning to base.");
								u.m_Owner = null;
								Globals.gPlayer.m_NPCActive[u.m_NPCChatIndex] = 1;
								u.m_WarpOutTimer = 300;
							}
							else
							{
								u.m_MissionID = 100;
								Font.Append(Globals.gTextBuffer, "At your service.");
							}
							Globals.gEffects.AddText(100, Globals.gTextBuffer, u, 200);
						}
						break;
					}
					default:
						break;
					}
				}
			}

			//EXP upgrade
			if(p != null) 
			{
				// GetKillExp depends only on the dead unit; with the bonus at 0, a level 9
				// non-boss alien gives 9/3 + 2 = 5 to the killing player p.
				int KillExp = GetKillExp(Source.m_Level);
				
				KillExp = (int) ((float)KillExp * (1.0f + Source.GetExpBonusPercent()));

				p.AddExp(KillExp);
			}
			else if(Source != null && Source.m_Team == 0)
			{
				//kill with a drone
				if(m_Boss == 1)
				{
					// When the killer was a unit owned by gPlayer rather than a player, only boss
					// kills give experience: 100 to each player.
					Globals.gPlayer.AddExp( 100);					
					Globals.gPlayer2.AddExp( 100);					
				}

			}
		}
	
		int TotalCount = 0;
		int lootIndex;
		int rnd;
		
		//spawn a credit here
		if(Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE)
		{
			// Outside starbase defense, crystals (indices 410–413) burst into 20 credits under the
			// same distance, odds and edge rules as a boss; other units drop one credit.
			if(m_Index >= 410 && m_Index <= 413)
			{		
				Globals.gAchievements.CrystalCompleted();

				//credits explode on crystal death
				{
					for(int crystalIndex = 0; crystalIndex < 20; crystalIndex++)
					{				
						float sx = Globals.gUniverseCenter.x - m_x;
						float sy = Globals.gUniverseCenter.y - m_y;
						float Magnitude = Point.Magnitude(sx, sy);
			
						if(Magnitude <= Globals.MAPSIZE + 300)
						{
							int ctype;
							int r = Globals.gRandomSynced.nextInt(100);
				
							if(r < 50)
							{
								ctype = 0;
							}
							else if(r < 85)
							{
								ctype = 1;
							}
							else
							{
								ctype = 2;
							}
							
							//credit type 0 only drops from race 7
							if(m_UT.m_Race != 7)
							{
								if(ctype == 0)
								{
									ctype = 1;
								}
							}

							GameItem gameitem = Globals.gGameItems.AddCredit(ctype, m_x, m_y, 20);
							
							if(gameitem != null)
							{
								if(Magnitude > Globals.MAPSIZE - 50)
								{
									float dis = Magnitude - (Globals.MAPSIZE-50);
									
									float angle = Point.GetAngle(sx, sy);
									
									angle += (float)(Globals.gRandomSynced.nextInt(60+1) - 30);
									
									if(angle < 0)
										angle += 360;
									if(angle > 360)
										angle -= 360;
						
									gameitem.m_Slope.x = Globals.gAngleSlopeTableX[(int) angle];
									gameitem.m_Slope.y = Globals.gAngleSlopeTableY[(int) angle];
									gameitem.m_Speed = (dis / 14.0f) + Globals.gRandomSynced.nextFloat();
								}
							}
						}
					}
				}			
			}
			else
			{
				// Non-asteroids always drop one credit, and asteroids drop one 25% of the time.
				// Type 0 survives only for asteroids, so a non-asteroid gives type 1 85% of the
				// time and type 2 15%.
				if(m_Asteroid == 0 || Globals.gRandomSynced.nextInt(100) < 25)
				{
					float sx = Globals.gUniverseCenter.x - m_x;
					float sy = Globals.gUniverseCenter.y - m_y;
					float Magnitude = Point.Magnitude(sx, sy);
		
					if(Magnitude <= Globals.MAPSIZE + 300)
					{
						int ctype;
						int r = Globals.gRandomSynced.nextInt(100);
			
						if(r < 50)
						{
							ctype = 0;
						}
						else if(r < 85)
						{
							ctype = 1;
						}
						else
						{
							ctype = 2;
						}
						
						if(m_Asteroid == 0)
						{
							if(ctype == 0)
							{
								ctype = 1;
							}
						}
						
						GameItem gameitem = Globals.gGameItems.AddCredit(ctype, m_x, m_y, 20);
						
						if(gameitem != null)
						{
							if(Magnitude > Globals.MAPSIZE - 50)
							{
								// Near or past the edge, this credit is aimed at the centre with
								// speed (distance - MAPSIZE)/15.
								float dis = Magnitude - Globals.MAPSIZE;
								
								gameitem.m_Slope.x = sx / Magnitude;
								gameitem.m_Slope.y = sy / Magnitude;
								gameitem.m_Speed = dis / 15.0f;
							}
						}
					}
				}
			}
			// Loot is a weighted pick from this unit's loot table row; a null entry ends the row.
			if(m_UT.m_Loot != 0)
			{
				for(lootIndex = 0; lootIndex < Globals.MAX_LOOTITEMS; lootIndex++)
				{
					if(Globals.gLootTable[m_UT.m_Loot][lootIndex] == null) break;
					TotalCount += Globals.gLootTable[m_UT.m_Loot][lootIndex].m_Chance;
				}
				// nextInt needs a positive bound, so a zero total becomes 1; rnd is then 0, no
				// entry satisfies 0 < Count, and nothing drops.
				if(TotalCount == 0) TotalCount = 1;
				rnd = Globals.gRandomSynced.nextInt(TotalCount);
				int Count = 0;
				for(lootIndex = 0; lootIndex < Globals.MAX_LOOTITEMS; lootIndex++)
				{
					if(Globals.gLootTable[m_UT.m_Loot][lootIndex] == null) break;
					Loot loot = Globals.gLootTable[m_UT.m_Loot][lootIndex];
					Count += loot.m_Chance;

					// Example: chances 10, 30 and 60 total 100; rnd 35 passes 10, then the running
					// count 40 exceeds 35 and picks the second entry. At most one entry drops per
					// death.
					if(rnd < Count)
					{
						switch(loot.m_Type)
						{
						case 0:
							Globals.gGameItems.AddItem(loot.m_Data, loot.m_Data2, m_Level, m_x, m_y, 30, 900);
							break;
						case 1:
						{
							// Power-ups measure distance from the origin, not gUniverseCenter, and
							// are skipped beyond MAPSIZE + 200; near the edge they are aimed back
							// at the origin.
							float Magnitude = Point.Magnitude(m_x,  m_y);
							
							if(!(Magnitude > Globals.MAPSIZE + 200))
							{
								GameItem gameitem = Globals.gGameItems.AddPowerUp(loot.m_Data, loot.m_Data2, m_x, m_y, 30);
								if(gameitem != null)
								{
									if(Magnitude > Globals.MAPSIZE - 50)
									{
										float dis = Magnitude - Globals.MAPSIZE;
										
										gameitem.m_Slope.x = -m_x / Magnitude;
										gameitem.m_Slope.y = -m_y / Magnitude;
										gameitem.m_Speed = dis / 15.0f;
									}
								}
							}
							break;
						}
						case 2:
							// Type 2 drops a comp chosen at random from 0..23, ignoring the
							// entry's data.
							Globals.gGameItems.AddComp(Globals.gRandomSynced.nextInt(24), m_x, m_y, 30);
							break;
						default:
							break;
						}
						break;
					}
				}
			}
		}		
		
		// Disintegrated units skip on-death weapon effects. For each filled slot, effect 17 spawns
		// m_WeaponEffectData[j][1] units of index [j][0] on this team, and effect 18 fires weapon
		// system [j][0] at level [j][1] from this unit.
		if(m_Buffs.m_Disintegrate == 0)
		{
			//death effects of the equipped weapon systems
			for(int i = 0; i < 4; i++)
			{
				if(m_UT.m_WeaponSystemType[i] != -1 && m_UT.m_WeaponSystemLevel[i] != -1)
				{
					WeaponSystem w = Globals.gWeaponSystems[GetWeaponSystemType(i)][GetWeaponSystemLevel(i)];
			
					//add effects on death (like spawning drones)
					for(int j = 0; j < 4; j++)
					{
						if(w.m_WeaponEffect[j] == 17)
						{
							for(int k = 0; k < w.m_WeaponEffectData[j][1]; k++)
							{
								Unit u = Globals.gUnits.Add(w.m_WeaponEffectData[j][0], m_Level, m_x, m_y);
								u.m_Team = m_Team;
								u.m_x = u.m_x + m_Slope.x;
								u.m_y = u.m_y + m_Slope.y;
								u.m_Velocity.x = m_Slope.x;
								u.m_Velocity.y = m_Slope.y;
								u.m_Shield = 0;
								// Spawned units get hull of (wave + 2) percent of their table
								// hull: wave 3 with table hull 200 gives 5 x 200 x 0.01 = 10. They
								// have no shield and drift along this unit's heading.
								u.m_Hull = Globals.gWave.m_CurrentWave+2;
								u.m_Hull = (int) ((float)u.m_Hull * u.m_UT.m_Hull * 0.01f);
								u.m_HullMax = u.m_Hull;
								u.m_AiType = 2;
								u.m_AiType2 = 2;
							}
						}
						//fire another weapon system on death
						if(w.m_WeaponEffect[j] == 18)
						{
							WeaponSystem w2 = Globals.gWeaponSystems[w.m_WeaponEffectData[j][0]][w.m_WeaponEffectData[j][1]];
							w2.Process(this, 0);
							if(w2.m_SourceEffect != 0)
							{
								Globals.gEffects.AddEffectList(w2.m_SourceEffect, null, m_x, m_y);
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Damage is ordinary damage that passes through shields, then armor. DirectShieldDamage and
	 * DirectHullDamage are subtracted straight away, skipping armor and the per-hit caps. The
	 * steal fractions return part of what was dealt to Source, and ArmorPierce lowers armor for
	 * this hit only.
	 */
	void ApplyDamage(Unit Source, int Damage, int WeaponType, int DirectShieldDamage, int DirectHullDamage, float ShieldSteal, float HullSteal, float EnergySteal, int ArmorPierce)
	{
		//Damage is ignored while immune
		if(m_ImmuneTimer <= 0)
		{
			// Asteroids take exactly 1 from every ordinary hit; this is set before any other rule.
			if(m_Asteroid == 1)
			{
				Damage = 1;
			}
			
			Unit u = this;
			Player p = null;
			// A respawning player takes nothing. With shared resources, the damage lands on
			// gPlayer whichever player was hit.
			if(m_Type == Globals.UNIT_PLAYER)
			{
				if(m_Spawn == 1)
				{
					return;
				}

				//with shared resources, damage is applied to the first player
				if(Globals.gSharedResources == 1)
				{
					u = Globals.gPlayer;
					p = Globals.gPlayer;
				}
				else
				{					
					u = this;
					p = (Player)this;
				}

				// For a positive player hit: m_Transcendence becomes -1 in normal and miniboss
				// modes, non-collision damage is cut by the shield-strength upgrade to at least 1,
				// then zeroed while warping out or in starbase defense. The player gets 90 frames
				// of immunity, loses the kill multiplier, and stops being a target of shots and
				// units.
				if(Damage > 0)
				{
					//play a sound for shielddamage
					Globals.gSoundManager.playSound(5);
				
					//if phone is vibrating, then vibrate
					if(Globals.gNumPlayers == 1 && Globals.gVibrator == 1)
					{
						// Vibration is posted to the UI thread, only in single-player games with
						// vibration on.
						Globals.gActivity.runOnUiThread(Globals.gVibrate);

					}

					if(Globals.gWave.m_GameType == Globals.GAMETYPE_NORMAL || Globals.gWave.m_GameType == Globals.GAMETYPE_MINIBOSS)
					p.m_Transcendence = -1;
					
					//shield strength
					if(WeaponType != Globals.WEAPONTYPE_COLLISION)
					{
						Damage -= p.m_UpgradeShieldStrength;
					}
					if(Damage < 1)
					{
						Damage = 1;
					}
					
					if(Globals.gWave.m_WarpingOut == 1)
					{
						Damage = 0;
					}
					if(Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
					{
						Damage = 0;
					}
					m_ImmuneTimer = 90;
					
					//kill multiplier
					p.m_KillMult = 0;
					
					//clear shots that target us
					Globals.gShots.ClearTargetOnly(this);
					Globals.gUnits.ClearTargetOnly(this);
				}
			}
			else
			{
				// Non-player units on team 0 get 30 frames of immunity on each hit taken, and any
				// positive damage is reduced to 1.
				if(m_Team == 0)
				{
					m_ImmuneTimer = 30;
					if(Damage > 0)
					{
						//1-shot code
						Damage = 1;
					}
				}
			}
			
			//Damage Res Here
			int DamageRes = 0;
			// TotalDamage, used only for energy steal, is Damage less the resistance percent for
			// bolts, missiles and lasers; all three resistances are 0.
			switch(WeaponType)
			{
			case Globals.WEAPONTYPE_BOLT:
				DamageRes = GetBoltRes();
				break;
			case Globals.WEAPONTYPE_MISSILE:
				DamageRes = GetMissileRes();
				break;
			case Globals.WEAPONTYPE_LASER:
				DamageRes = GetLaserRes();
				break;
			default:
				break;
			}
			
			int TotalDamage = Damage;
			TotalDamage -= (int) ((float)TotalDamage * ((float)DamageRes*0.01f));

			// Direct damage lands on u before anything else and skips armor; a shield pushed
			// negative this way is clamped to 0 just below.
			u.m_Hull -= DirectHullDamage;
			u.m_Shield -= DirectShieldDamage;
		
			// Only a positive ordinary hit restarts the combat timer, info timer and 30-frame hit
			// flash.
			if(Damage > 0)
			{
				//reset timer
				u.m_CombatTimer = 5;
				u.m_InfoTimer = 5;
				u.m_HitTimer = 30;				
			}
			
			if(u.m_Shield < 0)
			{
				u.m_Shield = 0;
			}

			//any extra Hull / Armor Damage, subtract from Hull
			int Armor = u.GetArmor();			
			// ArmorPierce is taken off on top of the buff pierce already in GetArmor; armor only
			// reduces damage that spills past the shield.
			Armor -= ArmorPierce;
			
			// ShieldDamage and HullDamage record what the shield and hull absorbed, for the steal
			// step.
			int ShieldDamage = Damage;			
			int HullDamage = 0;			
			
			// Shield after direct damage and before this hit; player death below requires it to be
			// 0, so for a player the hit that empties the shield cannot also kill.
			int oShield = u.m_Shield;
			float x = 0, y = 0;
			Effect effect;
			
			// One pip effect per shield point lost, 12 units apart down from the top of the bar:
			// shield 3 losing 2 spawns pips at x 24 and 12.
			if(p != null)
			{
				int SDamage;				
				if(Damage > u.m_Shield)
					SDamage = u.m_Shield;
				else
					SDamage = Damage;
				
				for(int i = 0; i < SDamage; i++)
				{
					x = (p.m_Shield - i - 1) * 12;
					y = -24;

					effect = Globals.gEffects.Add(4, 0, x, y, 800, 512, 32, 32, 1, 0.1f, 16, 0, 1);
					
					if(effect != null)
					{
						effect.m_UnitTarget = p;
						effect.m_Texture = 0;
						effect.m_Scale = 0.75f;
					}
				}
			}


			u.m_Shield -= Damage;
			
			
			// Spill-over: with shield 3, Damage 8 and armor 2, the shield reads -5, so
			// ShieldDamage becomes 3, HullDamage 5, and hull damage 5 - 2 = 3. Armor never lowers
			// spill-over below 1.
			if(u.m_Shield < 0)
			{
				//add shield onto shield damage done
				ShieldDamage += u.m_Shield;
				HullDamage = -u.m_Shield;
				Damage = -u.m_Shield;

				if(Damage > 0)
				{
					Damage -= Armor;

					if(Damage < 1)
					{
						Damage = 1;
					}
				}

				u.m_Shield = 0;
									
				// A player loses at most 1 hull per hit; if hull remains, the shield refills to
				// its cap and the lost-life and refilled-shield pip effects are spawned.
				if(p != null)
				{
					//1-shot code
					if(Damage > 1)
					{
						Damage = 1;
					}
					
					if(Damage > 0)
					{
						//player life
						if(p.m_Hull > 0)
						{
							p.m_Shield = GetShieldMax();
							
							{
								x = (p.m_Hull - 1) * 12;
								y = -40;
								effect = Globals.gEffects.Add(4, 0, x, y, 768, 512, 32, 32, 1, 0.1f, 16, 0, 1);
								if(effect != null)
								{
									effect.m_UnitTarget = p;
									effect.m_Texture = 0;
									effect.m_Scale = 0.75f;
								}
							}
							{
								int SDamage = p.GetShieldMax();
								for(int i = 0; i < SDamage; i++)
								{
									x = i * 12;
									y = -24;

									effect = Globals.gEffects.Add(4, 0, x - 4, y - 4, 800, 512, 32, 32, 1, 0, 16, 0, 1);
									if(effect != null)
									{
										effect.m_UnitTarget = p;
										effect.m_Texture = 0;
										effect.m_Scale = 1;
									}
								}
							}
							p.m_Shield = p.GetShieldMax();
						}
					}
					
				}
				
				
				
				

				// Skipped for asteroids. Both checks need the unit to survive the hit and fire
				// only on the hit that crosses the threshold; the integer division means a cap of
				// 101 gives a half mark of 50.
				if(m_Asteroid == 0)
				{				
					if(u.m_Hull - Damage > 0)
					{
						//race 6 has a 33% chance to play a line at half hull
						if(u.m_UT.m_Race == 6 && Globals.gRandomSynced.nextInt(100) < 33)
						{
							if(u.m_Hull > u.GetHullMax()/2 && u.m_Hull - Damage <= u.GetHullMax()/2)
							{
								Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(4) + 10);
							}
						}

						// Index 632 crossing a quarter of its hull spawns 5 units of index 629 as
						// bosses with 5 times their table hull, full scale, no shield and
						// m_DeathSpawn 1.
						if(m_Index == 632)
						{
							if(u.m_Hull > u.GetHullMax()/4 && u.m_Hull - Damage <= u.GetHullMax()/4)
							{
								//spawn some units
								for(int i = 0; i < 5; i++)
								{
									int r = Globals.gRandomSynced.nextInt(360);
									float sx = Globals.gAngleSlopeTableX[r];
									float sy = Globals.gAngleSlopeTableY[r];
									Unit unit = Globals.gUnits.Add(629, 0, m_x + i, m_y);
				
									unit.m_Boss = 1;
									unit.m_SpawnX = 0;
									unit.m_SpawnY = 0;
									
									unit.m_x += sx * 10;
									unit.m_y += sy * 10;
									unit.m_Level = 1;
					
									unit.m_Hull = 500;
									unit.m_Hull = (int) ((float)unit.m_Hull * unit.m_UT.m_Hull * 0.01f);
									unit.m_HullMax = unit.m_Hull;
									unit.m_Shield = 0;
									
									unit.m_ScaleX = 1.00f;
									unit.m_ScaleY = 1.00f;

									unit.m_DeathSpawn = 1;
									unit.m_RangeDeleteFlag = 0;
								}
							}
						}
					}
				}	
				
				u.m_Hull -= Damage;
			}

			// A player with hull at or below 0 dies only when the shield was already empty before
			// this hit, this unit's own hull is negative, and no victory is running; otherwise
			// sound 42 plays if the shield is empty. Either way hull is clamped to 0.
			if(u.m_Hull <= 0)
			{
				if(p != null)
				{
					//player death
					if(oShield == 0 && (m_Hull < 0) && Globals.gWave.m_VictoryTimer == 0)
					{
						Globals.gEffects.AddDeathExplosion(this, m_x, m_y, (int) ((float)m_UT.m_Size * Globals.GAMESCALE));
						p.m_Spawn = 1;
						Globals.gEffects.ClearTarget(this);
						// In two-player games, the 240-frame death timer and the music change
						// start only once both players are respawning.
						if(Globals.gNumPlayers == 2)
						{							
							if(Globals.gPlayer.m_Spawn == 1 && Globals.gPlayer2.m_Spawn == 1)
							{
								Globals.gWave.m_DeathTimer = 240;
								Globals.gMusic.Fade(90);
								Globals.gMusic.PlayTrack(3);
							}
						}
						else
						{
							Globals.gWave.m_DeathTimer = 240;
							Globals.gMusic.Fade(90);
							Globals.gMusic.PlayTrack(3);
						}
					}
					else
					{
						if(u.m_Shield == 0)
						{
							Globals.gSoundManager.playSound(42);
						}
					}
					u.m_Hull = 0;			
				}
				else
				{
					// Non-player death order: clamp hull, explosion, sound, TriggerDeath while the
					// fields are intact, then Remove.
					u.m_Hull = 0;
					//any unit Death
					Globals.gEffects.AddDeathExplosion(this, m_x, m_y, (int) ((float)m_UT.m_Size * Globals.GAMESCALE));

					//race 6: 33% chance of one set of voice lines, otherwise another
					if(u.m_UT.m_Race == 6 && m_Asteroid == 0)
					{
						if(Globals.gRandomSynced.nextInt(100) < 33)
						{
							Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(4) + 10);
						}
						else
						{
							Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3) + 20);
						}
					}
					else
					{
						Globals.gSoundManager.playSound(30);
					}

					int Push = 0;
					// Only hits carrying direct hull damage push broken asteroid pieces away from
					// Source.
					if(DirectHullDamage > 0)
					{
						Push = 1;
					}
					
					TriggerDeath(Source, Push);

					Globals.gUnits.Remove(this);
				}
			}

			//Damage Steals
			if(Source != null)
			{
				//damage based steal

				int EnergyDamage = (int) ((float)TotalDamage * EnergySteal);
				// Energy steal works from TotalDamage and is taken from this unit first, so only
				// what it had can move: TotalDamage 10 at 0.5 wants 5; a target with 3 energy
				// drops to -2, so 3 goes to Source, capped at Source's table energy.
				if(EnergyDamage > 0)
				{
					//remove first so that we cant steal when no more resource
					m_Energy -= EnergyDamage;					
					if(m_Energy < 0)
					{
						EnergyDamage += m_Energy;
						m_Energy = 0;
					}

					Source.m_Energy += EnergyDamage;
					if(Source.m_Energy > Source.m_UT.m_Energy)
					{
						Source.m_Energy = Source.m_UT.m_Energy;
					}
				}
				
				//shield and hull based steal
				ShieldDamage = (int) ((float)ShieldDamage * ShieldSteal);
				// Shield and hull steal are truncated fractions of what the shield and hull
				// absorbed: 3 absorbed at 0.5 returns 1. They run even when the target just died,
				// and are capped at Source's maxima.
				HullDamage = (int) ((float)HullDamage * HullSteal);
				Source.m_Shield += ShieldDamage;
				Source.m_Hull += HullDamage;

				if(Source.m_Shield > Source.GetShieldMax()) Source.m_Shield = Source.GetShieldMax();
				if(Source.m_Hull > Source.GetHullMax()) Source.m_Hull = Source.GetHullMax();
			}
		}
	}
	
	
	/**
	 * The angle indexes the slope tables directly, so it must already be a valid index; m_Slope is
	 * kept in step with m_Facing.
	 */
	public void SetFacing(int angle)
	{
		m_Facing = angle;
		m_Slope.x = Globals.gAngleSlopeTableX[angle];
		m_Slope.y = Globals.gAngleSlopeTableY[angle];
	}

	/**
	 * Sets m_DestFacing through the slope-to-angle lookup: the vector is scaled to length 180 and
	 * shifted by 180 to form indices, so (3,4) becomes (108,144), reading entry [288][324]. If
	 * either component is exactly 0, the goal is left unchanged.
	 */
	public void PointAt(float x, float y)
	{
		float Mult = 0;
		if(x != 0 && y != 0)
		{

			float mag = FloatMath.sqrt(x*x+y*y);
			Mult = 180.0f / mag;

			int angle = Globals.gSlopeAngleTable[(int)(x*Mult)+180][(int)(y*Mult)+180];

			m_DestFacing = angle;
		}
	}
	
	/**
	 * Same lookup as PointAt, but sets m_Facing at once and does not update m_Slope.
	 */
	public void SetFacing(float x, float y)
	{
		float Mult = 0;
		if(x != 0 && y != 0)
		{
			float mag = FloatMath.sqrt(x*x+y*y);
			Mult = 180.0f / mag;
			
			m_Facing = Globals.gSlopeAngleTable[(int)(x*Mult)+180][(int)(y*Mult)+180];
		}
	}
		
	/**
	 * Chooses frames by the table anim type of m_Index. Forward play accumulates fractional
	 * frames; on reaching the destination, the unit returns to set 0 looping toward frame 15 (7
	 * for type 3) at 0.5 per call, so each frame shows for two updates.
	 */
	void DoAnimation()
	{
		//Animations
		//Depending on the type of anim, we need to set what frames we are
		switch(Globals.gUnitTable[m_Index].m_AnimType)
		{
		case 1:
		{
			if(m_CurrentAnimFrame < m_DestAnimFrame)
			{
				m_FCurrentAnimFrame += m_AnimSpeed;
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else if(m_CurrentAnimFrame > m_DestAnimFrame)
			{					
				m_CurrentAnimFrame = (int) ((float)m_CurrentAnimFrame - m_AnimSpeed);
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else
			{
				m_CurrentAnimSet = 0;
				m_CurrentAnimFrame = 0;
				m_FCurrentAnimFrame = 0;
				m_DestAnimFrame = 15;
				
				m_AnimSpeed = 0.5f;
			}

			
			//check for a randomized movement if we have no attack animation
			switch(m_State)
			{
			default:
				break;
			case 1:
			{
				// In state 1, a 1-in-30 roll per call while idle in set 0 starts set 1 and clears
				// the state; state 2 does the same for set 2 but only with the shield at 0.
				if(Globals.gRandom.nextInt(30) == 0 && m_CurrentAnimSet == 0)
				{
					m_CurrentAnimSet = 1;
					m_CurrentAnimFrame = 0;
					m_FCurrentAnimFrame = 0;
					m_DestAnimFrame = 15;							
					m_State = 0;
					m_AnimSpeed = 0.5f;
				}
				break;
			}
			case 2:
			{
				if(m_Shield == 0)
				{
					if(Globals.gRandom.nextInt(30) == 0 && m_CurrentAnimSet == 0)
					{
						m_CurrentAnimSet = 2;
						m_CurrentAnimFrame = 0;
						m_FCurrentAnimFrame = 0;
						m_DestAnimFrame = 15;							
						m_State = 0;
						m_AnimSpeed = 0.5f;
					}
				}
				break;
			}
			}
			break;
		}
		case 2:
		{
			if(m_CurrentAnimFrame < m_DestAnimFrame)
			{
				m_FCurrentAnimFrame += m_AnimSpeed;
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else if(m_CurrentAnimFrame > m_DestAnimFrame)
			{					
				m_CurrentAnimFrame = (int) ((float)m_CurrentAnimFrame - m_AnimSpeed);
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else
			{
				m_CurrentAnimSet = 0;
				m_CurrentAnimFrame = 0;
				m_FCurrentAnimFrame = 0;
				m_DestAnimFrame = 15;
				
				m_AnimSpeed = 0.5f;
			}

			break;
		}
		case 3:
		{
			if(m_CurrentAnimFrame < m_DestAnimFrame)
			{
				m_FCurrentAnimFrame += m_AnimSpeed;
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else if(m_CurrentAnimFrame > m_DestAnimFrame)
			{					
				m_CurrentAnimFrame = (int) ((float)m_CurrentAnimFrame - m_AnimSpeed);
				m_CurrentAnimFrame = (int) m_FCurrentAnimFrame;
			}
			else
			{
				m_CurrentAnimSet = 0;
				m_CurrentAnimFrame = 0;
				m_FCurrentAnimFrame = 0;
				m_DestAnimFrame = 7;
				
				m_AnimSpeed = 0.5f;
			}
			
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Advances this unit one frame. Units with m_Spawn 1 do nothing. Regen, buff processing and
	 * target acquisition run on the slow tick (pFlag). Steering, firing, turning and movement run
	 * every frame unless the unit is captured, stunned or a shop, in which case it is frozen and
	 * possibly dragged toward its owner.
	 */
	void Update()
	{
		int pFlag = 0;
		
		// Reloaded every frame, so a change to m_Index switches stats and textures on the next
		// update.
		m_UT = Globals.gUnitTable[m_Index];
		
		if(m_Spawn != 1)
		{
			// When the warp-out count ends, the unit is removed and nothing else runs.
			if(m_WarpOutTimer > 0)
			{
				m_WarpOutTimer--;
				if(m_WarpOutTimer == 0)
				{
					Globals.gUnits.Remove(this);
					return;
				}
			}

			m_Timer++;
			if(m_ImmuneTimer > 0)  //used by spawned units primarily
				m_ImmuneTimer--;
			
			//slow updates run every 30 frames, staggered by ID
			if((Globals.gFrameNumber + m_ID)%30 == 0)
			{
				// Example: ID 7 gets slow ticks on frames 23, 53, 83 and so on.
				pFlag = 1;
			}

			if(m_HitTimer > 0)
			{
				m_HitTimer--;
			}

			//data
			if(pFlag == 1)
			{
				if(m_InfoTimer > 0)
				{
					m_InfoTimer --;
				}
				if(m_CombatTimer > 0)
				{
					m_CombatTimer --;
				}
								
				// Buffs are processed before regen so their disable flags apply on this tick.
				m_Buffs.Process();

				if(m_Active == 0) return;

			
					{
						//shield regen
						if(m_Buffs.m_DisableShieldRegen == 0)
						{
							// Each resource gains its base regen, plus the out-of-combat amount
							// once m_CombatTimer has run out, and is then capped; a buff's disable
							// flag skips that resource.
							m_Shield += GetShieldRegen();
							
							if(m_CombatTimer == 0)
							{
								m_Shield += GetOShieldRegen();
							}
							
							if(m_Shield > GetShieldMax()) m_Shield = GetShieldMax();
						}
						//hull regen
						if(m_Buffs.m_DisableHullRegen == 0)
						{
							m_Hull += GetHullRegen();
							
							if(m_CombatTimer == 0)
							{
								m_Hull += GetOHullRegen();
							}
							
							if(m_Hull > GetHullMax()) m_Hull = GetHullMax();
						}
						//energyregen
						if(m_Buffs.m_DisableEnergyRegen == 0)
						{
							m_Energy += GetEnergyRegen();
														
							if(m_CombatTimer == 0)
							{
								m_Energy += GetOEnergyRegen();
							}
							
							if(m_Energy > GetEnergyMax()) m_Energy = GetEnergyMax();
						}

						//check for target
						if(m_Team != 2)
						{
							// Team 2 units never acquire targets here; a non-player without a
							// target that is not chatting picks a random heading on every slow
							// tick.
							Globals.gUnits.AcquireTarget(this);
						}
						
						//wander when not in combat
						if(m_Target == null && m_Type != Globals.UNIT_PLAYER)
						{
							if(m_ChatFlag == 0)
							{
								m_DestFacing = Globals.gRandomSynced.nextInt(360);							
							}
						}
					}
			}


			Player p = null;
			
			// Players look for a target on every frame they lack one, and each activation slot
			// with an effect lowers its cooldown by 1 per frame.
			if(m_Type == Globals.UNIT_PLAYER)
			{
				p = (Player)this;

				//get a target
				if(m_Target == null)
				{
					Globals.gUnits.AcquireTarget(this);
				}
				
				//reduce activation cooldowns
				for(int i = 0; i < 4; i++)
				{
					if(p.m_ActivateEffectType[i] != -1 && p.m_ActivateCooldown[i] > 0)
					{
						p.m_ActivateCooldown[i]--;
					}
				}
			}
	
			//asteroid movement stop (or when we don't move)
			if(m_UT.m_MaxSpeed == 0)
			{
				// Units whose table max speed is 0 keep no knock-back velocity.
				m_Velocity.x = 0;
				m_Velocity.y = 0;
			}
	
			float sx = 0;
			float sy = 0;
					
			// Steering and firing are skipped while captured, stunned or acting as a shop; the
			// else branch at the end handles those units.
			if(m_CaptureStun != 1 && m_Buffs.m_Stun != 1 && m_ShopType == 0)
			{
				float StopDistance = 0;
				
				{
					int SpawnReturn = 0;

					if(m_Type != Globals.UNIT_PLAYER)
					{
						// Following an owner: beyond 150 (22500 squared) the unit heads for the
						// owner; closer in, it aims at its own target if it has one, else the
						// owner, shifted by m_DestX/m_DestY. The stop radius is the table stop
						// distance plus its own size, plus the target's size.
						if(m_Owner != null)
						{
							sx = m_Owner.m_x - m_x;
							sy = m_Owner.m_y - m_y;
							m_DestSpeed = GetMaxSpeed();

							if(sx*sx+sy*sy > 22500.0f)
							{
								// Turning goals mostly refresh only on slow ticks, so steering
								// changes at most every 30 frames.
								if(pFlag == 1)
									PointAt(sx, sy);								
							}
							else
							{
								StopDistance = m_UT.m_StopDistance + m_UT.m_Size;
								
								if(m_Target != null)
								{
									sx = m_Target.m_x - m_x;
									sy = m_Target.m_y - m_y;
									
									StopDistance += m_Target.m_UT.m_Size;
								}
								
								sx += m_DestX;
								sy += m_DestY;
								
								if(pFlag == 1)
									PointAt(sx, sy);						
								
								// AiType 0 halts inside the stop radius; other types pick a new
								// random offset and turn at once, so they keep circling.
								if(m_AiType == 0)
								{
									if(sx*sx+sy*sy < StopDistance*StopDistance)
									{
										m_DestSpeed = 0;
									}
								}
								else
								{
									if(sx*sx+sy*sy < StopDistance*StopDistance)
									{
										m_DestX = Globals.gRandomSynced.nextInt(300) - 150;
										m_DestY = Globals.gRandomSynced.nextInt(300) - 150;
										PointAt(sx, sy);
									}
								}
							}
						}							
						else if(m_Target != null)
						{
							if(SpawnReturn == 0)
							{
								sx = m_SpawnX-m_Target.m_x;
								sy = m_SpawnY-m_Target.m_y;
								
								// AiType2 1 steers for its spawn point even while it has a target.
								if(m_AiType2 == 1)
								{
									sx = m_SpawnX - m_x;
									sy = m_SpawnY - m_y;
								}
								
								else if(m_AiType2 == 2)
								{
									// AiType2 2 re-rolls the orbit point on slow ticks: the radius
									// is both scales + 300 plus 0..100, and the angle advances 20
									// degrees each time, so a lap takes 18 slow ticks.
									if((Globals.gFrameNumber + m_ID)%30 == 0)
									{
										float s = m_Target.m_FinalScale + m_FinalScale + 300;
										
										s += Globals.gRandomSynced.nextFloat() * 100;
										
										m_OffsetAngle += 20;
										m_OffsetAngle %= 360;
										m_OffsetX = Globals.gAngleSlopeTableX[m_OffsetAngle] * s;
										m_OffsetY = Globals.gAngleSlopeTableY[m_OffsetAngle] * s;
									}
									
									sx = m_Target.m_x + m_OffsetX - m_x;
									sy = m_Target.m_y + m_OffsetY - m_y;
								}
								else if(m_AiType2 == 3)
								{
									//circle around the target
									//if too far away, return to spawn
									float s = m_Target.m_FinalScale + m_FinalScale + 25;
									
									// AiType2 3 places the goal 1 degree further round from the
									// unit's current bearing about the target, at both scales +
									// 25, and heads home once the spawn-to-target distance reaches
									// 0.8 x MAPSIZE.
									m_OffsetAngle = Point.GetAngle(m_x - m_Target.m_x, m_y - m_Target.m_y);

									m_OffsetAngle += 1;
									m_OffsetAngle %= 360;
									
									m_OffsetX = Globals.gAngleSlopeTableX[m_OffsetAngle] * s;
									m_OffsetY = Globals.gAngleSlopeTableY[m_OffsetAngle] * s;
									
									float dis = (Globals.MAPSIZE*0.8f);
									
									if(sx*sx+sy*sy < dis*dis)
									{
										sx = m_Target.m_x + m_OffsetX - m_x;
										sy = m_Target.m_y + m_OffsetY - m_y;
									}
									else
									{
										sx = m_SpawnX-m_x;
										sy = m_SpawnY-m_y;
									}
								}
								else
								{
									sx = m_Target.m_x-m_x;
									sy = m_Target.m_y-m_y;					
								}
							}
							else
							{
								sx = m_SpawnX - m_x;
								sy = m_SpawnY - m_y;
							}
							if(pFlag == 1)
								PointAt(sx, sy);
							
							float dis = m_UT.m_StopDistance;
							
							if(sx*sx+sy*sy < dis*dis)
							{
								m_DestSpeed = 0;//make sure we are in a stop state
							}
							else
							{
								m_DestSpeed = GetMaxSpeed();//make sure we are in a forward state
							}
							m_DestSpeed = GetMaxSpeed();
						}
						else
						{
						
							//code to reset back to spawn if we are to wander
							if(m_AiType2 == 1)
							{
								// Without a target: AiType2 1 turns home once more than 100 away,
								// AiType2 2 always turns home, and others turn home once more than
								// 200 away and not chatting; all move at max speed.
								sx = m_SpawnX-m_x;
								sy = m_SpawnY-m_y;
								if(sx*sx+sy*sy > 10000.0f)
								{
									if(pFlag == 1)
										PointAt(sx, sy);									
								}
								m_DestSpeed = GetMaxSpeed();
							}
							else if(m_AiType2 == 2)
							{
								sx = m_SpawnX-m_x;
								sy = m_SpawnY-m_y;
								if(pFlag == 1)
									PointAt(sx, sy);									
								m_DestSpeed = GetMaxSpeed();
							}
							else
							{
								sx = m_SpawnX-m_x;
								sy = m_SpawnY-m_y;
								if(sx*sx+sy*sy > 40000.0f)
								{
									if(pFlag == 1)
									if(m_ChatFlag == 0)
										PointAt(sx, sy);									
								}
								m_DestSpeed = GetMaxSpeed();
							}
							// In starbase defense, non-asteroids aim at the origin every frame,
							// overriding the home turn.
							if(Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE && m_Asteroid == 0)
							{
								
								PointAt(-m_x, -m_y);									
							}
						}
					}
					// No unit fires while the wave is warping out.
					if(Globals.gWave.m_WarpingOut == 0)//only fire when we are not warping out
					{
						if(p != null)
						{
							//check Bombs
							if(p.m_BombDelay > 0) p.m_BombDelay --;

							// A requested bomb fires weapon system [60][0] only with bombs left
							// and the 30-frame delay over; the request stays pending until then,
							// and each bomb counts toward the bomb achievements.
							if(p.m_BombTriggered == 1)
							{
								if(p.m_Bombs > 0)
								{
									if(p.m_BombDelay == 0)
									{
										WeaponSystem ws = Globals.gWeaponSystems[60][0];
										ws.Process(this, 0);
										Globals.gSoundManager.playSound(9);
										p.m_BombTriggered = 0;
										p.m_Bombs--;
										p.m_BombDelay = 30;
										p.m_LevelBomb++;
										Globals.gAchievements.LevelBombCompleted(p.m_LevelBomb);
										Globals.gAchievements.DetonateBombCompleted(0, 0);
									}
								}
							}
							
							//check lasers
							if(p.m_UpgradePointLaser == 1)
							{
								// The point laser uses cooldown slot 1, set to 90 frames only when
								// Process reports a shot; the incinerator below counts down the
								// same slot.
								if(m_WeaponSystemCoolDown[1] > 0)
								{
									m_WeaponSystemCoolDown[1]--;
								}
								
								else
								{
									WeaponSystem w = Globals.gWeaponSystems[5][0];
									
									if(w.Process(this, 0) == 1)
									{
										m_WeaponSystemCoolDown[1] = 90;
									}
								}
							}

							
							//Player's fire button
							Touch m = null;
							// Fire input is a touch found down in a 128 by 128 area at the fire
							// button; autofire discards it and fires whenever there is a target.
							m = Globals.gMTouch.FindDown(Globals.gFireButtonX, Globals.gFireButtonY, 128, 128);
							
							if(Globals.gAutoFire == 1)
							{
								if(m_Target != null)
								{
									// Autofire lead: shot speed is upgrade x 2 + 10, so upgrade 2
									// gives 14; a target 140 away moving 3 along its slope is led
									// 30 units, since 140/14 = 10 frames.
									float ShotSpeed = p.m_UpgradeShotSpeed*2 + 10;
									float dx = m_Target.m_x - m_x;
									float dy = m_Target.m_y - m_y;
									float Distance = Point.Magnitude(dx,dy);
								
									float Time = Distance / ShotSpeed;
								
									float tx = (m_Target.m_x + (m_Target.m_Slope.x * m_Target.m_Speed * Time));
									float ty = (m_Target.m_y + (m_Target.m_Slope.y * m_Target.m_Speed * Time));
						
									m_DestFacing = Point.GetAngle(tx-m_x, ty-m_y);
								}
							}
							
							if(Globals.gAutoFire == 1)
							{
								m = null;
							}
							
							int WeaponType = m_UT.m_WeaponSystemType[0];
							int WeaponLevel = m_UT.m_WeaponSystemLevel[0];
							// The main weapon needs a filled slot 0; the splash upgrade swaps in
							// level 1 of the same weapon type.
							if(WeaponType != -1 && WeaponLevel != -1)
							if(m != null || (Globals.gAutoFire == 1 && m_Target != null))
							{							
								//if we have splashbolt upgrade, then modify damage values
								if(p.m_UpgradeSplash == 1)
								{
									WeaponLevel = 1;
								}
						
								WeaponSystem ws = Globals.gWeaponSystems[WeaponType][WeaponLevel];
								
								m_Slope.SetAngle(m_Facing);
								
								// The slot 0 cooldown only counts down while firing is requested,
								// so releasing fire pauses it.
								if(m_WeaponSystemCoolDown[0] > 0)
								{
									m_WeaponSystemCoolDown[0]--;
								}
								
								else
								{
									int fired = 0;
									float ShotSpeed = p.m_UpgradeShotSpeed*2 + 10;
									
									// With autofire, a shot goes only when the predicted intercept
									// passes the dis2 against dis1 less target size test and the
									// ship faces within about 32 degrees of the lead direction
									// (dot product above 0.85).
									if(m_Target != null && Globals.gAutoFire == 1)
									{
										float dx = (m_Target.m_x+m_Slope.x*16.0f*Globals.GAMESCALE) - m_x;
										float dy = (m_Target.m_y+m_Slope.y*16.0f*Globals.GAMESCALE) - m_y;
										float Distance = Point.Magnitude(dx,dy);
									
										float Time = Distance / ShotSpeed;
									
										float tx = (m_Target.m_x + (m_Target.m_Slope.x * m_Target.m_Speed * Time));
										float ty = (m_Target.m_y + (m_Target.m_Slope.y * m_Target.m_Speed * Time));
										
										float tx2 = tx, ty2 = ty;
										
										tx -= m_x;
										ty -= m_y;
										
										Distance = Point.Magnitude(tx,ty);
										
										Point.Magnitude(tx-m_x, ty-m_y);
										
										tx /= Distance;
										ty /= Distance;
										
										float DestX = Time * (tx * ShotSpeed);
										float DestY = Time * (ty * ShotSpeed);
										
										float dis1 = Point.Magnitude(m_x - tx2, m_y - ty2);
										float dis2 = Point.Magnitude(m_x - DestX, m_y - DestY);

										int angle = Point.GetAngle(tx, ty);
										
										// Dual shot fires two bolts 5 units to either side,
										// perpendicular to the aim, both along m_Slope; a single
										// autofire shot goes along the lead direction at
										// ShotSpeed.
										int angle1 = (angle + 90) % 360;
										int angle2 = (angle + 270) % 360;

										if(dis2 > dis1 - m_Target.m_UT.m_Size)
										{
											if(m_Slope.x*tx + m_Slope.y*ty > 0.85f)
											{
												if(p.m_UpgradeDualShot == 1)
												{
													Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x + Globals.gAngleSlopeTableX[angle1]*5, m_y + Globals.gAngleSlopeTableY[angle1]*5, m_Slope.x, m_Slope.y, p.m_UpgradeShotSpeed*2 + 10, ws.m_Duration,
															ws.m_AnimType,
															ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);
													Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x + Globals.gAngleSlopeTableX[angle2]*5, m_y + Globals.gAngleSlopeTableY[angle2]*5, m_Slope.x, m_Slope.y, p.m_UpgradeShotSpeed*2 + 10, ws.m_Duration,
															ws.m_AnimType,
															ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);
												}
												else
												{
													Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x, m_y, tx, ty, ShotSpeed, ws.m_Duration,
															ws.m_AnimType,
															ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);					                    
												}
												
												fired = 1;
											}
										}
									}
									
									else
									{
										//fire a normal shot
										int angle = m_Facing;
										// Manual fire always shoots along m_Facing.
										int angle1 = (angle + 90) % 360;
										int angle2 = (angle + 270) % 360;
										
										if(p.m_UpgradeDualShot == 1)
										{
											Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x + Globals.gAngleSlopeTableX[angle1]*5, m_y + Globals.gAngleSlopeTableY[angle1]*5, m_Slope.x, m_Slope.y, p.m_UpgradeShotSpeed*2 + 10, ws.m_Duration,
													ws.m_AnimType,
													ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);
											Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x + Globals.gAngleSlopeTableX[angle2]*5, m_y + Globals.gAngleSlopeTableY[angle2]*5, m_Slope.x, m_Slope.y, p.m_UpgradeShotSpeed*2 + 10, ws.m_Duration,
													ws.m_AnimType,
													ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);
										}
										else
										{
											Globals.gShots.AddDumbFireBolt(WeaponType, WeaponLevel, 1, this, m_x, m_y, Globals.gAngleSlopeTableX[angle], Globals.gAngleSlopeTableY[angle], ShotSpeed, ws.m_Duration,
													ws.m_AnimType,
													ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames, 0);
										}

										fired = 1;
									}
									// The cooldown is set only after a shot, from
									// GetWeaponSystemCooldownRate(0), so attack-speed buffs apply.
									if(fired == 1)
									{
										m_WeaponSystemCoolDown[0] = GetWeaponSystemCooldownRate(0);
										if(p != null)
										{
											Globals.gSoundManager.playSound(7);
										}
									}
								}
							}
							
							// Every 5th frame outside rescue mode, weapon system [59][0] hits the
							// nearest asteroid within 150: a laser weapon spawns a laser shot,
							// other types apply their effect directly to the target.
							if(p.m_UpgradeAsteroidBlaster == 1 && Globals.gWave.m_GameType != Globals.GAMETYPE_RESCUE)
							{
								if(Globals.gFrameNumber%5 == 0)
								{
									WeaponSystem ws = Globals.gWeaponSystems[59][0];

									//find a target. if we do, then fire a weapon system at it
									Unit Target = Globals.gUnits.FindAsteroid(this, 150);
									if(Target != null)
									{
										if(ws.m_MuzzleFlash != 0)
										{
											Globals.gEffects.AddMuzzleEffectList(ws.m_MuzzleFlash, this, Target.m_x-m_x, Target.m_y-m_y);
										}
										
										if(ws.m_WeaponType == Globals.WEAPONTYPE_LASER)
										{
											Globals.gShots.AddLaser(59, 0, 0, this, Target, ws.m_Duration,
													ws.m_AnimType,
													ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames);
										}
										else
										{
											//fire weapon system directly
											ws.DoEffect(this, Target, Target.m_x, Target.m_y, 0);
										}
									}
								}	
								
							}
	
							
							if(p.m_UpgradeIncinerator == 1)
							{
								// The incinerator [58][0] targets the nearest non-asteroid within
								// its range on slot 1's cooldown, which is reset to the table
								// cooldown only when a target was found.
								WeaponSystem ws = Globals.gWeaponSystems[58][0];

								if(m_WeaponSystemCoolDown[1] > 0)
								{
									m_WeaponSystemCoolDown[1]--;
								}
								else
								{
									Unit Target = Globals.gUnits.FindNearestNonAsteroid(this, ws.m_Range);
									if(Target != null)
									{
										if(ws.m_MuzzleFlash != 0)
										{
											Globals.gEffects.AddMuzzleEffectList(ws.m_MuzzleFlash, this, Target.m_x-m_x, Target.m_y-m_y);
										}
										
										if(ws.m_WeaponType == Globals.WEAPONTYPE_LASER)
										{
											Globals.gShots.AddLaser(58, 0, 0, this, Target, ws.m_Duration,
													ws.m_AnimType,
													ws.m_TexX, ws.m_TexY, ws.m_TexWidth, ws.m_TexHeight, ws.m_AnimFrames);
										}
										else
										{
											//fire weapon system directly
											ws.DoEffect(this, Target, Target.m_x, Target.m_y, 0);
										}
	
										m_WeaponSystemCoolDown[1] = ws.m_Cooldown;
										Globals.gSoundManager.playSound(6);
									}
								}
							}

							//remaining weapon system slots
							for(int i = 2; i < 4; i++)
							{
								// Player slots 2 and 3 fire whenever their own cooldowns end; slot
								// 0 is the manual or autofire weapon above.
								if(m_UT.m_WeaponSystemType[i] != -1 && m_UT.m_WeaponSystemLevel[i] != -1)
								{
									if(m_WeaponSystemCoolDown[i] > 0)
									{
										m_WeaponSystemCoolDown[i]--;
									}
									else
									{
										WeaponSystem w = Globals.gWeaponSystems[GetWeaponSystemType(i)][GetWeaponSystemLevel(i)];
										
										if(w.Process(this, (i == 0) ? 1 : 0) == 1)
										{
											m_State = 1;
											m_WeaponSystemCoolDown[i] = GetWeaponSystemCooldownRate(i);
										}
									}
								}
							}
						}

						//fire everything else
						else
						{
							//npc's and enemy ships
							for(int i = 0; i < 4; i++)
							{
								// Non-players fire every filled slot whose cooldown has ended.
								if(m_UT.m_WeaponSystemType[i] != -1 && m_UT.m_WeaponSystemLevel[i] != -1)
								{							
									//check the system's cooldown (if it has one). If not, then fire at the current target
									if(m_WeaponSystemCoolDown[i] > 0)
									{
										m_WeaponSystemCoolDown[i]--;
									}
									else
									{										
										WeaponSystem w = Globals.gWeaponSystems[GetWeaponSystemType(i)][GetWeaponSystemLevel(i)];
										
										// A boss's main weapon is processed 3 extra times before
										// the normal call, so it can fire 4 times per ready frame.
										if(i == 0 && m_Boss == 1)
										{
											for(int j = 0; j < 3; j++)
											{
												w.Process(this, 1);
											}
										}
										
										// Enemy slot 0 uses a level-based cooldown: 60 - 3 x
										// level, at least 40, so level 5 waits 45 frames and level
										// 8 waits 40; bosses wait 13, or 30 if death-spawned. Team
										// 0 and other slots use the table rate.
										if(w.Process(this, (i == 0) ? 1 : 0) == 1)
										{
											m_State = 1;
											
											//set the cooldown. if it is the main weapon system, then modify to take level into account
											if(i != 0)
											{
												m_WeaponSystemCoolDown[i] = GetWeaponSystemCooldownRate(i);
											}
											else
											{
												if(m_Team == 0)
												{
													m_WeaponSystemCoolDown[i] = GetWeaponSystemCooldownRate(i);
												}
												else
												{
													//adjusted formula
													m_WeaponSystemCoolDown[0] = (60 - m_Level*3);
													if(m_WeaponSystemCoolDown[0] < 40)
													{
														m_WeaponSystemCoolDown[0] = 40;
													}
													
													if(m_Team == 0)
													{
														m_WeaponSystemCoolDown[0] = 16;
													}

													if(m_Boss == 1)
													{
														m_WeaponSystemCoolDown[0] = 13;
														
														if(m_DeathSpawn == 1)
														{
															m_WeaponSystemCoolDown[0] = 30;
														}													
													}
												}
											}
										}							
									}
								}
							}
						}
					}
				}
				
				//apply weapon buffs
				m_Buffs.FireWeaponBuffs(this);
				
				// Tilt follows the shorter turn direction toward m_DestFacing and eases back to 0
				// once the facing matches.
				int Facing = m_DestFacing;
			
				if(p != null)
				{
					if(Math.abs(m_Facing - Facing) < 1)
					{
						//slide to 0
						if(p.m_TiltFrame > 0)
							p.m_TiltFrame--;
						else if(p.m_TiltFrame < 0)
							p.m_TiltFrame++;
						
					}
					else
					{
						// Players stay untilted when within 3 degrees with no tilt; otherwise they
						// lean up to ±7. Example: facing 350 with goal 10 differs by 340, which is
						// 180 or more, so the turn crosses 0 and tilt rises.
						if(Math.abs(p.m_TiltFrame) < 1 && Math.abs(m_Facing - Facing) < 3) 
						{
							if(p.m_TiltFrame > 0)
								p.m_TiltFrame--;
							else if(p.m_TiltFrame < 0)
								p.m_TiltFrame++;
						}
						else
						{					
							if(m_Facing > Facing)
							{
								if(m_Facing - Facing < 180)
								{
									if(p.m_TiltFrame > -7)
									{
										p.m_TiltFrame--;
									}
								}
								else
								{
									if(p.m_TiltFrame < 7)
										p.m_TiltFrame++;
								}
							}
							else
							{
								if(Facing - m_Facing < 180)
								{
									if(p.m_TiltFrame < 7)
									{
										p.m_TiltFrame++;
									}
								}
								else
								{
									if(p.m_TiltFrame > -7)
										p.m_TiltFrame--;
								}
							}
							
						}
					}
					// Warping out always shows the untilted frame.
					if(Globals.gWave.m_WarpingOut == 1)
					{
						p.m_TiltFrame = 0;
					}
				}
				else
				{				
					// Non-players lean only up to ±3, with no dead zone.
					if(Math.abs(m_Facing - Facing) < 1)
					{
						//slide to 0
						if(m_TiltFrame > 0)
							m_TiltFrame--;
						else if(m_TiltFrame < 0)
							m_TiltFrame++;
						
					}
					else
					{
						if(m_Facing > Facing)
						{
							if(m_Facing - Facing < 180)
							{
								if(m_TiltFrame > -3)
								{
									m_TiltFrame--;
								}
							}
							else
							{
								if(m_TiltFrame < 3)
									m_TiltFrame++;
							}
						}
						else
						{
							if(Facing - m_Facing < 180)
							{
								if(m_TiltFrame < 3)
								{
									m_TiltFrame++;
								}
							}
							else
							{
								if(m_TiltFrame > -3)
									m_TiltFrame--;
							}
						}
					}
				}

					
				if(p != null)
				{
					// Players are forced to AiType 3 on every unfrozen frame, whatever was stored.
					m_AiType = 3;
				}
				
				// While warping out, players aim at the warp direction and gain 3 speed per frame
				// on top of easing toward 300.
				if(p != null && Globals.gWave.m_WarpingOut == 1)
				{
					p.m_DestSpeed = 300;
					p.m_Speed += 3.0f;
					
					p.m_DestFacing = Globals.gWave.m_WarpDirection;
					p.m_DestMoveFacing = Globals.gWave.m_WarpDirection;
				}
				

				// Units with table max speed 0 never turn.
				if(m_UT.m_MaxSpeed != 0)
				{
					switch(m_AiType)
					{
					case 0:
							SetFacing(Point.PointAt(m_Facing, m_DestFacing, GetTurnRate()));
						break;
					case 1:
						//make it go to a destination
							SetFacing(Point.PointAt(m_Facing, m_DestFacing, GetTurnRate()/3));
						break;
					case 2:
						//if there is a target, face at it as quickly as possible
						//for spinning ships
						if(m_Target != null)
						{						
							m_Facing = Point.PointAt(m_Facing, Point.GetAngle(m_Target.m_x-m_x, m_Target.m_y-m_y), GetTurnRate());
						}
						else if(m_Owner != null)
						{
							m_Facing = Point.PointAt(m_Facing, Point.GetAngle(m_Owner.m_x-m_x, m_Owner.m_y-m_y), GetTurnRate());
						}
						else
						{
							m_Facing = Point.PointAt(m_Facing, m_MoveFacing, GetTurnRate());
						}
						
						// AiType 2 splits looks from travel: m_Facing tracks the target, owner or
						// travel heading at the full rate, while m_MoveFacing turns toward the
						// goal at a third and m_Slope follows it.
						m_MoveFacing = Point.PointAt(m_MoveFacing, m_DestFacing, GetTurnRate()/3);
						m_Slope.SetAngle(m_MoveFacing);
						break;
					case 3:
						//player ship: turn and move towards the destination fast
						m_Facing = Point.PointAt(m_Facing, m_DestFacing, 10.0f);
						// The player's travel heading turns toward m_DestMoveFacing at 10 per
						// frame, independent of facing.
						m_MoveFacing = Point.PointAt(m_MoveFacing, m_DestMoveFacing, 10.0f);
						break;
					case 4:
						//sweep back and forth
						if(m_Timer/40%2 == 0)
						{
							// AiType 4 moves the goal 1 degree per frame, forward while m_Timer/40
							// is even and back while odd, reversing every 40 frames.
							m_DestFacing = (m_DestFacing+1)%360;
						}
						else
						{
							m_DestFacing--;
							if(m_DestFacing < 0) m_DestFacing+= 360;
						}
						SetFacing(Point.PointAt(m_Facing, m_DestFacing, GetTurnRate()/3));
						break;
					}
				}

				if(m_ChatFlag == 1)
				{
					m_DestSpeed = 0;
					m_TiltFrame = 0;
				}
				
				// Example: from 0 toward 1 the speed reads 0.2, 0.4, 0.6, 0.8, 1.0 over five
				// frames; stopping from 1.0 takes four (0.7, 0.4, 0.1, 0).
				if(m_Speed < m_DestSpeed)
				{
					m_Speed += 0.2f;
					if(m_Speed > m_DestSpeed)
					{
						m_Speed = m_DestSpeed;
					}
				}
				else if(m_Speed > m_DestSpeed)
				{
					m_Speed -= 0.3f;
					if(m_Speed < m_DestSpeed)
					{
						m_Speed = m_DestSpeed;
					}
				}
			

				if(m_Speed > 0)
				{
					if(p != null)
					{
						// Players move along m_MoveFacing, then m_Slope is restored to m_Facing
						// for firing and drawing. Their target speed bleeds 0.05 per frame, so
						// they coast to a stop unless it is raised again.
						m_Slope.SetAngle(m_MoveFacing);
						{
							m_DestSpeed -= 0.05f;
							if(m_DestSpeed < 0)
								m_DestSpeed = 0;
						}
						m_x += m_Slope.x*m_Speed;
						m_y += m_Slope.y*m_Speed;
						
						m_Slope.SetAngle(m_Facing);
					}
					else
					{
						m_x += m_Slope.x*m_Speed;
						m_y += m_Slope.y*m_Speed;
					}
				}

				// Mission 4 escorts trail 16 units behind gPlayer, closing a quarter of the gap
				// each frame. Outside indices 500–503, an index whose (index - 600)/7 + 1 differs
				// from Globals.gLoadAlienTexture destroys the escort and marks the mission
				// incomplete; index 614 needs 3.
				if(m_MissionID == 4 && m_Owner == Globals.gPlayer)
				{
					sx = Globals.gPlayer.m_x - Globals.gPlayer.m_Slope.x*16 - m_x;
					sy = Globals.gPlayer.m_y - Globals.gPlayer.m_Slope.y*16 - m_y;

					m_x += sx * 0.25f;
					m_y += sy * 0.25f;
					
					if(m_Index >= 500 && m_Index <= 503)
					{
					}
					else	if(Globals.gLoadAlienTexture != (((m_Index-600)/7)+1))
					{
						Globals.gMissions.m_Missions[Globals.gMissions.m_CurrentMission].m_Completed = 0;
						ApplyDamage(null, 100000, 0, 0, 0, 0, 0, 0, 0);
					}
				}

				// Mission 8 units sit behind their owner at 0.35 of its size and halve the owner's
				// knock-back each frame.
				if(m_MissionID == 8 && m_Owner != null)
				{
					float SlopeX = m_Owner.m_Slope.x * m_Owner.m_UT.m_Size * 0.35f;
					float SlopeY = m_Owner.m_Slope.y * m_Owner.m_UT.m_Size * 0.35f;

					sx = m_Owner.m_x - SlopeX - m_x;
					sy = m_Owner.m_y - SlopeY - m_y;
					
					m_x += sx * 0.25f;
					m_y += sy * 0.25f;
					
					m_Owner.m_Velocity.x *= 0.5f;
					m_Owner.m_Velocity.y *= 0.5f;
					m_Speed = 0;
				}
				
				
				// Knock-back of 5 drops to 1 or below after 32 frames of 5% decay, then snaps to
				// 0.
				if(m_Velocity.Mag() > 1)
				{
					m_x += m_Velocity.x;
					m_y += m_Velocity.y;
					m_Velocity.x *= 0.95f;
					m_Velocity.y *= 0.95f;
				}
				else
				{
					m_Velocity.x = 0;
					m_Velocity.y = 0;
				}
				
				
				//keep inside the map
				if(m_Type == Globals.UNIT_PLAYER || m_MissionID == 55)
				if(Globals.gWave.m_WarpingOut == 0)
				{
					// Players and mission 55 units farther than MAPSIZE from gUniverseCenter are
					// put back on that circle along the same direction; skipped while warping out.
					float cx = Globals.gUniverseCenter.x;
					float cy = Globals.gUniverseCenter.y;
				
					float px = m_x - cx;
					float py = m_y - cy;
				
					float fieldTerm = (2.0f*px*(py*py));
		
					float Magnitude = Point.Magnitude(px, py);
		
					float Mult = 1.0f / Magnitude;
					px *= Mult;
					py *= Mult;
					
					if(Magnitude > Globals.MAPSIZE)
					{
						px *= Globals.MAPSIZE;
						py *= Globals.MAPSIZE;
		
						m_x = cx + px;
						m_y = cy + py;
					}
				
				}
				
				//Collisions
				if((Globals.gFrameNumber + m_ID)%5 == 0)
				{
					// Collisions run every 5 frames, staggered by ID; the unit may be removed
					// inside the call.
					Globals.gUnits.ProcessCollision(this);
					if(m_Active == 0) return;
				}

				//Planet collision
				if(m_Type != Globals.UNIT_PLAYER && Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE && Globals.gWave.m_DeathTimer == 0 && Globals.gWave.m_VictoryTimer == 0)
				{
					// Starbase defense: a non-player unit within its own radius plus 25 x
					// GAMESCALE of the origin, compared as squares, is consumed. A team 1 unit
					// costs the station 1 hull and resets both kill multipliers.
					float s = m_FinalScale + 25*Globals.GAMESCALE;
					s *= s;
					if(m_x * m_x + m_y * m_y < s)
					{
						if(m_Team == 1)
						{
							Globals.gEffects.AddDeathExplosion(this, m_x, m_y, (int) (m_UT.m_Size*m_ScaleX * Globals.GAMESCALE));
							Globals.gWave.m_StationHull--;
							
							Globals.gPlayer.m_KillMult = 0;
							Globals.gPlayer2.m_KillMult = 0;
							if(Globals.gWave.m_StationHull == 0)
							{
								Globals.gSoundManager.playSound(42);
							}
						}
						else
						{
							Globals.gSoundManager.playSound(30);
							Globals.gEffects.AddEffectList(10, null, m_x, m_y);
						}
						// Then each unit the area search finds within 400 x GAMESCALE of the
						// origin (250 for race 5) is affected: team 0 race 3 units deal 100 direct
						// hull damage to each, and race 5 or team 1 units push each outward by 20
						// (10 for race 5).
						float TargetRange = 400;
						
						
						//race 5 uses a smaller range
						if(m_UT.m_Race == 5)
						{
							TargetRange = 250;
						}
						
						int num = Globals.gUnits.FindUnitTargetsScale(0, 0, Globals.GAMESCALE * TargetRange, 1);
												
						if((m_Team == 0 && m_UT.m_Race == 3) || m_Team == 1)
						{
							Globals.gSoundManager.playSound(9);
							Globals.gEffects.AddEffectList(9, null, 0, 0);
						}
						
						int Push = 0;
						float PushScale = 20;
						
						if(m_UT.m_Race == 5 || m_Team == 1)
						{
							Push = 1;
						}
						
						if(m_UT.m_Race == 5)
						{
							PushScale = 10;
						}
						
						for(int j = 0; j < num; j++)
						{
							if(m_Team == 0 && m_UT.m_Race == 3)
							{
								Globals.gUnits.m_Targets[j].ApplyDamage(Globals.gPlayer, 0, 0, 0, 100, 0, 0, 0, 0);
							}
							
							if(Push == 1)
							{
								float sx2 = Globals.gUnits.m_Targets[j].m_x;
								float sy2 = Globals.gUnits.m_Targets[j].m_y;
								float Magnitude = Point.Magnitude(sx2, sy2);
								
								// The push direction is each unit's position normalised, straight
								// away from the origin; asteroids also turn to that heading.
								sx2 /= Magnitude;
								sy2 /= Magnitude;
								
								Globals.gUnits.m_Targets[j].m_Velocity.x += sx2 * PushScale;
								Globals.gUnits.m_Targets[j].m_Velocity.y += sy2 * PushScale;

								//if asteroid, turn it
								if(Globals.gUnits.m_Targets[j].m_Asteroid == 1)
								{
									Globals.gUnits.m_Targets[j].PointAt(sx2, sy2);
									Globals.gUnits.m_Targets[j].m_Facing = Point.GetAngle(sx2, sy2);
									Globals.gUnits.m_Targets[j].m_DestFacing = Globals.gUnits.m_Targets[j].m_Facing;
								}
							}
						}
						// The arriving unit is removed after its effects. When the station hull
						// then reads -1, the wave ends with warp-out, a 240-frame victory timer,
						// and 100 direct hull damage to every unit found within 800 x GAMESCALE,
						// each counted as a kill.
						Globals.gUnits.Remove(this);

						if(Globals.gWave.m_StationHull == -1)
						{
							Globals.gWave.WarpOut();
							
							Globals.gEffects.AddDeathExplosion(null, 0, 0, 128);
							Globals.gWave.m_VictoryTimer = 240;
							Globals.gMusic.Fade(90);
							Globals.gMusic.PlayTrack(3);
							Globals.gSoundManager.playSound(9);
							Globals.gEffects.AddEffectList(9, null, 0, 0);
							
							num = Globals.gUnits.FindUnitTargetsScale(0, 0, 800 * Globals.GAMESCALE, 1);
							for(int k = 0; k < num; k++)
							{
								Globals.gUnits.m_Targets[k].ApplyDamage(null, 0, 0, 0, 100, 0, 0, 0, 0);
								Globals.gWave.m_KillCount++;
							}
						}
					}
				}
				
				//Animations
				DoAnimation();
			}
			else
			{
				// Frozen units: warping out frees captured units and clears their buffs and owner,
				// and shop type 8 turns toward a new random heading each slow tick. All frozen
				// units stop and stay immune.
				if(Globals.gWave.m_WarpingOut == 1)
				{
					m_CaptureStun = 0;
					m_Buffs.Init();
					m_Owner = null;
				}
				
				if(m_ShopType == 8)
				{
					if(pFlag == 1)
					{
						m_DestFacing = Globals.gRandomSynced.nextInt(360);
					}
					SetFacing(Point.PointAt(m_Facing, m_DestFacing, GetTurnRate()));
					
					//Animations
					DoAnimation();

				}
				m_Speed = 0;
				m_Velocity.x = 0;
				m_Velocity.y = 0;
				
				m_ImmuneTimer = 30;
				
				
				//if we have an owner, then lock towards them
				if(m_Owner != null && m_CaptureStun == 1)
				{
					float SlopeX = m_Owner.m_Slope.x * m_Owner.m_UT.m_Size * 1.5f;
					float SlopeY = m_Owner.m_Slope.y * m_Owner.m_UT.m_Size * 1.5f;
					
					// A captured unit closes 15% of the gap to its owner each frame but is kept at
					// least 2 x the owner's m_FinalScale away, pushed back out along the same
					// line.
					sx = m_Owner.m_x - m_x;
					sy = m_Owner.m_y - m_y;

					m_x += sx * 0.15f;
					m_y += sy * 0.15f;

					sx = m_Owner.m_x - m_x;
					sy = m_Owner.m_y - m_y;
					float Mag = sx*sx+sy*sy;

					float size = (m_Owner.m_FinalScale*2.0f);
					if(Mag < size * size)						
					{
						float dis = FloatMath.sqrt(Mag);
						sx /= dis;
						sy /= dis;
						
						m_x = m_Owner.m_x - sx * size;
						m_y = m_Owner.m_y - sy * size;
					}				

					m_Speed = 0;
					m_Owner.m_Buffs.AddBuff(this, 0, 1, 1, -25, 0);

					//brought to the center: captured
					if(m_x * m_x + m_y * m_y < 2500)
					{
						// Capture completes within 50 of the origin (2500 squared): a player owner
						// gains 50 experience and 50 score, the count is shown, and capturing the
						// last one starts warp-out and a 240-frame victory timer.
						Player player = (Player)m_Owner;
						if(m_Owner.m_Type == Globals.UNIT_PLAYER)
						{
							player.AddExp(50);
							Globals.gWave.AddScore(player, 50);
						}
						Globals.gEffects.AddEffectList(11, null, m_x, m_y);
						Globals.gWave.m_AlienCaptured ++;

						Globals.gTextBuffer[0] = 0;
						Font.Append(Globals.gTextBuffer, "\\a7Captured \\a0");
						Font.Append(Globals.gTextBuffer, (char)25);
						Font.Append(Globals.gTextBuffer, "\\a7");
						Font.Append(Globals.gTextBuffer, Globals.gWave.m_AlienCaptured);
						Font.Append(Globals.gTextBuffer, "/");
						Font.Append(Globals.gTextBuffer, Globals.gWave.m_AlienCapturedTotal);
						Globals.gEffects.AddText(20, Globals.gTextBuffer, m_Owner, 100);
						
						if(Globals.gWave.m_AlienCaptured == Globals.gWave.m_AlienCapturedTotal)
						{
							Globals.gWave.WarpOut();
							Globals.gWave.m_VictoryTimer = 240;
							Globals.gMusic.Fade(90);
							Globals.gMusic.PlayTrack(4);
						}
						
						Globals.gUnits.Remove(this);
					}
				}				
				
			}
		}
	}
	
	/**
	 * Draws relative to the camera and skips units with m_Spawn 1. Players draw from texture 9
	 * with a pulse ring, engine trail, tilt frame, immunity glow and a pointer; other units pick
	 * texture coordinates from their table and draw a trail, body, hit flash and stun ring.
	 */
	void Render()
	{
		if(m_Spawn != 1)
		{
			float tx = 0;
			float ty = 0;
			
			float x = m_x - Globals.gCameraX;
			float y = m_y - Globals.gCameraY;
			
			if(m_Type == Globals.UNIT_PLAYER)
			{
				Player p = (Player)this;

				//tilt frame
				if(p.m_TiltFrame > 0)
				{
					// Player tilt frames sit on a 48-pixel grid, 4 per row: tilt 1..7 uses frames
					// 1..7 and -1..-7 uses 8..14. Tilt 5 reads (48,48); tilt -2 is frame 9 at
					// (48,96).
					tx = (p.m_TiltFrame%4)*48;
					ty = (int)((float)p.m_TiltFrame/4f)*48;
				}
				else if(p.m_TiltFrame < 0)
				{
					int tframe = p.m_TiltFrame * -1;
					tx = ((tframe+7)%4)*48;
					ty = (int)((float)(tframe+7)/4f)*48;
				}
				else
				{
					tx = 0;
					ty = 0;
				}
				
				// Over each 60-frame cycle the pulse ring grows from nothing to full size while
				// fading out; the seed fixes its random angle within a cycle, and it is hidden
				// while immune.
				int frame = Globals.gFrameNumber%60;
				float Alpha = 1-(frame / 60f);
				
				float Size = 1-Alpha;

				switch(m_Index)
				{
				default:
				{
					Globals.gRandom.setSeed((Globals.gFrameNumber/60)+1);
					float AlphaMult = 1;

					if(m_Buffs.m_Cloaked == 1)
					{
						AlphaMult = 0.25f;
					}
					
					if(this == Globals.gPlayer2)
					{
					}
					int Tex = 9;
					
					if(m_ImmuneTimer == 0)
					{
						Globals.gGraphics.DrawSpriteBuffered(0, 0, Tex, Globals.ALPHA_ADD, Globals.gRandom.nextInt(360), x, y, 110.0f * Size*Globals.GAMESCALE, 110.0f * Size*Globals.GAMESCALE, 145.0f, 145.0f, 110.0f, 110.0f, 255, 255, 255, (int) (Alpha*255.0f));
					}
					float Percent;
					// Trail alpha is speed/3, up to 1. Its length is target speed over max speed,
					// capped at 1, times 1.25, times a factor from 1.0 when facing and travel
					// agree down to 0.667 when opposite; 90 degrees apart gives 0.833.
					if(m_Speed > 3)
					{
						Alpha = 1.0f;
					}
					else
					{
						Alpha = m_Speed / 3;
					}	
					
					//when decelerating, have it show the engine trail at full speed
					Percent = m_DestSpeed / GetMaxSpeed();
					
					if(Percent > 1.0f)
					{
						Percent = 1.0f;
					}
					
					Percent *= 1.25f;
					
					float Angle;
					//create a modifier based on how much the facing differs from the direction it is facing
					if(m_Facing > m_MoveFacing)
					{
						Angle = m_Facing - m_MoveFacing;
						if(Angle > 180)
						{
							Angle = 360 - Angle;
						}
						Angle /= 180.0f;
						Angle = (1.0f - Angle) / 3.0f + 0.667f;
					}
					else
					{
						Angle = m_MoveFacing - m_Facing;
						if(Angle > 180)
						{
							Angle = 360 - Angle;
						}
						Angle /= 180.0f;
						Angle = (1.0f - Angle) / 3.0f + 0.667f;
					}				
					
					Percent *= Angle;

					// While immune, the body alpha cycles between 0.1 and 0.28 every 10 frames.
					if(m_ImmuneTimer != 0)
					{
						int t = (90 - m_ImmuneTimer) % 10;					
						AlphaMult = 0.1f + ((float)t * 0.02f);
					}
										
					// Above speed 10 the trail doubles in length, and its offset behind the ship
					// grows with it.
					float trailsize = 1;
					if(m_Speed > 10)
					{
						trailsize = 2;
					}
					
					float toffset = 32*Globals.GAMESCALE*Percent*trailsize * 0.5f + (4 * (2-trailsize));			
					Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, m_Facing, x-m_Slope.x*toffset, y-m_Slope.y*toffset, 32*Globals.GAMESCALE, 32*Globals.GAMESCALE*Percent*trailsize, (m_UT.m_Race%2)*512+(Globals.gFrameNumber%16)*32, 800 + (m_UT.m_Race/2)*32, 32, 32, 255, 255, 255, (int) (Alpha*AlphaMult * 255.0f));
					Globals.gGraphics.DrawSpriteBuffered(0, 0, Tex, Globals.ALPHA_KEY, m_Facing, x, y, 
							m_UT.m_Size * m_ScaleX*Globals.GAMESCALE, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE, 
							tx, ty, 48, 48, (int)((float)m_UT.m_ColorR*m_ColorMultR), (int)((float)m_UT.m_ColorG*m_ColorMultG), (int)((float)m_UT.m_ColorB*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA));
	
					// Immunity also adds two red additive outlines 5 and 10 units larger, pulsing
					// in 30-frame cycles and fading out over the last 15 frames.
					if(m_ImmuneTimer != 0)
					{
						int t = (90 - m_ImmuneTimer)/2;
						t %= 15;
						AlphaMult = 0.1f + ((float)t * 0.02f);
	
						if(m_ImmuneTimer <= 15)
						{
							AlphaMult *= (float)m_ImmuneTimer / 15f;
						}
	
	
						Globals.gGraphics.DrawSpriteBuffered(0, 0, Tex, Globals.ALPHA_ADD, m_Facing, x, y, 
								m_UT.m_Size * m_ScaleX*Globals.GAMESCALE + 5, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE + 5, 
								tx, ty, 48, 48, (int)(255*m_ColorMultR), (int)(0*m_ColorMultG), (int)(0*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA));
					
						Globals.gGraphics.DrawSpriteBuffered(0, 0, Tex, Globals.ALPHA_ADD, m_Facing, x, y, 
								m_UT.m_Size * m_ScaleX*Globals.GAMESCALE + 10, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE + 10, 
								tx, ty, 48, 48, (int)((float)255*m_ColorMultR), (int)(0*m_ColorMultG), 0, (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA));
					}
					// With two players, each draws a pointer toward the other, fully opaque when
					// together and fading to 0.5 at 150 apart and beyond.
					if(Globals.gNumPlayers == 2)
					{
						//pointer between the two players
						float sx = Globals.gPlayer.m_x - Globals.gPlayer2.m_x;
						float sy = Globals.gPlayer.m_y - Globals.gPlayer2.m_y;
						
						Alpha = Point.Magnitude(sx, sy);
						float a = Point.GetAngle(sx, sy);

						Alpha /= 300;

						if(Alpha > 1) Alpha = 1;
						Alpha = 1.0f - Alpha;
						if(Alpha < 0.5f) Alpha = 0.5f;

						if(this == Globals.gPlayer)
						{
							Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, (((int)(180+a)) % 360), x, y, 
									51 * m_ScaleX*Globals.GAMESCALE, 51 * m_ScaleY*Globals.GAMESCALE, 
									1, 33, 94, 94, 255, 255, 255, (int) (255*Alpha));
						}
						else
						{
							Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, (int)(a), x, y, 
									51 * m_ScaleX*Globals.GAMESCALE, 51 * m_ScaleY*Globals.GAMESCALE, 
									97, 33, 94, 94, 255, 255, 255, (int) (255*Alpha));
						}
					}
					else
					{
						// Alone in capture mode, the pointer aims at the unit this player holds
						// captured, else at the unit of index 100; other modes spin a faint ring 5
						// degrees per frame whose alpha ramps up and down over 120 frames.
						float Alpha2 = (Globals.gFrameNumber%60) / 60f;
						
						if((Globals.gFrameNumber/60)%2==0)
						{							
							Alpha2 = 1-Alpha2;
						}
						Alpha2 *= 1;
						
						if(Globals.gWave.m_GameType == Globals.GAMETYPE_CAPTURE)
						{
							
							Unit u = Globals.gUnits.FindCaptureStun(p);
							
							if(u == null)
							{
								u = Globals.gUnits.FindIndex(100);
							}
							if(u != null)
							{
								float sx = u.m_x - m_x;
								float sy = u.m_y - m_y;
								
								float a = Point.GetAngle(sx, sy);
								Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, (int)(a), x, y, 
										51 * m_ScaleX*Globals.GAMESCALE, 51 * m_ScaleY*Globals.GAMESCALE, 
										1, 33, 94, 94, 255, 255, 255, (int) (255*AlphaMult));								
							}
						}
						else
						{
							Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, (Globals.gFrameNumber*5)%360, x, y, 
									51 * m_ScaleX*Globals.GAMESCALE, 51 * m_ScaleY*Globals.GAMESCALE, 
									1, 33, 94, 94, 255, 255, 255, (int) (128*AlphaMult*Alpha2));
						}
					}
				}
				}
			}
			else
			{
				
				//Animations
				if(m_UT.m_AnimType != 0)
				{
					// Animated texture layouts: 0 has 8 frames per row with each set two rows
					// lower; 1 shifts sets sideways by 8 x the texture height; 2 has 4 per row; 3
					// is one row; 4 has 8 per row and ignores the set.
					switch(m_UT.m_TexDirection)
					{
					case 0:
						tx = (m_UT.m_TexX + (m_CurrentAnimFrame%8)*m_UT.m_TexWidth);
						ty = (m_UT.m_TexY + (int)((float)m_CurrentAnimFrame/8f)*m_UT.m_TexHeight+(m_CurrentAnimSet*m_UT.m_TexHeight*2));
						break;
					case 1:
						tx = (m_UT.m_TexX + (m_CurrentAnimFrame%8)*m_UT.m_TexWidth+(m_CurrentAnimSet*m_UT.m_TexHeight*8));
						ty = (m_UT.m_TexY + (int)((float)m_CurrentAnimFrame/8f)*m_UT.m_TexHeight);
						break;
					case 2:
						tx = (m_UT.m_TexX + (m_CurrentAnimFrame%4)*m_UT.m_TexWidth);
						ty = (m_UT.m_TexY + (int)((float)m_CurrentAnimFrame/4f)*m_UT.m_TexHeight);
						break;
					case 3:
						//Horizontal Only
						tx = (m_UT.m_TexX + m_CurrentAnimFrame*m_UT.m_TexWidth);
						ty = (m_UT.m_TexY);
						break;
					case 4:
						tx = (m_UT.m_TexX + (m_CurrentAnimFrame%8)*m_UT.m_TexWidth);
						ty = (m_UT.m_TexY + (int)((float)m_CurrentAnimFrame/8f)*m_UT.m_TexHeight);
						break;
					}
					
				}
				else
				{
					
					// Non-animated moving units use tilt columns 1..3 for positive tilt and 4..6
					// for negative, so tilt -2 uses column 5.
					if(m_UT.m_MaxSpeed != 0)
					{
						if(m_TiltFrame > 0)
						{
							tx = m_TiltFrame*m_UT.m_TexWidth;
						}
						else if(m_TiltFrame < 0)
						{
							int tframe = m_TiltFrame * -1;
							tx = (tframe+3)*m_UT.m_TexWidth;
						}
						else
						{
							tx = 0;
						}
					}

					tx += m_UT.m_TexX;
					ty += m_UT.m_TexY;
				}
				
				//behind engine trail
				if(m_UT.m_Race < 6)
				{
					// Races below 6 draw an engine trail 20 x GAMESCALE behind, fading in with
					// speed up to 3.
					float Alpha;
					if(m_Speed > 3)
					{
						Alpha = 1.0f;
					}
					else
					{
						Alpha = m_Speed / 3;
					}
					Globals.gTempSlope.SetAngle(m_Facing);
					
					Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, m_Facing, x-Globals.gTempSlope.x*20*Globals.GAMESCALE, y-Globals.gTempSlope.y*20*Globals.GAMESCALE, 32*Globals.GAMESCALE, 32*Globals.GAMESCALE, (m_UT.m_Race%2)*512+(Globals.gFrameNumber%16)*32, 800 + (m_UT.m_Race/2)*32, 32, 32, 255, 255, 255, (int) (255*Alpha));
				}
				
				float AlphaMult = 1;

				if(m_Buffs.m_Cloaked == 1)
				{
					AlphaMult = 0.25f;
				}

				//asteroids and crystals: spinning animated frames
				if(m_UT.m_Race == 7)
				{
					// Race 7 spin: the angle advances a degree every 10 frames from m_MoveFacing,
					// or every 3 for index 414. Frame speed is divided by 1 + m_MoveFacing/360, so
					// rocks animate at different rates. Index 414 uses a 16-frame strip drawn
					// additively, 410–413 a 64-frame block, and other rocks 64 frames in a band
					// chosen by (index - 400) % 4; indices up to 403 with m_MoveFacing above 320
					// keep the coordinates set earlier.
					int facing = (int) ((((float)m_Timer/10)+(float)m_MoveFacing)%360);
					if(m_Index == 414)
					{
						facing = (int) ((((float)m_Timer/3)+(float)m_MoveFacing)%360);
						float rate = ((float)m_MoveFacing / 360.0f) + 1.0f;
						
						int frame = (int) ((((float)m_Timer/rate)+(float)m_MoveFacing)%16);
						tx = (frame%16)*32 + 512;
						ty = 288;
					}
					else if(m_Index >= 410 && m_Index <= 413)
					{

						float rate = ((float)m_MoveFacing / 360.0f) + 1.0f;
						
						int frame = (int) ((((float)m_Timer/rate)+(float)m_MoveFacing)%64);
						tx = (frame%32)*32;
						ty = 768+192 + (frame/32)*32;
					}
					else if(m_MoveFacing <= 320 || m_Index > 403)
					{
						float rate = ((float)m_MoveFacing / 360.0f) + 1.0f;
						// Indices above 403 subtract 0.5 from the rate divisor, so their frames
						// advance faster.
						if(m_Index > 403)
						{
							rate -= 0.5f;
						}
						
						int frame = (int) ((((float)m_Timer/rate)+(float)m_MoveFacing)%64);
						tx = (frame%32)*32;
						ty = (frame/32)*32 + 768 + (((m_Index-400)%4))*64;
					}
					
				int Blend = Globals.ALPHA_KEY;
				
				if(m_Index == 414)
				{
					Blend = Globals.ALPHA_ADD;
				}
				
					Globals.gGraphics.DrawSpriteBuffered(0, 0, m_Texture, Blend, facing, x, y, 
							m_UT.m_Size * m_ScaleX*Globals.GAMESCALE, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE, 
							tx, ty, m_UT.m_TexWidth, m_UT.m_TexHeight, (int)((float)m_UT.m_ColorR*m_ColorMultR), (int)((float)m_UT.m_ColorG*m_ColorMultG), (int)((float)m_UT.m_ColorB*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA));
					
					// Hit flash: an additive copy at up to half alpha, fading over the 30-frame
					// hit timer.
					if(m_HitTimer > 0)
					{
						float Percent = ((float)m_HitTimer / 30f) * 0.5f;
						Globals.gGraphics.DrawSpriteBuffered(0, 0, m_Texture, Globals.ALPHA_ADD, facing, x, y, 
								m_UT.m_Size * m_ScaleX*Globals.GAMESCALE, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE, 
								tx, ty, m_UT.m_TexWidth, m_UT.m_TexHeight, (int)((float)m_UT.m_ColorR*m_ColorMultR), (int)((float)m_UT.m_ColorG*m_ColorMultG), (int)((float)m_UT.m_ColorB*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA*Percent));
					}
				}
				else
				{					
					Globals.gGraphics.DrawSpriteBuffered(0, 0, m_Texture, Globals.ALPHA_KEY, m_Facing, x, y, 
							m_UT.m_Size * m_ScaleX*Globals.GAMESCALE, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE, 
							tx, ty, m_UT.m_TexWidth, m_UT.m_TexHeight, (int)((float)m_UT.m_ColorR*m_ColorMultR), (int)((float)m_UT.m_ColorG*m_ColorMultG), (int)((float)m_UT.m_ColorB*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA));
					if(m_HitTimer > 0)
					{
						float Percent = ((float)m_HitTimer / 30f) * 0.5f;
						Globals.gGraphics.DrawSpriteBuffered(0, 0, m_Texture, Globals.ALPHA_ADD, m_Facing, x, y, 
								m_UT.m_Size * m_ScaleX*Globals.GAMESCALE, m_UT.m_Size * m_ScaleY*Globals.GAMESCALE, 
								tx, ty, m_UT.m_TexWidth, m_UT.m_TexHeight, (int)((float)m_UT.m_ColorR*m_ColorMultR), (int)((float)m_UT.m_ColorG*m_ColorMultG), (int)((float)m_UT.m_ColorB*m_ColorMultB), (int) ((float)m_UT.m_ColorA * AlphaMult * m_ColorMultA*Percent));
					}
					
					//check if we are captured
					if(m_CaptureStun == 1 || m_Buffs.m_Stun == 1)
					{
						//capture / stun code
						//with an owner in game type 4, face towards the owner
						if(Globals.gWave.m_GameType == Globals.GAMETYPE_CAPTURE && m_Owner != null)
						{
							// Captured or stunned units show a ring three times m_FinalScale; in
							// capture mode with an owner, it points at the owner.
							float sx = m_Owner.m_x - m_x;
							float sy = m_Owner.m_y - m_y;
							float a = Point.GetAngle(sx, sy);
							
							Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, (int) a, x, y,
									m_FinalScale * 3.0f, m_FinalScale * 3.0f, 192, 32, 96, 96, -1);
						}
						else
						{
							Globals.gGraphics.DrawSpriteBuffered(0, 0, 2, Globals.ALPHA_ADD, m_Facing, x, y,
									m_FinalScale * 3.0f, m_FinalScale * 3.0f, 192, 32, 96, 96, -1);
						}
					}
				}
			}
		}		
	}

	/**
	 * The result depends on this unit only: bosses give 100, race 7 non-bosses 1, and others
	 * level/3 + 2, so level 9 gives 5.
	 */
	int GetKillExp(int SourceLevel)
	{
		int ExperienceKill = 1;

		if(m_Boss == 1)
		{
			ExperienceKill = 100;
		}
		else if(m_UT.m_Race != 7)
		{
			ExperienceKill = (m_Level / 3) + 2;
		}
		
		return ExperienceKill;
	}

}
