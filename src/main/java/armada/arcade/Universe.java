package armada.arcade;

/**
 * The spawn circles of the map (row 0 is spawn.csv, read by Globals.ReadSpawn; rows 1.. are for
 * generated systems), and the drawing of their planets and of the shop units.
 */
class Universe
{
	SpawnCircle[][] m_SpawnCircle;
	int[] m_Count;

	Universe()
	{
		m_SpawnCircle = new SpawnCircle[Globals.MAX_SYSTEMS][Globals.MAX_SPAWNCIRCLES];
		m_Count = new int[Globals.MAX_SYSTEMS];
		for(int i = 0; i < Globals.MAX_SYSTEMS; i++)
		{
			for(int j = 0; j < Globals.MAX_SPAWNCIRCLES; j++)
			{
				m_SpawnCircle[i][j] = new SpawnCircle();
			}
		}
	}

	// Per-run state only: the loaded row 0 stays
	void Reset()
	{
		for(int i = 0; i < Globals.MAX_SYSTEMS; i++)
		{
			for(int j = 0; j < Globals.MAX_SPAWNCIRCLES; j++)
			{
				SpawnCircle sc = m_SpawnCircle[i][j];
				if(i > 0)
				{
					sc.Reset();
				}
				for(int k = 0; k < SpawnCircle.MAX_PLANETS; k++)
				{
					sc.m_Planets[k].m_Completed = 0;
				}
			}
			if(i > 0)
			{
				m_Count[i] = 0;
			}
		}
	}

	// The planets of the spawn circles, in world space
	void RenderStarsAndPlanets()
	{
		for(int i = 0; i < m_Count[0]; i++)
		{
			SpawnCircle sc = m_SpawnCircle[0][i];
			for(int k = 0; k < SpawnCircle.MAX_PLANETS; k++)
			{
				Planet p = sc.m_Planets[k];
				if(p.m_Active == 0) continue;
				float Size = 64 * Globals.GAMESCALE;
				Globals.gGraphics.DrawSpriteBuffered(0, 0, 0, Globals.ALPHA_KEY, 0, p.m_x - Globals.gCameraX, p.m_y - Globals.gCameraY,
						Size, Size, 512 + p.m_Class * 64, 576, 64, 64, -1);
			}
		}
	}

	// Units.Render draws only textures 17, 18 and 0: shop units are drawn here
	void RenderShops()
	{
		int TotalCount = Globals.gUnits.m_Count;
		int Count = 0;
		for(Unit u : Globals.gUnits.m_Units)
		{
			if(Count >= TotalCount) break;
			if(u.m_Active == 0) continue;
			Count++;
			if(u.m_ShopType == 0) continue;

			float Size = u.m_UT.m_Size * Globals.GAMESCALE;
			int Angle = 0;
			if(u.m_ShopType == 8)
			{
				Angle = Globals.gFrameNumber % 360;
			}
			Globals.gGraphics.DrawSpriteBuffered(0, 0, -1, Globals.ALPHA_KEY, Angle, u.m_x - Globals.gCameraX, u.m_y - Globals.gCameraY,
					Size, Size, 0, 0, 1, 1, 64, 192, 255, 160);
		}
	}

	// The zoomed-out map, while gZMapFlag is 1 (1 world unit = 1/150 on screen)
	void RenderMap()
	{
		if(Globals.gZMapFlag != 1) return;

		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1, 1, 0, 0, 0, 160);
		float Scale = 0.006666667f;
		for(int i = 0; i < m_Count[0]; i++)
		{
			SpawnCircle sc = m_SpawnCircle[0][i];
			float r = sc.m_Radius * Scale;
			if(r < 2) r = 2;
			Globals.gGraphics.DrawSpriteBuffered(0, 0, 13, Globals.ALPHA_ADD, 0, (sc.m_x - Globals.gCameraX) * Scale, (sc.m_y - Globals.gCameraY) * Scale,
					r, r, 0, 0, 512, 512, sc.m_Red, sc.m_Green, sc.m_Blue, 255);
		}
		Globals.gUnits.RenderBossZMap();
	}

	// The shop units as dots on the minimap
	void RenderMiniMapShops()
	{
		float Half = Globals.gMiniMapSize * 0.5f;
		int TotalCount = Globals.gUnits.m_Count;
		int Count = 0;
		for(Unit u : Globals.gUnits.m_Units)
		{
			if(Count >= TotalCount) break;
			if(u.m_Active == 0) continue;
			Count++;
			if(u.m_ShopType == 0) continue;

			float x = Globals.gMiniMapX + (u.m_x - Globals.gUniverseCenter.x) * Half / Globals.MAPSIZE;
			float y = Globals.gMiniMapY + (u.m_y - Globals.gUniverseCenter.y) * Half / Globals.MAPSIZE;
			Globals.gGraphics.DrawSpriteBuffered(0, 0, -1, Globals.ALPHA_KEY, 0, x, y, 3, 3, 0, 0, 1, 1, 64, 192, 255, 255);
		}
	}
}
