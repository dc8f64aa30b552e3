package armada.arcade;

/**
 * Light Matrix: a grid indexed [column][row] of open cells and structures. A press on an open cell
 * places or removes a prism. A prism lights its row and column up to the nearest structure, unless it
 * sees another prism: then both give no light. Solved when every open cell is lit, no two prisms see
 * each other and each numbered structure has that many prisms beside it.
 */
class LightUpPuzzle
{
	// MAPS[size][map], rows from the top: '#' structure, a digit a numbered structure, '.' open,
	// '*' open with a prism in one solution (not shown).
	static final String[][][] MAPS = {
		{
			{"......*", "..*...1", ".11.*.0", ".*....0", "*2...*.", "..#*#.*", ".*....1"},
			{"...*...", "*..3*..", "...*2..", "......*", ".0.0.*.", "1.*....", "*......"},
			{"....*..", "0.*.#.*", "..1.*1.", ".*....0", "*....0#", ".#*.#10", ".*#..*."},
		},
		{
			{"........*.", "*#.......*", ".*.#0.*...", "0.*#0.....", ".....*1...", "*.1*#.#.##", ".........*", "..*#....*.", "...#..2*2.", "..01*2*.0."},
			{"*......1*.", "1..#*#*.3*", ".*...##.*2", "..*..0....", ".......*..", ".#.......*", "*...0....2", "....#.*11*", ".*#*......", ".....*.1*."},
			{"##*.....#.", "##.*.1*.0.", ".*1.*12..*", "#1....*...", ".......*..", "..*....2*.", ".*...0....", "*....#....", ".....*....", "...0.1.*.."},
		},
	};
	
	// m_Cell: -1 open, 0-4 numbered structure, 5 plain structure. m_Tile: 1 prism.
	int[][] m_Cell;
	int[][] m_Tile;
	int[][] m_Lit;
	int[][] m_Conflict;
	int[][] m_Count;
	
	int m_Solved;
	int m_CurrentMap;
	int m_CurrentSize;
	
	int TILEROW = 7;
	int TILECOLUMN = 7;
	int TILESIZE = 64;
	
	float m_Scale = 1;
	
	LightUpPuzzle()
	{
		GeneratePuzzle();
	}
	
	void ChangeScale(float Scale)
	{
		if(Scale != 0)
		{
			m_Scale -= m_Scale*Scale;
			if(m_Scale < 0.5f)
			{
				m_Scale = 0.5f;
			}
			if(m_Scale > 2)
			{
				m_Scale = 2;
			}
			
			TILESIZE = (int)(64*m_Scale);
		}
	}
	
	int GetWidth()
	{
		return TILESIZE*TILECOLUMN;
	}
	
	int GetHeight()
	{
		return TILESIZE*TILEROW;
	}
	
