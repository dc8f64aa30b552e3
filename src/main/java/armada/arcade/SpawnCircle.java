/*
 * Describes a circular spawn region, given by a centre and radius, along with its weighted unit
 * table, background and colour settings, up to three planets and a texture number. GetSpawnType
 * picks a unit type by weighted chance, and GetBossType derives a number from the texture.
 */
package armada.arcade;

class SpawnCircle
{
	static final int MAX_UNITTYPES = 5;
	static final int MAX_PLANETS = 3;
	
	// Position
	float m_x,m_y;
	float m_Radius;

	// Unit spawning data
	int []m_Chances;
	int []m_UnitType;
	int m_Amount;
	
	// Environment
	int m_BackgroundTexture;
	int m_StarType;
	int m_BGRed;
	int m_BGGreen;
	int m_BGBlue;
	
	int m_Red;
	int m_Green;
	int m_Blue;
	
	// Planets
	Planet []m_Planets;
	
	// Texture
	int m_Texture;
	
	SpawnCircle()
	{
		m_Chances = new int[MAX_UNITTYPES];
		m_UnitType = new int[MAX_UNITTYPES];
		
		m_Planets = new Planet[MAX_PLANETS];
		for (int i=0;i<MAX_PLANETS;i++)
		{
			m_Planets[i] = new Planet();
		}
		
		Reset();
	}
	
	
	/**
	 * Resets only position, radius, texture and planet flags; chances, unit types, amount and
	 * colours keep their values.
	 */
	void Reset()
	{
		m_x = 0;
		m_y = 0;
		m_Radius = 0;
		m_Texture = 0;
		
		// Reset planets
		for (int i=0;i<MAX_PLANETS;i++)
		{
			m_Planets[i].m_Active = 0;
		}
	}
	
	
	int GetSpawnType()
	{
		int Total = 0;
		int i;
		
		// Get total
		for (i=0;i<MAX_UNITTYPES;i++)
		{
			Total += m_Chances[i];
		}
		
		// Get random
		int r = Globals.gRandomSynced.nextInt(Total);
		
		// Find hit
		Total = 0;
		// The cumulative sum finds the first type whose running total exceeds r. For chances
		// {3,1,0,0,0}, Total is 4 and r is 0..3: r 0..2 picks type 0 and r 3 picks type 1.
		for (i=0;i<MAX_UNITTYPES;i++)
		{
			Total += m_Chances[i];
			if (r < Total) return (m_UnitType[i]);
		}
		
		// Bailout
		return (-1);
	}
	

	/**
	 * Texture 2 gives (2−1) × 7 + 606 = 613.
	 */
	int GetBossType()
	{
		// Find the boss type
		return ((m_Texture - 1) * 7 + 600 + 6);
	}
}
