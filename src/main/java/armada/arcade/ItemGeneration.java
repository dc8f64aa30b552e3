package armada.arcade;

/**
 * One itemgen.csv row: an effect an item of its rarity and type can roll. m_Chance is its weight,
 * m_LevelReq the lowest item level that can roll it, and the value is
 * Level*m_LevelMult plus a random m_RandomMin..m_RandomMax.
 */
class ItemGeneration
{
	int m_Chance;
	int m_LevelReq;
	int m_ItemEffect;
	float m_LevelMult;
	int m_RandomMin;
	int m_RandomMax;
	char[] m_Info;
	char[] m_Info2;
	
	ItemGeneration()
	{
		m_Info = new char[256];
		m_Info2 = new char[256];
	}
}
