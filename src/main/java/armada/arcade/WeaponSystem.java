package armada.arcade;

import android.util.FloatMath;

class WeaponSystem
{
	int m_Number;
	int m_Type;
	int m_Level;
	int m_AnimType;
	int m_TexX;
	int m_TexY;
	int m_TexWidth;
	int m_TexHeight;
	int m_AnimFrames;
	float m_Range;
	int m_Damage;
	int m_DamageRange;
	int m_Icon;
	int m_WeaponType;
	int m_WeaponClass;
	int m_Target;
	int m_Cooldown;
	int m_EnergyCost;
	int m_RadialType;
	int m_Radius;	
	int m_ImpactEffect;
	int m_MuzzleFlash;
	int m_SourceEffect;	
	float m_Push;
	int m_SplashDamagePercent;
	float m_Speed;
	int m_Duration;
	int m_ID;
	String m_Name;
	String m_Info;
	int[] m_BuffType;
	int[] m_BuffData;
	int[] m_BuffData2;
	int[] m_WeaponEffect;
	int[][] m_WeaponEffectData;
	int m_BuffID;
	int m_BuffTimer;
	//Effect bonuses
    float m_HullSteal;
    float m_ShieldSteal;
    float m_EnergySteal;
    int m_ShieldDamage;
    int m_HullDamage;
    int m_HealShield;
    int m_HealHull;
    int m_HealEnergy;    
    float m_HealShieldPercent;
    float m_HealHullPercent;
    float m_HealEnergyPercent;
    int m_CritChance;
    float m_CritDamagePercent;
    int m_EnergyDamage;
    int m_EnergyBurn;
	
	WeaponSystem()
	{
		m_BuffType = new int[4];
		m_BuffData = new int[4];
		m_BuffData2 = new int[4];
		m_WeaponEffect = new int[4];
		m_WeaponEffectData = new int[4][2];
		Init();
	}
	
	void Init()
	{
		m_Type = 0;
		m_Level = 0;
		m_AnimType = 0;
		m_TexX = 0;
		m_TexY = 0;
		m_TexWidth = 0;
		m_TexHeight = 0;
		m_AnimFrames = 0;
		m_SourceEffect = 0;
		m_ImpactEffect = 0;
		m_Number = 1;
		m_WeaponType = 0;
		m_WeaponClass = 0;
		m_Target = 0;
		m_MuzzleFlash = 0;
		m_Range = 200;
		m_EnergyCost = 0;
		m_Cooldown = 60;
		m_Damage = 10;
		m_Speed = 6;
		m_Duration = 50;
		m_ID = 0;
		m_RadialType = 0;
		m_Radius = 0;
		m_SplashDamagePercent = 0;
		m_BuffID = 0;
		m_BuffTimer = 0;
		
		for(int i = 0; i < 4; i++)
		{
			m_BuffType[i] = 0;
			m_BuffData[i] = 0;
			m_BuffData2[i] = 0;
			m_WeaponEffect[i] = 0;
			m_WeaponEffectData[i][0] = 0;
			m_WeaponEffectData[i][1] = 0;
		}
		
		Reset();
	}
	
	void Reset()
	{
	    m_HullSteal = 0;
	    m_ShieldSteal = 0;
	    m_EnergySteal = 0;
	    m_ShieldDamage = 0;
	    m_HullDamage = 0;
	    m_HealHull = 0;
	    m_HealShield = 0;
	    m_HealEnergy = 0;    
	    m_HealShieldPercent = 0;
	    m_HealHullPercent = 0;
	    m_HealEnergyPercent = 0;
	    m_CritChance = 5;
	    m_CritDamagePercent = 2;
	    m_EnergyDamage = 0;
	    m_EnergyBurn = 0;		
	}
	
