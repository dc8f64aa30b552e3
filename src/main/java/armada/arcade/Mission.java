/*
 * Holds one mission's target, progress and completion state, and turns them into on-screen text
 * and a reward. RenderInfo appends a heading and body to Font's pending text, then draws it in one
 * DisplayText call. It picks the message by completion state first and by mission type second.
 * GenerateReward overwrites the shared Globals.gReward with amounts scaled by mission level.
 */
package armada.arcade;

class Mission
{
	int m_Status;
	int m_Level;
	int m_Type;
	int m_x;
	int m_y;
	int m_UnitType;
	int m_Amount;
	int m_Killed;
	int m_CompType;
	int m_Completed;
	int m_Active;
	int m_SpawnCircle;
	int m_Message1;
	int m_Message2;
	int m_Message3;
	
	
	void RenderInfo(float x, float y)
	{
		// Completion state overrides the mission type: 3 is failure, 2 asks for the captured unit
		// to be delivered, and 1 is success; any other value shows the objective.
		if(m_Completed==3)
		{
			Font.Append("Mission failed.\nReturn to Command Center.");
		}
		else if(m_Completed==2)
		{
			Font.Append("\\a4Capture:");
			Font.Append("\n\\a0Bring the stunned ");
			Font.Append(Globals.gUnitTable[m_UnitType].m_Name);
			Font.Append(" to the Research Center for analysis.");
		}
		else if(m_Completed==1)
		{
			Font.Append("Mission completed.\nReturn to Command Center.");
		}
		else
		{
			
			switch(m_Type)
			{
				case Globals.MISSION_PRIMARYTARGET:
				{
					Font.Append("\\a4Primary Target:\n\\a0Destroy the ");
					Font.Append(Globals.gUnitTable[m_UnitType].m_Name);
					Font.Append(" at ");
					// Positions are shown divided by Globals.MAP_COORDINATEDIV, the same scaling
					// every case below uses.
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_HUNT:
				{
					Font.Append("\\a4Hunt:(");
					// Hunt and Search both use m_Killed as the progress count against m_Amount.
					Font.Append(m_Killed);
					Font.Append("/");
					Font.Append(m_Amount);
					Font.Append(")");
					Font.Append("\n\\a0Destroy ");
					Font.Append(Globals.gUnitTable[m_UnitType].m_Name);
					Font.Append("s near ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_RESCUE:
				{
					Font.Append("\\a4Rescue:");
					Font.Append("\n\\a0Repair damaged ship at ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
					
					Font.Append("\nRequires ");
					Font.Append(Comps.m_Name[m_CompType]);
					Font.Append("\\a0 (");
					int Amt = Globals.gPlayer.m_Comps[m_CompType];
					// Progress is capped at the requirement, so a player holding 8 of 5 needed
					// components sees (5/5).
					if(Amt > m_Amount)
						Amt = m_Amount;
					Font.Append(Amt);
					Font.Append("/");
					Font.Append(m_Amount);
					Font.Append(")");
						
				}
				break;
	
				case Globals.MISSION_CAPTURE:
				{
					Font.Append("\\a4Capture:");
					Font.Append("\n\\a0Acquire the stunned ");
					Font.Append(Globals.gUnitTable[m_UnitType].m_Name);
					Font.Append(" at ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_DEFEND:
				{
					Font.Append("\\a4Defend:");
					Font.Append("\n\\a0Draw out and destroy hostile aliens at ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_ESCORT:
				{
					Font.Append("\\a4Escort:");
					Font.Append("\n\\a0Help escort a ship at ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_SEARCH:
				{
					Font.Append("\\a4Search:(");
					Font.Append(m_Killed);
					Font.Append("/");
					Font.Append(m_Amount);
					Font.Append(")");
					Font.Append("\n\\a0Recover items near ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
	
				case Globals.MISSION_FREE:
				{
					Font.Append("\\a4Free:");
					Font.Append("\n\\a0Help free captured ship near ");
					Font.Append(m_x/Globals.MAP_COORDINATEDIV);
					Font.Append(",");
					Font.Append(m_y/Globals.MAP_COORDINATEDIV);
					Font.Append(".");
				}
				break;
			}
		}
		
		// Everything appended above is drawn in one call at x, y, with Globals.gFullScreenWidth
		// passed as the width.
		Font.DisplayText(1, 0, (int)x,(int) y, 0xffffffff, Globals.gFullScreenWidth);
	}
	
	
	void GenerateReward()
	{
		Globals.gReward.Reset();
		Globals.gReward.m_Active = 1;
		// Experience and credits both scale with level: level 0 gives 100 each, and level 4 gives
		// 500.
		Globals.gReward.m_Exp = (m_Level+1)*100;
		Globals.gReward.m_Credits = (m_Level+1)*100;
		Globals.gReward.m_Influence = 1;
		Globals.gReward.m_MissionCount = 1;
		
		// Between 1 and 4 component slots are filled, each with a component index from 0 to 23 and
		// an amount from 1 to 3.
		int rnd = Globals.gRandomSynced.nextInt(4)+1;
		for(int x = 0; x < rnd; x ++)
		{
			// Draws from gRandomSynced happen in a fixed order: the count, then index and amount
			// per slot, then the item. Changing that order changes every later value drawn from
			// the shared generator.
			Globals.gReward.m_Comp[x] = Globals.gRandomSynced.nextInt(24); 
			Globals.gReward.m_CompAmt[x] = Globals.gRandomSynced.nextInt(3)+1; 
		}
		
		Globals.gReward.m_Item.GenerateItem(Globals.gRandomSynced.nextInt(4), 0, m_Level, null);
	}
	
}
