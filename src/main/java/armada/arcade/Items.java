package armada.arcade;

/**
 * A player's inventory: MAX_ITEMS slots for each of the MAX_ITEM_TYPES item types, indexed
 * m_Items[type][slot], and per type the equipped slot (-1 for none). Calculate sums the effects of
 * the equipped items into the stat fields Player reads.
 */
class Items
{
	Item m_Items[][];
	// The save game writes 8 entries; only the first MAX_ITEM_TYPES are used.
	int m_Equipped[];
	
	int m_Damage;
	float m_DamagePercent;
	int m_ShieldMax, m_HullMax, m_EnergyMax;
	int m_ShieldRegen, m_HullRegen, m_EnergyRegen;
	int m_OShieldRegen, m_OHullRegen, m_OEnergyRegen;
	float m_SpeedPercent;
	float m_AttackSpeedPercent;
	float m_RangePercent;
	float m_ShieldSteal, m_HullSteal, m_EnergySteal;
	int m_CritChance;
	float m_CritDamagePercent;
	int m_ArmorPierce;
	int m_BoltRes, m_MissileRes, m_LaserRes;
	float m_ExpBonusPercent, m_CreditBonusPercent;
	
	/**
	 * Runs while Globals is still being initialised (each Player makes one), so it reads no
	 * Globals object.
	 */
	Items()
	{
		m_Items = new Item[Globals.MAX_ITEM_TYPES][Globals.MAX_ITEMS];
		for (int i = 0; i < Globals.MAX_ITEM_TYPES; i++)
		{
			for (int j = 0; j < Globals.MAX_ITEMS; j++)
			{
				m_Items[i][j] = new Item();
				m_Items[i][j].m_Type = i;
			}
		}
		m_Equipped = new int[8];
		Init();
	}
	
	/**
	 * Empties every slot, equips nothing and clears the stats.
	 */
	void Init()
	{
		for (int i = 0; i < Globals.MAX_ITEM_TYPES; i++)
		{
			for (int j = 0; j < Globals.MAX_ITEMS; j++)
			{
				m_Items[i][j].Clear();
				m_Items[i][j].m_Type = i;
			}
		}
		for (int i = 0; i < m_Equipped.length; i++)
			m_Equipped[i] = -1;
		Calculate();
	}
	