	int Process(Unit Source, int MainWeapon)
	{
		//Source - source ship
		//Target - the current target of the source ship
		//FriendlyTarget - the ship or object that we are defending
		//ShotTarget - a non-ship target type, like a hit location
		Unit Target = null;
		Shot ShotTarget = null;
		//Find our targets
		if(Source.m_Team == 2)
			return(0);
		switch(m_Target)
		{
			case 0:
				Target = Source.m_Target;
				break;
			case 1:
				Target = Source.m_FriendlyTarget;
				break;
			case 2:
				Target = Source;
				break;
			case 3:
				ShotTarget = Globals.gShots.FindNearestTarget(Source, m_Range);
				break;				
			case 4:
				Target = Source;
				break;
			case 6:
				Target = Globals.gUnits.FindNearestNonAsteroid(Source, m_Range);
				break;				
		}
		
		float sx = 0, sy = 0;
		if(Source.m_Type != Globals.UNIT_PLAYER)
		{
			if(Source.m_Target == null)
				return(0);			
		}
		if(Target != null || ShotTarget != null)
		{
			//Check our energy
			if(Source.m_Energy >= m_EnergyCost)
			{
				//Check our range
				{
				float Range = m_Range;
				//Factor in source range bonus
				if(MainWeapon == 1)
					Range = Source.GetWeaponSystemRange();
				if(Target != null)
				{
					Range += Target.m_FinalScale + Source.m_FinalScale;
					sx = Target.m_x - Source.m_x;
					sy = Target.m_y - Source.m_y;					
					//Check target angle
					float tx = Target.m_x - Source.m_x, ty = Target.m_y - Source.m_y;
					if(MainWeapon == 1 && Point.GetAngleDifference(Source.m_Facing, Point.GetAngle(tx, ty)) >= 60)
						return(0);
				}
				if(ShotTarget != null)
				{
					sx = ShotTarget.m_x - Source.m_x;
					sy = ShotTarget.m_y - Source.m_y;
				}
				float LengthSq = sx * sx + sy * sy;
				if(LengthSq > Range * Range)
					return(0);
				}
				//Spend the energy
				Source.m_Energy -= m_EnergyCost;
				Globals.gEffects.AddEffectList(m_SourceEffect, Source, Source.m_x, Source.m_y);
				//Add the bolt
				float ShotSpeed = m_Speed;
				if(MainWeapon == 1)
					ShotSpeed = Source.GetShotSpeed();
				for(int i = 0; i < m_Number; i++)
				{			
					switch(m_WeaponType)
					{
						case Globals.WEAPONTYPE_INSTANT:
							if(m_MuzzleFlash != 0)
								Globals.gEffects.AddMuzzleEffectList(m_MuzzleFlash, Source, sx, sy);
							DoEffect(Source, Target, Target.m_x, Target.m_y, MainWeapon);
							break;
						case Globals.WEAPONTYPE_BOLT:
							switch(m_WeaponClass)
							{
								case 0:
									if(Source.m_Boss == 1)
									{
										Source.GetPredictionShot(Globals.gTempSlope, ShotSpeed);
										sx = Globals.gTempSlope.x;
										sy = Globals.gTempSlope.y;
									}
									Globals.gShots.AddDumbFireBolt(m_Type, m_Level, MainWeapon, Source, Source.m_x, Source.m_y, sx, sy, ShotSpeed, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames, 0);
								break;
								case 1:
									Globals.gShots.AddBolt(Shot.SHOT_BOLT, m_Type, m_Level, MainWeapon, Source, null, m_MuzzleFlash, sx, sy, m_Speed, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames, 10.0f);
								break;
							}
							break;
							case Globals.WEAPONTYPE_MISSILE:
								switch(m_WeaponClass)
								{
									case 0:
										Globals.gShots.AddBolt(Shot.SHOT_HOMING, m_Type, m_Level, MainWeapon, Source, Target, m_MuzzleFlash, sx, sy, m_Speed, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames, 0);
									break;
									case 1:
										Globals.gShots.AddBolt(Shot.SHOT_HOMING, m_Type, m_Level, MainWeapon, Source, Target, m_MuzzleFlash, sx, sy, m_Speed, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames, 10.0f);
									break;
								}
								break;							
							case Globals.WEAPONTYPE_LASER:
								if(m_MuzzleFlash != 0)
									Globals.gEffects.AddMuzzleEffectList(m_MuzzleFlash, Source, sx, sy);
								switch(m_WeaponClass)
								{
									case 0:
										Globals.gShots.AddLaser(m_Type, m_Level, MainWeapon, Source, Target, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames);
									break;
									case 1:
										Globals.gShots.AddPointLaser(m_Type, m_Level, MainWeapon, Source, ShotTarget, m_Duration, m_AnimType, m_TexX, m_TexY, m_TexWidth, m_TexHeight, m_AnimFrames);
									break;
								}
								break;
					}		
				}
				return(1);
			}
		}
		return(0);
	}
	