	void GeneratePuzzle()
	{
		m_Solved = 0;
		
		String[] map = MAPS[m_CurrentSize][m_CurrentMap];
		TILEROW = map.length;
		TILECOLUMN = map[0].length();
		TILESIZE = (int)(m_Scale*64);
		
		m_Cell = new int[TILECOLUMN][TILEROW];
		m_Tile = new int[TILECOLUMN][TILEROW];
		m_Lit = new int[TILECOLUMN][TILEROW];
		m_Conflict = new int[TILECOLUMN][TILEROW];
		m_Count = new int[TILECOLUMN][TILEROW];
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				char c = map[TILEROW-1-j].charAt(i);
				m_Cell[i][j] = c == '#' ? 5 : (c >= '0' && c <= '4') ? c - '0' : -1;
			}
		}
		
		Calculate();
		CheckSolved();
	}
	
	void PressTile(int x, int y)
	{
		if(m_Cell[x][y] != -1)
		{
			return;
		}
		m_Tile[x][y] = 1 - m_Tile[x][y];
	}
	
	// Walks the four rays from (x,y) up to a structure or the edge. Mode 0 returns 1 if a ray meets
	// a prism; mode 1 lights every cell it passes.
	int Shine(int x, int y, int Mode)
	{
		for(int d = 0; d < 4; d++)
		{
			int dx = d == 1 ? 1 : d == 3 ? -1 : 0;
			int dy = d == 0 ? 1 : d == 2 ? -1 : 0;
			for(int i = x + dx, j = y + dy; i >= 0 && j >= 0 && i < TILECOLUMN && j < TILEROW && m_Cell[i][j] == -1; i += dx, j += dy)
			{
				if(Mode == 0 && m_Tile[i][j] == 1)
				{
					return 1;
				}
				if(Mode == 1)
				{
					m_Lit[i][j] = 1;
				}
			}
		}
		return 0;
	}
	
	void Calculate()
	{
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Lit[i][j] = 0;
				m_Conflict[i][j] = m_Tile[i][j] == 1 ? Shine(i,j,0) : 0;
				m_Count[i][j] = 0;
			}
		}
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				if(m_Tile[i][j] == 1)
				{
					if(m_Conflict[i][j] == 0)
					{
						m_Lit[i][j] = 1;
						Shine(i,j,1);
					}
					if(i+1 < TILECOLUMN) m_Count[i+1][j]++;
					if(i-1 >= 0) m_Count[i-1][j]++;
					if(j+1 < TILEROW) m_Count[i][j+1]++;
					if(j-1 >= 0) m_Count[i][j-1]++;
				}
			}
		}
	}
	
	void CheckSolved()
	{
		// A conflicting prism gives no light, so its own cell stays dark and fails here.
		m_Solved = 1;
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				if((m_Cell[i][j] == -1 && m_Lit[i][j] == 0) || (m_Cell[i][j] >= 0 && m_Cell[i][j] <= 4 && m_Count[i][j] != m_Cell[i][j]))
				{
					m_Solved = 0;
					return;
				}
			}
		}
	}
	
	int Render(int x, int y)
	{
		int TileSize = TILESIZE;
		int Pressed = 0;
		int Size = TileSize*TILEROW;
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				
				if(Globals.gMTouch.FindCurrentReleased(rx,ry,TileSize,TileSize) != null)
				{
					if(m_Solved == 0 && m_Cell[i][j] == -1)
					{
						Globals.gSoundManager.playSound(2);
						PressTile(i,j);
						Pressed = 1;
					}
				}
			}
		}
		
		if(Pressed == 1)
		{
			Calculate();
			CheckSolved();
		}
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x + i*TileSize,y - Size + j*TileSize,TileSize,TileSize,513,769,62,62,0xFFFFFFFF);
			}
		}
		
		// Lit cells pale yellow, plain structures grey, prisms cyan (red while in conflict).
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				if(m_Cell[i][j] == 5)
				{
					Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx,ry,TileSize,TileSize,0,0,1,1,120,120,130,255);
				}
				else if(m_Cell[i][j] == -1 && m_Lit[i][j] == 1)
				{
					Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx+1,ry+1,TileSize-2,TileSize-2,0,0,1,1,240,220,120,255);
				}
				if(m_Tile[i][j] == 1)
				{
					if(m_Conflict[i][j] == 1)
					{
						Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx+TileSize/4,ry+TileSize/4,TileSize/2,TileSize/2,0,0,1,1,230,60,60,255);
					}
					else
					{
						Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx+TileSize/4,ry+TileSize/4,TileSize/2,TileSize/2,0,0,1,1,60,210,220,255);
					}
				}
			}
		}
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				if(m_Cell[i][j] >= 0 && m_Cell[i][j] <= 4)
				{
					int tx = m_Solved == 1 ? 321 : (m_Count[i][j] == m_Cell[i][j] ? 257 : 193);
					Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,rx,ry,TileSize,TileSize,tx,769,62,62,0xFFFFFFFF);
					Font.Append(m_Cell[i][j]);
					Font.DisplayText(1,1,(TileSize/2)+rx,(TileSize/2)+ry+8,-1,0);
				}
			}
		}
		
		return Size;
	}
}
