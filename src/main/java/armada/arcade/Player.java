package armada.arcade;

class Player extends Unit {
	int m_BombDelay;

	int m_CurrentLevel;

	int m_ActivateEffectType[];
	int m_ActivateEffectLevel[];
	int m_ActivateCooldown[];
	Items m_Items;

	int m_KillMult;
	int m_Killed;
	
	int m_Comps[];
	int m_InterfaceItemExpandFlag[];

	int m_NPCActive[] = new int[18];
	int m_ResearchInfo[] = new int[Globals.MAX_RESEARCHINFO];
	int m_ResearchKills[] = new int[Globals.MAX_RESEARCHINFO];
	int m_PuzzleLevel[] = new int[Globals.MAX_PUZZLES];

	int m_Exp;
	int m_Credits;
	int m_Influence;
	int m_MissionCount;
	int m_UpgradeDualShot;
	int m_UpgradeShieldStrength;
	int m_UpgradeDamage;
	int m_UpgradeShotRate;
	int m_UpgradePointLaser;
	int m_UpgradeSpeed;
	int m_UpgradeShotSpeed;
	int m_UpgradeShotRange;
	int m_UpgradeSplash;
	int m_UpgradeIncinerator;
	int m_UpgradeAsteroidBlaster;
	int m_Bombs;
	int m_BombTriggered;
	int m_SectorX;

	int m_PuzzleSeed;	
	int m_Score;
	int m_Collisions;

	int m_LevelScore;
	int m_LevelCredits;
	int m_LevelBomb;
	
	int m_SectorY;
	
	int m_InterfaceStatExpandFlag;
	
	int m_Transcendence;
	
	int m_ShieldDamage;
	int m_HullDamage;
	
	Player() {
		m_Spawn = 0;
		m_Influence = 0;
		m_MissionCount = 1;
		m_UpgradeDualShot = 0;
		m_UpgradeShieldStrength = 0;
		m_UpgradeDamage = 0;
		m_UpgradeShotRate = 0;
		m_UpgradePointLaser = 0;
		m_UpgradeSpeed = 0;
		m_UpgradeShotSpeed = 0;
		m_UpgradeShotRange = 0;
		m_UpgradeSplash = 0;
		m_UpgradeIncinerator = 0;
		m_UpgradeAsteroidBlaster = 0;
		m_Bombs = 0;
		m_BombTriggered = 0;
		m_SectorX = 1000000;
		m_SectorY = 1000000;
		m_Score = 0;

		m_ActivateEffectType = new int[4];
		m_ActivateEffectLevel = new int[4];
		m_ActivateCooldown = new int[4];
		for (int i = 0; i < 4; i++) {
			m_ActivateEffectType[i] = i;
			m_ActivateEffectLevel[i] = 0;
			m_ActivateCooldown[i] = 0;
		}
		m_Comps = new int[Globals.NUM_COMPS];
		for (int i = 0; i < Globals.NUM_COMPS; i++) {
			m_Comps[i] = 1;
		}
		m_Items = new Items();
		m_Items.Init();
		
		m_InterfaceItemExpandFlag = new int[4];
		for (int i = 0; i < 4; i++) {
			m_InterfaceItemExpandFlag[i] = 0;
		}
		m_InterfaceStatExpandFlag = 0;
		
		m_Index = 9;
		m_Collisions = 0;
	}

	@Override
	void Reset() {
		Init();
		
		m_Exp = 0;
		m_Credits = 0;
		
		m_Influence = 0;
	
		m_SectorX = 1000000;
		m_SectorY = 1000000;
		
		m_MissionCount = 1;
		
		m_CurrentLevel = 0;
		
		m_UpgradeDualShot = 0;
		m_UpgradeShieldStrength = 0;
		m_UpgradeDamage = 0;
		m_UpgradeShotRate = 0;
		m_UpgradePointLaser = 0;
		m_UpgradeSpeed = 0;
		m_UpgradeShotSpeed = 0;
		m_UpgradeShotRange = 0;
		m_UpgradeSplash = 0;
		m_UpgradeIncinerator = 0;
		m_UpgradeAsteroidBlaster = 0;
		m_Bombs = 3;
		m_BombTriggered = 0;
		m_BombDelay = 0;
		
		m_Score = 0;
		
		m_KillMult = 0;
		m_Killed = 0;
		m_Transcendence = 0;
		
		m_LevelScore = 0;
		m_LevelCredits = 0;
		
		m_LevelBomb = 0;
		
		m_Collisions = 0;

		for (int i = 0; i < 4; i++) {
			m_ActivateEffectType[i] = i;
			m_ActivateEffectLevel[i] = 0;
			m_ActivateCooldown[i] = 0;
		}
		for (int i = 0; i < Globals.NUM_COMPS; i++) {
			m_Comps[i] = 100;
		}
		
		m_Items.Init();
		
		for (int i = 0; i < 4; i++) {
			m_InterfaceItemExpandFlag[i] = 0;
		}
		m_InterfaceStatExpandFlag = 0;
		
		m_Index = 9;
		
		m_Active = 1;
		
		m_Type = Globals.UNIT_PLAYER;
		m_RangeDeleteFlag = 0;
		m_Team = 0;
		
		for (int i = 0; i < Globals.MAX_ITEM_TYPES; i++) {
			for (int j = 0; j < Globals.MAX_ITEMS; j++) {
				m_Items.m_Items[i][j].m_Type = i;				
			}
		}
		m_Items.Calculate();

		SetUnitIndex(m_Index);

		for (int i = 0; i < 18; i++) {
			m_NPCActive[i] = 0;
		}
		m_NPCActive[0] = 1;
		m_NPCActive[1] = 1;
		m_NPCActive[2] = 1;
		m_NPCActive[3] = 1;
		m_NPCActive[4] = 1;
		m_NPCActive[5] = 1;
		
		for (int i = 0; i < Globals.MAX_RESEARCHINFO; i++) {
			m_ResearchInfo[i] = 0;
			m_ResearchKills[i] = 0;
		}
		
		for (int i = 0; i < 5; i++) {
			m_PuzzleLevel[i] = 0;
		}
		
		Globals.gHomePlanet.m_Completed = 2;
		
		m_PuzzleSeed = 0;
		
		m_ShieldDamage = 0;
		m_HullDamage = 0;
	}