	void CalculateEffects()
	{
		//Set up our effect bonuses
	    for(int j = 0; j < 4; j++)
	    {
	      switch(m_WeaponEffect[j])
	      {
	        case 1: //StealShield
	          m_ShieldSteal = m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 2: //StealHull
	          m_HullSteal = m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 3: //ShieldDamage
	          m_ShieldDamage = m_WeaponEffectData[j][0];
	          break;
	        case 4: //HullDamage
	          m_HullDamage = m_WeaponEffectData[j][0];
	          break;
	        case 5: //HealShield
	          m_HealShield = m_WeaponEffectData[j][0];
	          break;
	        case 6: //HealHull
	          m_HealHull = m_WeaponEffectData[j][0];
	          break;
	        case 7: //CritChance
	          m_CritChance += m_WeaponEffectData[j][0];
	          break;
	        case 8: //CritDamagePercent
	          m_CritDamagePercent += m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 13: //StealEnergy
	          m_EnergySteal = m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 14: //EnergyDamage
	          m_EnergyDamage = m_WeaponEffectData[j][0];
	          break;
	        case 15: //EnergyBurn
	          m_EnergyBurn = m_WeaponEffectData[j][0];
	          break;
	        case 19: //HealShieldPercent
	          m_HealShieldPercent += m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 20: //HealHullPercent
	          m_HealHullPercent += m_WeaponEffectData[j][0] * 0.01f;
	          break;
	        case 21: //HealEnergyPercent
	    		m_HealEnergyPercent += m_WeaponEffectData[j][0] * 0.01f;
	    		break;
	        case 22: //HealEnergy
	          m_HealEnergy += m_WeaponEffectData[j][0];
	          break;
	      }
	    }		
	}
	
