/*
 * Stores the stats of one unit type: texture region, colour, hull, shield, armour, regeneration
 * rates, movement, rewards and weapon systems.
 */
package armada.arcade;

class UnitTable {
	int m_Index;
    int m_Race;
    int m_Texture;
    int m_TexX, m_TexY, m_TexWidth, m_TexHeight;
    int m_TexDirection;
    int m_ColorR, m_ColorG, m_ColorB, m_ColorA;
    int m_Size;
    int m_Hull, m_Shield, m_Armor;
    int m_Energy;
    int m_HullRegen;
	int m_ShieldRegen;
	int m_EnergyRegen;
	int m_KillCredit, m_KillExp;
	int m_MaxSpeed;
	int m_TurnRate;
	int m_StopDistance;
	int m_TargetRange;
	int m_AnimType;
	int m_WeaponSystemType[];	
	int m_WeaponSystemLevel[];
	int m_OHullRegen, m_OShieldRegen, m_OEnergyRegen;
	int m_Loot;	
	String m_Name;
	String m_Info;

	/**
	 * Each unit has four weapon system slots, where a type of -1 marks an empty slot and its level
	 * starts at 0.
	 */
	UnitTable() {
		m_WeaponSystemType = new int[4];		
		m_WeaponSystemLevel = new int[4];
		for (int i=0;i<4;i++) {
			m_WeaponSystemType[i] = -1;
			m_WeaponSystemLevel[i] = 0;
		}
	}
}