	@Override
	void SetUnitIndex(int Index)
	{
		m_Index = Index;

		m_UT = Globals.gUnitTable[Index];
		
		m_Shield = GetShieldMax();
		m_Hull = GetHullMax();
		m_Energy = GetEnergyMax();

		for (int i = 0; i < 3; i++) {
			m_ActivateEffectType[i] = m_UT.m_WeaponSystemType[i + 1];
			m_ActivateEffectLevel[i] = m_UT.m_WeaponSystemLevel[i + 1];
			m_ActivateCooldown[i] = 0;
		}

		SetFinalScale();
	}

	int GetUpgradeCost(int Upgrade) {
		int Cost = 0;

		switch(Upgrade) {
		case 0:
			Cost = 1750;
			break;
		case 1:
			Cost = 1000;
			break;
		case 2:
			Cost = 400 + m_UpgradeDamage * 600;
			break;
		case 3:
			Cost = 300 + m_UpgradeShieldStrength * 600;
			break;
		case 4:
			Cost = 300 + m_UpgradeShotRate * 400;
			break;
		case 5:
			Cost = 200 + m_UpgradeShotSpeed * 300;
			break;
		case 6:
			Cost = 200 + m_UpgradeSpeed * 300;
			break;
		case 7:
			Cost = 300 + m_UpgradeShotRange * 400;
			break;
		case 8:
			Cost = 200 + Globals.gWave.m_Difficulty * 100;
			break;
		case 9:
			Cost = 750;
			break;
		case 10:
			Cost = 1000;
			break;
		case 11:
			Cost = 1250;
			break;
		case 12:
			Cost = 100;
			break;
		default:
			break;
		}

		return Cost;
	}

	void AddExp(int Exp) {
		if (m_Level == 20) {
			return;
		}
		
	    Player p = this;
		if (Globals.gSharedResources == 1) {
			p = Globals.gPlayer;
		}
		
	    p.m_Exp += Exp;
		if (p.m_Exp >= (p.m_Level + 1) * Globals.EXPLEVEL) {
			Globals.gAchievements.LevelUpCompleted();
			p.m_Exp -= (p.m_Level + 1) * Globals.EXPLEVEL;
			p.m_Level++;

			p.m_Hull = p.GetHullMax();
			p.m_Shield = p.GetShieldMax();

			Globals.gTextBuffer[0] = 0x00;
			Font.Append(Globals.gTextBuffer, '\u0002');
			Font.Append(Globals.gTextBuffer, "Level Up");
			Globals.gEffects.AddText(20, Globals.gTextBuffer, this, 150);
			
			Globals.gSoundManager.playSound(40);
			
			Globals.gEffects.AddEffectList(12, p, p.m_x, p.m_y);
		}        
	}

	void AddCredit(int credit) {
		m_Credits += credit;
		m_LevelCredits += credit;
		Globals.gAchievements.LevelCreditsCompleted(m_LevelCredits);
		Globals.gAchievements.CreditsCompleted(credit);
	}
	
	void WarpTo(float x, float y) {
		m_x = x;
		m_y = y;
		m_Speed = 0.0f;
		m_DestSpeed = 0.0f;
		Globals.gGraphics.m_LastStarX = m_x;
		Globals.gGraphics.m_LastStarY = m_y;
		for (int i = 0; i < 3; i++) {
			Globals.gCloudColor[i] = 0.0f;
			Globals.gDestCloudColor[i] = 0.0f;
		}
		Globals.gUnits.WarpOwned(this);
	}

	@Override
	int GetBoltRes() {
		return m_Items.m_BoltRes <= 50 ? m_Items.m_BoltRes : 50;
	}
	
	@Override
	int GetMissileRes() {
		return m_Items.m_MissileRes <= 50 ? m_Items.m_MissileRes : 50;
	}
	