	void DoEffect(Unit Source, Unit target, float x, float y, int MainWeapon)
	{
		if(target != null)
		{
		Unit[] Targets = Globals.gUnits.m_Targets;
		Globals.gUnits.m_TargetCount = 0;
		//Process effects
		int Count = 0;
		//Check to see if we have any "before" effects
		for(int j = 0; j < 4; j++)
		{
			switch(m_WeaponEffect[j])
			{
				case 9: //SpawnUnit
					//Replace the source's previously owned unit with a new one launched ahead of it
					if(Source != null)
					{
						Globals.gUnits.RemoveOwned(Source, m_WeaponEffectData[j][0], m_SourceEffect);
						Unit u = Globals.gUnits.Add(m_WeaponEffectData[j][0], 1, Source.m_x, Source.m_y);
						u.m_Team = Source.m_Team;
						u.m_Owner = Source;
						u.m_x += Source.m_Slope.x;
						u.m_y += Source.m_Slope.y;
						u.m_Velocity.x = Source.m_Slope.x;
						u.m_Velocity.y = Source.m_Slope.y;
						u.m_AiType = 1;
						u.m_ScaleX = 1.0f;
						u.m_ScaleY = 1.0f;
					}
					break;
				case 12: //TeamEffect
					if(Source != null && target != null && m_WeaponEffectData[j][0] != -1)
						Globals.gWeaponSystems[m_WeaponEffectData[j][0]][m_WeaponEffectData[j][1]].DoEffect(Source, target, x, y, MainWeapon);
					break;
				case 10: //SourceSwap
					if(Source != null && target != null)
					{
						Source.m_x = target.m_x;
						Source.m_y = target.m_y;
						x = Source.m_x;
						y = Source.m_y;
						if(m_WeaponEffectData[j][0] != -1)
							Globals.gWeaponSystems[m_WeaponEffectData[j][0]][m_WeaponEffectData[j][1]].DoEffect(Source, target, x, y, MainWeapon);
					}
					break;
				case 11: //WorldSwap
					//Swap target and source position
					if(Source != null && target != null)
					{
						float tx = target.m_x, ty = target.m_y;
						target.m_x = Source.m_x;
						target.m_y = Source.m_y;
						Source.m_x = tx;
						Source.m_y = ty;
						x = Source.m_x;
						y = Source.m_y;
						if(m_WeaponEffectData[j][0] != -1)
							Globals.gWeaponSystems[m_WeaponEffectData[j][0]][m_WeaponEffectData[j][1]].DoEffect(Source, target, x, y, MainWeapon);
					}
					break;			
				case 16: //JumpTarget
					//Send source to target + distance
					if(Source != null)
					{
						Source.m_x += Source.m_Slope.x * m_WeaponEffectData[j][0];
						Source.m_y += Source.m_Slope.y * m_WeaponEffectData[j][0];
						x = Source.m_x;
						y = Source.m_y;
					}
					break;
			}
		}
		if(m_RadialType == 0)
			Targets[Count++] = target;
		else if(m_RadialType == 1)
		{
			int Team = target.m_Team;
			if(m_Target == 4)
				Team = (Team + 1) % 2;
			Count = Globals.gUnits.FindUnitTargets(x, y, m_Radius, Team);
		}
		//Get the steal and crit values
		float HullSteal = m_HullSteal;
		float ShieldSteal = m_ShieldSteal;
		float EnergySteal = m_EnergySteal;
		float CritChance = m_CritChance;
		float CritDamagePercent = m_CritDamagePercent;
		if(Source != null && MainWeapon == 1)
		{
			ShieldSteal = Source.GetShieldSteal();
			HullSteal = Source.GetHullSteal();
			EnergySteal = Source.GetEnergySteal();
			CritChance = Source.GetCritChance();
			CritDamagePercent = Source.GetCritDamagePercent();
		}
		//Check all of the targets with the effect
		int AlienKillCount = 0;
		int AsteroidKillCount = 0;
		int KillMult = 0;
		if(Source != null && Source.m_Type == Globals.UNIT_PLAYER)
		{
			Player p = (Player)Source;
			KillMult = p.m_KillMult;
		}
		for(int i = 0; i < Count; i++)
		{
			//Do damage to target
			//Add shield splash
			int KillType;
			if(Targets[i].m_Asteroid == 1)
				KillType = 1;
			else
				KillType = 0;
			if(m_WeaponType != Globals.WEAPONTYPE_LASER)
				Globals.gEffects.AddEffectList(m_ImpactEffect, null, x, y);
			Targets[i].m_State = 2;
			float sx1 = Targets[i].m_x - x, sy1 = Targets[i].m_y - y;
			float Length = FloatMath.sqrt(sx1 * sx1 + sy1 * sy1);
			float Mult = Length > 0 ? 1.0f / Length : 0;
			sx1 *= Mult;
			sy1 *= Mult;
			//Proportional pushing power
			if(Targets[i].m_Asteroid == 0 && Targets[i].m_Boss == 0)
			{
				Targets[i].m_Velocity.x += m_Push * sx1;
				Targets[i].m_Velocity.y += m_Push * sy1;
				if(Source != null && Source.m_Boss == 1)
				{
					Targets[i].m_Velocity.x += 5 * sx1;
					Targets[i].m_Velocity.y += 5 * sy1;
				}
			}
			Targets[i].m_InfoTimer = 5;
			//Buffs
			Targets[i].m_Buffs.AddBuff(Source, m_BuffID, m_BuffTimer, m_BuffType, m_BuffData, m_BuffData2);
			//Shield heal
			Targets[i].m_Shield += m_HealShield;
			Targets[i].m_Hull += m_HealHull;
			Targets[i].m_Energy += m_HealEnergy;
			Targets[i].m_Shield += (int)(Targets[i].GetShieldMax() * m_HealShieldPercent);
			Targets[i].m_Hull += (int)(Targets[i].GetHullMax() * m_HealHullPercent);
			Targets[i].m_Energy += (int)(Targets[i].GetEnergyMax() * m_HealEnergyPercent);
			if(Targets[i].m_Shield > Targets[i].GetShieldMax())
				Targets[i].m_Shield = Targets[i].GetShieldMax();
			if(Targets[i].m_Hull > Targets[i].GetHullMax())
				Targets[i].m_Hull = Targets[i].GetHullMax();
			//Apply other effects (yes, this is kinda dodgy)			
			//Random damage between Damage + DamageRange
			int Damage = m_Damage + Globals.gRandomSynced.nextInt(m_DamageRange + 1);
			int ArmorPierce = 0;
			if(Source != null && MainWeapon == 1)
			{
				int MinDamage = Source.GetDamageMin();
				int MaxDamage = Source.GetDamageMax();
				Damage = MinDamage + Globals.gRandomSynced.nextInt(MaxDamage - MinDamage + 1);
				ArmorPierce = Source.GetArmorPierce();
			}
			else if(MainWeapon == 1)
			{
				Damage = Globals.gWave.m_CurrentWave / 3 + 1 + Globals.gWave.m_Difficulty;
			}
			//Critical hit: CritChance percent of hits take CritDamagePercent times the damage
			if(Globals.gRandomSynced.nextInt(100) < CritChance)
				Damage = (int)(Damage * CritDamagePercent);
			if(Targets[i] != target)
				Damage = (int)(Damage * (0.01f * m_SplashDamagePercent));
			//Apply shield splash
			if(Damage > 0)
			{
				if(Targets[i].m_Shield > 0)
				{
					if(m_WeaponType != Globals.WEAPONTYPE_LASER)
						Globals.gEffects.AddShieldSplash(Targets[i], 0, Point.GetAngle(sx1, sy1), x, y, 512, 896, 32, 32, 16, 0, 16);
				}
				else
				{
					if(Targets[i].m_Type == Globals.UNIT_PLAYER)
						Globals.gEffects.AddShieldSplash(Targets[i], 0, Point.GetAngle(sx1, sy1), x, y, 512, 896, 32, 32, 16, 0, 16);
				}
			}
			if(m_EnergyDamage > 0)
			{
				Targets[i].m_Energy -= m_EnergyDamage;
				if(Targets[i].m_Energy < 0)
					Targets[i].m_Energy = 0;
			}
			if(m_EnergyBurn > 0)
			{
				//Get the amount of energy burned
				Targets[i].m_Energy -= m_EnergyBurn;
				if(Targets[i].m_Energy > 0)
					Damage += m_EnergyBurn;
				else
				{
					Damage += m_EnergyBurn + Targets[i].m_Energy;
				}
				if(Targets[i].m_Energy < 0)
					Targets[i].m_Energy = 0;
			}
			Targets[i].ApplyDamage(Source, Damage, m_WeaponType, m_ShieldDamage, m_HullDamage, ShieldSteal, HullSteal, EnergySteal, ArmorPierce);
			if(Targets[i].m_Active == 0)
			{
				if(KillType == 0)
					AlienKillCount++;
				else
					AsteroidKillCount++;
			}
		}
		
		//Display detonation notice
		if(Source != null && Source.m_Type == Globals.UNIT_PLAYER && m_Type == 60 && (AlienKillCount != 0 || AsteroidKillCount != 0))
		{
			//Add a detonation completed for the achievement
			if(Globals.gAchievements.m_Achievements[3].m_Status != 0)
				Globals.gAchievements.DetonateBombCompleted(AsteroidKillCount, AlienKillCount);
			Globals.gTextBuffer[0] = 0;
			if(AlienKillCount != 0)
			{
				Font.Append(Globals.gTextBuffer, '\u0013');
	    		Font.Append(Globals.gTextBuffer, AlienKillCount);
		    	Font.Append(Globals.gTextBuffer, "\n\\a0");
			}
			if(AsteroidKillCount != 0)
			{
				Font.Append(Globals.gTextBuffer, '\u0014');
	    		Font.Append(Globals.gTextBuffer, AsteroidKillCount);
		    	Font.Append(Globals.gTextBuffer, "\n\\a0");				
			}
			//Add the detonation bonus
			//Aliens count double
			int TotalKills = AsteroidKillCount + AlienKillCount * 2;
			int Credits = (int)((float)TotalKills * TotalKills * 0.4f) + 1;
			if(Credits > 250)
				Credits = 250;
			if(KillMult >= 5)
			{
				Font.Append(Globals.gTextBuffer, '\u0011');
				Credits *= 2;
			}
			Font.Append(Globals.gTextBuffer, "\\a5+\\a0");
			Font.Append(Globals.gTextBuffer, '\u0003');
			Font.Append(Globals.gTextBuffer, Credits);
			Globals.gEffects.AddText(20, Globals.gTextBuffer, Source, 210);			
			//Add to the players credits
			Player p = (Player)Source;
			p.AddCredit(Credits);
			//Give the achievement a Bonus (finish it)
			Globals.gAchievements.BombBonusCompleted(Credits);
		}
		}
	}
}
