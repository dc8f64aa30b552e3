/*
 * Describes a map planet with a level and up to five component requirements, and drives its
 * completion. CheckReqs tests the player's components against those requirements; MarkCompleted
 * records the planet's position in the shared completed list and takes the components from the
 * player; GenerateReward fills the shared gReward from the level.
 */
package armada.arcade;

class Planet
{
static int MAX_COMPREQ = 5;

float 	m_x; 
float 	m_y;
int		m_Class;
int		m_Type;
int		m_Level;
int		m_Life;
/**
 * Parallel arrays: slot i asks for m_CompReqAmt[i] of component m_CompReq[i]; -1 marks an empty
 * slot, and unset slots stay 0, asking for none of component 0.
 */
int[]	m_CompReq;
int[] m_CompReqAmt;
int		m_Completed;

char[] m_Name;
int    m_Active;

Planet()
{
	m_CompReq = new int[MAX_COMPREQ];
	m_CompReqAmt = new int[MAX_COMPREQ];
	
	m_Name = new char[64];

	m_Active = 0;
}

void GenerateName()
{
}

	void MarkCompleted()
	{
		m_Completed = 1;
		// Once full, each new position overwrites the slot at gPlanetCompletedIndex, wrapping to
		// 0.
		if(Globals.gPlanetCompletedCount == Globals.MAX_PLANETCOMPLETED)
		{
			if(Globals.gPlanetCompletedIndex == Globals.MAX_PLANETCOMPLETED)
			{
				Globals.gPlanetCompletedIndex = 0;
			}
			
			Globals.gPlanetCompleted[Globals.gPlanetCompletedIndex].x = m_x;
			Globals.gPlanetCompleted[Globals.gPlanetCompletedIndex].y = m_y;
			Globals.gPlanetCompletedIndex++;
		}
		else
		{
			Globals.gPlanetCompleted[Globals.gPlanetCompletedCount].x = m_x;
			Globals.gPlanetCompleted[Globals.gPlanetCompletedCount].y = m_y;
		}
		
		// Stops at 1000, where the list turns into a ring over its oldest entries
		if(Globals.gPlanetCompletedCount < Globals.MAX_PLANETCOMPLETED)
			Globals.gPlanetCompletedCount++;
		
		for(int i = 0; i < MAX_COMPREQ; i++)
		{
			if(m_CompReq[i] != -1)
			{
				Globals.gPlayer.m_Comps[m_CompReq[i]] -= m_CompReqAmt[i];
			}
		}
	}
	
	void GenerateReward()
	{
		Globals.gReward.Reset();
		Globals.gReward.m_Active = 1;
		// Level 2 gives 300 experience and 300 credits.
		Globals.gReward.m_Exp 			= (m_Level + 1) * 100;
		Globals.gReward.m_Credits 	= (m_Level + 1) * 100;
		Globals.gReward.m_Influence   = 1;
		if(Globals.gHomePlanet == this)
		{
			Globals.gReward.m_Influence   = 0;
		}
		
		// One to four component slots, ids 0 to 23, amounts 1 to 3 each.
		int rnd = Globals.gRandomSynced.nextInt(4) + 1;
		for(int i = 0; i < rnd; i++)
		{
			Globals.gReward.m_Comp[i] = Globals.gRandomSynced.nextInt(24);
			Globals.gReward.m_CompAmt[i] = Globals.gRandomSynced.nextInt(3) + 1;
		}

		Globals.gReward.m_Item.GenerateItem(Globals.gRandomSynced.nextInt(4), 0, m_Level, null);
	}

	/**
	 * Returns 1 when every used slot is met, 0 at the first shortfall.
	 */
	int CheckReqs()
	{
		int Conditions = 1;
		
		for(int i = 0; i < MAX_COMPREQ; i++)
		{
			if(m_CompReq[i] != -1)
			{
				if(Globals.gPlayer.m_Comps[m_CompReq[i]] < m_CompReqAmt[i])
				{
					Conditions = 0;
					break;
				}
			}
		}
		
		return Conditions;
	}
}
