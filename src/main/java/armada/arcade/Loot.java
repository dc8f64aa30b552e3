package armada.arcade;

/**
 * One row of a loot table (lootsurvival.csv). m_Chance is the weight of the row. m_Type 0 drops an
 * item (m_Data type, m_Data2 rarity), 1 a power-up (m_Data weapon system, m_Data2 level), 2 a
 * component; any other type drops nothing.
 */
class Loot
{
	int m_Chance;
	int m_Type;
	int m_Data;
	int m_Data2;
	
	Loot()
	{
		m_Chance = 0;
		m_Type = 0;
		m_Data = 0;
		m_Data2 = 0;
	}
}