	@Override
	int GetLaserRes() {
		return m_Items.m_LaserRes <= 50 ? m_Items.m_LaserRes : 50;
	}

	@Override
	int GetArmorPierce() {
		return m_Items.m_ArmorPierce;
	}

	@Override
	int GetCritChance() {
		int CritChance = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_CritChance;
		
		return CritChance + m_Items.m_CritChance;
	}

	@Override
	float GetExpBonusPercent() {
		return m_Items.m_ExpBonusPercent;
	}

	@Override
	float GetCreditBonusPercent() {
		return m_Items.m_CreditBonusPercent;
	}

	@Override
	float GetCritDamagePercent() {
		float CritDamagePercent = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_CritDamagePercent;
		
		return CritDamagePercent + m_Items.m_CritDamagePercent;
	}

	@Override
	int GetDamageMin() {
		int Damage = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_Damage + ((m_Level + 1) / 2) + m_UpgradeDamage;
		Damage += m_Items.m_Damage;
		
		return Damage + (int)(Damage * m_Items.m_DamagePercent);
	}

	@Override
	int GetDamageMax() {
		WeaponSystem w = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)];
		int Damage = w.m_Damage + w.m_DamageRange + ((m_Level + 1) / 2) + m_UpgradeDamage;
		Damage += m_Items.m_Damage;
		
		return Damage + (int)(Damage * m_Items.m_DamagePercent);
	}

	@Override
	int GetShieldMax() {
		int Add = m_Level - (m_Level / 3);
		Add += Globals.gWave.m_Difficulty;
		
		return m_UT.m_Shield + m_Items.m_ShieldMax + Add;
	}

	@Override
	int GetHullMax() {
		int Add = m_Level / 3;
		Add += Globals.gWave.m_Difficulty;
		return m_UT.m_Hull + m_Items.m_HullMax + Add;
	}

	@Override
	int GetEnergyMax() {
		return m_UT.m_Energy + m_Items.m_EnergyMax + (int)(m_Level * Globals.LEVEL_PLAYER_ENERGY_MULT);
	}

	@Override
	int GetShieldRegen() {
		return m_UT.m_ShieldRegen + m_Items.m_ShieldRegen;
	}

	@Override
	int GetHullRegen() {
		return m_UT.m_HullRegen + m_Items.m_HullRegen;
	}

	@Override
	int GetEnergyRegen() {
		return m_UT.m_EnergyRegen + m_Items.m_EnergyRegen;
	}
	
	@Override
	int GetOShieldRegen() {
		return m_UT.m_OShieldRegen + m_Items.m_OShieldRegen;
	}

	@Override
	int GetOHullRegen() {
		return m_UT.m_OHullRegen + m_Items.m_OHullRegen;
	}

	@Override
	int GetOEnergyRegen() {
		return m_UT.m_OEnergyRegen + m_Items.m_OEnergyRegen;
	}
	
	@Override
	float GetMaxSpeed() {
		float BaseSpeed = 6 + m_UpgradeSpeed;
		float Speed = (1.0f + m_Buffs.m_SpeedPercent + m_Items.m_SpeedPercent) * BaseSpeed * Globals.GAMESCALE;
		if (Speed < 0.0f) {
			Speed = 0.0f;
		}
		return Speed;
	}

	@Override
	int GetArmor() {
		return 0;
	}

	@Override
	int GetWeaponSystemCooldownRate(int Index) {
		int Cooldown = Globals.gWeaponSystems[GetWeaponSystemType(Index)][GetWeaponSystemLevel(Index)].m_Cooldown;
		if (Index == 0) {
			Cooldown = 7 - m_UpgradeShotRate;
			float AttackSpeedPercent = -(m_Buffs.m_AttackSpeedPercent + m_Items.m_AttackSpeedPercent);
			if (AttackSpeedPercent > 0.75f) {
				AttackSpeedPercent = 0.75f;
			}
			if (AttackSpeedPercent < -0.75f) {
				AttackSpeedPercent = -0.75f;
			}
			AttackSpeedPercent += 1.0f;		
			Cooldown = (int)(Cooldown * AttackSpeedPercent);
			if (Cooldown < 1) {
				Cooldown = 1;
			}
		}
		return Cooldown;
	}

	@Override
	float GetWeaponSystemRange() {
		float Range = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_Range;
		return (1.0f + m_Items.m_RangePercent) * Range;
	}
	
	@Override
	float GetShieldSteal() {
		float ShieldSteal = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_ShieldSteal;
		return ShieldSteal + m_Items.m_ShieldSteal;
	}

	@Override
	float GetHullSteal() {
		float HullSteal = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_HullSteal;
		return HullSteal + m_Items.m_HullSteal;
	}

	@Override
	float GetEnergySteal() {
		float EnergySteal = Globals.gWeaponSystems[GetWeaponSystemType(0)][GetWeaponSystemLevel(0)].m_EnergySteal;
		return EnergySteal + m_Items.m_EnergySteal;
	}
}