	/**
	 * Stores a copy of item in the first empty slot of its type's row and returns 1, or returns 0
	 * when the row is full. The first item of a type is equipped. An empty item stores nothing.
	 * Flag is not used.
	 */
	int Add(Item item, int Flag)
	{
		if (item.m_Active == 0)
			return 1;
		int Type = item.m_Type;
		for (int j = 0; j < Globals.MAX_ITEMS; j++)
		{
			if (m_Items[Type][j].m_Active == 0)
			{
				m_Items[Type][j].Copy(item);
				if (m_Equipped[Type] == -1)
					AutoEquip(Type);
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * Empties a slot and moves the slots after it up one, so the filled slots stay first. The
	 * equipped slot follows its item; removing the equipped item leaves the type unequipped.
	 */
	void Remove(int Type, int Slot)
	{
		for (int j = Slot; j < Globals.MAX_ITEMS - 1; j++)
			m_Items[Type][j].Copy(m_Items[Type][j + 1]);
		m_Items[Type][Globals.MAX_ITEMS - 1].Clear();
		m_Items[Type][Globals.MAX_ITEMS - 1].m_Type = Type;
		
		if (m_Equipped[Type] == Slot)
			m_Equipped[Type] = -1;
		else if (m_Equipped[Type] > Slot)
			m_Equipped[Type]--;
		Calculate();
	}
	
	/**
	 * Equips the item in a slot; an empty slot is ignored.
	 */
	void Equip(int Type, int Slot)
	{
		if (m_Items[Type][Slot].m_Active != 1)
			return;
		m_Equipped[Type] = Slot;
		Calculate();
	}
	
	/**
	 * Keeps the equipped item of a type if there is one, else equips the first item of the type,
	 * else none; then recalculates.
	 */
	void AutoEquip(int Type)
	{
		int e = m_Equipped[Type];
		if (e < 0 || e >= Globals.MAX_ITEMS || m_Items[Type][e].m_Active != 1)
		{
			m_Equipped[Type] = -1;
			for (int j = 0; j < Globals.MAX_ITEMS; j++)
			{
				if (m_Items[Type][j].m_Active == 1)
				{
					m_Equipped[Type] = j;
					break;
				}
			}
		}
		Calculate();
	}
	
	/**
	 * The number of items held of a type; MAX_ITEMS means full.
	 */
	int GetCount(int Type)
	{
		int Count = 0;
		for (int j = 0; j < Globals.MAX_ITEMS; j++)
		{
			if (m_Items[Type][j].m_Active == 1)
				Count++;
		}
		return Count;
	}
	
	/**
	 * Sums the attributes of the equipped items into the stats. Effect ids follow the ship
	 * screen's order; percent effects are stored as fractions (10 gives 0.10).
	 */
	void Calculate()
	{
		m_Damage = 0;
		m_DamagePercent = 0;
		m_ShieldMax = 0;
		m_HullMax = 0;
		m_EnergyMax = 0;
		m_ShieldRegen = 0;
		m_HullRegen = 0;
		m_EnergyRegen = 0;
		m_OShieldRegen = 0;
		m_OHullRegen = 0;
		m_OEnergyRegen = 0;
		m_SpeedPercent = 0;
		m_AttackSpeedPercent = 0;
		m_RangePercent = 0;
		m_ShieldSteal = 0;
		m_HullSteal = 0;
		m_EnergySteal = 0;
		m_CritChance = 0;
		m_CritDamagePercent = 0;
		m_ArmorPierce = 0;
		m_BoltRes = 0;
		m_MissileRes = 0;
		m_LaserRes = 0;
		m_ExpBonusPercent = 0;
		m_CreditBonusPercent = 0;
		
		for (int i = 0; i < Globals.MAX_ITEM_TYPES; i++)
		{
			int e = m_Equipped[i];
			if (e < 0 || e >= Globals.MAX_ITEMS || m_Items[i][e].m_Active != 1)
				continue;
			Item item = m_Items[i][e];
			for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
			{
				int Data = item.m_AttributeData[k];
				switch (item.m_AttributeType[k])
				{
				case 1: m_ShieldMax += Data; break;
				case 2: m_HullMax += Data; break;
				case 3: m_EnergyMax += Data; break;
				case 4: m_ShieldRegen += Data; break;
				case 5: m_OShieldRegen += Data; break;
				case 6: m_HullRegen += Data; break;
				case 7: m_OHullRegen += Data; break;
				case 8: m_EnergyRegen += Data; break;
				case 9: m_OEnergyRegen += Data; break;
				case 10: m_SpeedPercent += Data * 0.01f; break;
				case 11: m_Damage += Data; break;
				case 12: m_DamagePercent += Data * 0.01f; break;
				case 13: m_AttackSpeedPercent += Data * 0.01f; break;
				case 14: m_RangePercent += Data * 0.01f; break;
				case 15: m_ShieldSteal += Data * 0.01f; break;
				case 16: m_HullSteal += Data * 0.01f; break;
				case 17: m_EnergySteal += Data * 0.01f; break;
				case 18: m_CritChance += Data; break;
				case 19: m_CritDamagePercent += Data * 0.01f; break;
				case 20: m_ArmorPierce += Data; break;
				case 21: m_BoltRes += Data; break;
				case 22: m_MissileRes += Data; break;
				case 23: m_LaserRes += Data; break;
				case 24: m_ExpBonusPercent += Data * 0.01f; break;
				case 25: m_CreditBonusPercent += Data * 0.01f; break;
				default: break;
				}
			}
		}
	}
}
