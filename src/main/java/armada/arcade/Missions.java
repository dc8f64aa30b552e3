package armada.arcade;

class Missions
{
	// Only slot 0 is ever live: saving keeps m_Missions[0] and the index.
	Mission m_Missions[];
	int m_CurrentMission;
	
	/**
	 * Distance from the mission point at which its units or items are brought in.
	 */
	static final float MISSION_RANGE = 600.0f;
	
	/**
	 * Id of the items a Search mission scatters, as GameItems.AddMissionItem and GetIDCount take it.
	 */
	static final int MISSION_ITEMID = 7;
	
	Missions()
	{
		m_Missions = new Mission[Globals.MAX_MISSIONS];
		for (int i = 0; i < Globals.MAX_MISSIONS; i++)
		{
			m_Missions[i] = new Mission();
		}
		m_CurrentMission = -1;
	}
	
	
	void Reset()
	{
		m_CurrentMission = -1;
		for (int i = 0; i < Globals.MAX_MISSIONS; i++)
		{
			m_Missions[i].m_Active = 0;
			m_Missions[i].m_Completed = 0;
			m_Missions[i].m_Killed = 0;
			m_Missions[i].m_Status = 0;
		}
	}
	
	
	Mission GetCurrentMission()
	{
		if (m_CurrentMission == -1)
			return null;
		
		return m_Missions[m_CurrentMission];
	}
	
	
	/**
	 * Safe to call twice for one kill (the Primary Target kill falls through into the Hunt count)
	 * and with no mission. A failed or carried mission keeps its state.
	 */
	void MarkCompleted()
	{
		Mission m = GetCurrentMission();
		if (m == null || m.m_Completed != 0)
			return;
		
		m.m_Completed = 1;
		
		Globals.gTextBuffer[0] = 0;
		Font.Append(Globals.gTextBuffer, "Mission Completed");
		Globals.gEffects.AddText(3, Globals.gTextBuffer, Globals.gPlayer, 150);
	}
	
	
	/**
	 * Runs every frame while the Command Center is shown. A finished mission is paid once and
	 * replaced in the same call, a failed one is replaced with no reward, and one in progress is
	 * left alone.
	 */
	void Generate()
	{
		Mission m = GetCurrentMission();
		
		if (m != null)
		{
			if (m.m_Completed == 1)
			{
				m.GenerateReward();
			}
			else if (m.m_Completed != 3)
			{
				return;
			}
		}
		
		// Units and items of the old mission go with it.
		for (int i = 1; i <= 8; i++)
			Globals.gUnits.RemoveMissionID(i);
		for (GameItem g : Globals.gGameItems.m_GameItems)
		{
			if (g.m_Active != 0 && g.m_Type == Globals.DROP_MISSIONITEM)
				Globals.gGameItems.Remove(g);
		}
		
		m_CurrentMission = 0;
		m = m_Missions[0];
		
		SpawnCircle sc = null;
		m.m_SpawnCircle = -1;
		float cx = Globals.gUniverseCenter.x;
		float cy = Globals.gUniverseCenter.y;
		float Radius = Globals.MAPSIZE;
		if (Globals.gUniverse.m_Count[0] > 0)
		{
			m.m_SpawnCircle = Globals.gRandomSynced.nextInt(Globals.gUniverse.m_Count[0]);
			sc = Globals.gUniverse.m_SpawnCircle[0][m.m_SpawnCircle];
			cx = sc.m_x;
			cy = sc.m_y;
			Radius = sc.m_Radius;
		}
		
		// From a third to two thirds of the way out from the centre.
		float Angle = Globals.gRandomSynced.nextInt(360) * (float)Math.PI / 180.0f;
		float Dist = Radius * (0.3f + Globals.gRandomSynced.nextInt(40) / 100.0f);
		m.m_x = (int)(cx + Math.cos(Angle) * Dist);
		m.m_y = (int)(cy + Math.sin(Angle) * Dist);
		
		m.m_Type = Globals.gRandomSynced.nextInt(8) + 1;
		m.m_Level = Globals.GetLevel(m.m_x, m.m_y);
		
		// The alien set that is loaded: 7 types each, the last of which is the boss.
		int Base = (Globals.gLoadAlienTexture - 1) * 7 + 600;
		if (sc != null)
			m.m_UnitType = (m.m_Type == Globals.MISSION_PRIMARYTARGET) ? sc.GetBossType() : sc.GetSpawnType();
		else
			m.m_UnitType = Base + ((m.m_Type == Globals.MISSION_PRIMARYTARGET) ? 6 : Globals.gRandomSynced.nextInt(6));
		
		// The Research Center unlocks 600..659, and a follower outside the loaded set is lost.
		if (m.m_Type == Globals.MISSION_CAPTURE)
			m.m_UnitType = Base + Globals.gRandomSynced.nextInt(6);
		
		m.m_CompType = Globals.gRandomSynced.nextInt(24);
		
		switch (m.m_Type)
		{
		case Globals.MISSION_HUNT:
			m.m_Amount = 5 + Globals.gRandomSynced.nextInt(6);
			break;
		case Globals.MISSION_RESCUE:
			m.m_Amount = 1 + Globals.gRandomSynced.nextInt(3);
			break;
		case Globals.MISSION_SEARCH:
			m.m_Amount = 3 + Globals.gRandomSynced.nextInt(3);
			break;
		case Globals.MISSION_DEFEND:
			m.m_Amount = 4 + Globals.gRandomSynced.nextInt(4);
			break;
		default:
			m.m_Amount = 1;
			break;
		}
		
		m.m_Killed = 0;
		m.m_Completed = 0;
		m.m_Status = 0;
		m.m_Message1 = 0;
		m.m_Message2 = 0;
		m.m_Message3 = 0;
		m.m_Active = 1;
	}
	
	
	void Update()
	{
		Mission m = GetCurrentMission();
		Player p = Globals.gPlayer;
		
		if (m == null || m.m_Active == 0 || p == null)
			return;
		
		// The Hunt count needs the circle the player is in.
		p.m_SpawnCircle = -1;
		for (int i = 0; i < Globals.gUniverse.m_Count[0]; i++)
		{
			SpawnCircle sc = Globals.gUniverse.m_SpawnCircle[0][i];
			if (Point.Magnitude(p.m_x - sc.m_x, p.m_y - sc.m_y) < sc.m_Radius)
			{
				p.m_SpawnCircle = i;
				break;
			}
		}
		
		// Capture: the stunned target the player took along becomes a follower for the Research
		// Center.
		if (m.m_Type == Globals.MISSION_CAPTURE)
		{
			Unit u = Globals.gUnits.FindMissionID(4);
			if (u != null && u.m_CaptureStun == 1 && u.m_Owner == p && m.m_Completed == 0)
			{
				m.m_Completed = 2;
				u.m_CaptureStun = 0;
				u.m_Buffs.Init();
				u.m_Team = 2;
				u.m_RangeDeleteFlag = 0;
			}
		}
		
		if (m.m_Completed != 0)
			return;
		
		if (Point.Magnitude(p.m_x - m.m_x, p.m_y - m.m_y) > MISSION_RANGE)
			return;
		
		switch (m.m_Type)
		{
		case Globals.MISSION_PRIMARYTARGET:
			if (m.m_Status == 0 && AddMissionUnit(m.m_UnitType, 1, 1) != null)
				m.m_Status = 1;
			break;
			
		case Globals.MISSION_HUNT:
			if (m.m_Status == 0)
			{
				for (int i = 0; i < m.m_Amount; i++)
					AddMissionUnit(m.m_UnitType, 2, 1);
				m.m_Status = 1;
			}
			break;
			
		case Globals.MISSION_CAPTURE:
			if (Globals.gUnits.FindMissionID(4) == null)
				AddMissionUnit(m.m_UnitType, 4, 1);
			break;
			
		case Globals.MISSION_SEARCH:
			while (Globals.gGameItems.GetIDCount(MISSION_ITEMID) < m.m_Amount - m.m_Killed)
			{
				int Before = Globals.gGameItems.GetIDCount(MISSION_ITEMID);
				Globals.gGameItems.AddMissionItem(MISSION_ITEMID, m.m_x + Globals.gRandomSynced.nextInt(300) - 150, m.m_y + Globals.gRandomSynced.nextInt(300) - 150);
				if (Globals.gGameItems.GetIDCount(MISSION_ITEMID) == Before)
					break;
			}
			break;
			
		case Globals.MISSION_FREE:
			// The captive sits on team 2 among its guards; the kill path frees it.
			if (Globals.gUnits.FindMissionID(8) == null)
			{
				AddMissionUnit(p.m_Index, 8, 2);
				for (int i = 0; i < 3; i++)
					AddMissionUnit(m.m_UnitType, 5, 1);
			}
			break;
			
		case Globals.MISSION_RESCUE:
		case Globals.MISSION_ESCORT:
			// The player's side ship (3), then attackers (5) for an escort. Losing the ship fails
			// the mission.
			if (m.m_Status == 0)
			{
				if (AddMissionUnit(p.m_Index, 3, 0) == null)
					break;
				if (m.m_Type == Globals.MISSION_ESCORT)
					for (int i = 0; i < 4; i++)
						AddMissionUnit(m.m_UnitType, 5, 1);
				m.m_Status = 1;
			}
			else if (Globals.gUnits.FindMissionID(3) == null)
			{
				m.m_Completed = 3;
			}
			else if (m.m_Type == Globals.MISSION_RESCUE)
			{
				if (p.m_Comps[m.m_CompType] >= m.m_Amount)
				{
					p.m_Comps[m.m_CompType] -= m.m_Amount;
					MarkCompleted();
				}
			}
			else if (Globals.gUnits.FindMissionID(5) == null)
			{
				MarkCompleted();
			}
			break;
			
		case Globals.MISSION_DEFEND:
			if (m.m_Status == 0)
			{
				for (int i = 0; i < m.m_Amount; i++)
					AddMissionUnit(m.m_UnitType, 5, 1);
				m.m_Status = 1;
			}
			else if (Globals.gUnits.FindMissionID(5) == null)
			{
				MarkCompleted();
			}
			break;
		}
	}
	
	
	/**
	 * A unit near the mission point that the range cull leaves alone.
	 */
	Unit AddMissionUnit(int Type, int MissionID, int Team)
	{
		Mission m = m_Missions[0];
		Unit u = Globals.gUnits.Add(Type, m.m_Level, m.m_x + Globals.gRandomSynced.nextInt(100) - 50, m.m_y + Globals.gRandomSynced.nextInt(100) - 50);
		if (u != null)
		{
			u.m_MissionID = MissionID;
			u.m_Team = Team;
			u.m_RangeDeleteFlag = 0;
		}
		return u;
	}
	
	
	/**
	 * HUD objective in the top-left corner. Changes no state, as it runs once per view.
	 */
	void Render()
	{
		Mission m = GetCurrentMission();
		if (m == null || m.m_Active == 0)
			return;
		
		if (m.m_Completed == 1)
			Font.Append("\\a4Mission completed.");
		else if (m.m_Completed == 3)
			Font.Append("\\a4Mission failed.");
		else if (m.m_Completed == 2)
			Font.Append("\\a4Deliver to Research Center.");
		else
		{
			Font.Append("\\a4Mission: ");
			Font.Append(m.m_x/Globals.MAP_COORDINATEDIV);
			Font.Append(",");
			Font.Append(m.m_y/Globals.MAP_COORDINATEDIV);
			if (m.m_Amount > 1)
			{
				Font.Append(" (");
				Font.Append(m.m_Killed);
				Font.Append("/");
				Font.Append(m.m_Amount);
				Font.Append(")");
			}
		}
		
		Font.DisplayTextImmediate(Globals.GAMESCALE, 0, 5, Globals.gFullScreenHeight - Globals.AD_OFFSET - 64 * Globals.GAMESCALE, 0xFFFFFFFF, 0);
	}
}
