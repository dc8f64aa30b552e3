/*
 * One City Planning board built from MAPS, which takes taps and draws itself. GeneratePuzzle
 * builds the node grid for the chosen map and links each node's neighbours. Render turns released
 * touches into PressTile calls, then runs Calculate and then CheckSolved. That order matters,
 * because CheckSolved reads the m_Counted and m_IslandComplete marks that Calculate leaves. Once
 * m_Solved is set, Render takes no more presses. m_Scale sets TILESIZE, which Render, GetWidth and
 * GetHeight use.
 */
package armada.arcade;

/**
 * City Planning: a grid indexed [column][row] of IslandPuzzleNode. Numbered cells are buildings
 * that need that many blocks. A press cycles a cell's m_Tile: 0 undecided, 1 road, 2 block (a marker;
 * undecided cells count as blocks too). Solved when every building holds exactly one number and that
 * many blocks, the roads form one connected network and no 2x2 square is all road.
 */
class IslandPuzzle
{
	// MAPS[size][map], rows from the top: '#' road, '.' block, a digit a numbered block. Only the
	// numbers are shown; the roads and blocks are one solution.
	static final String[][][] MAPS = {
		{
			{"#####", "#..#.", "#4#3.", "#.###", "###1#"},
			{"#####", "#...#", "##4##", "#1#.2", "#####"},
			{"#..4.", "#####", "#4..#", "#.###", "###1#"},
			{"##3..", "4####", "..#.#", "#.#3#", "###.#"},
			{"#####", "#4..#", "##.##", "#1#2#", "###.#"},
		},
		{
			{"#######", "#3#...#", "#..#.5#", "#######", "#.#.#1#", "#2#.5##", "####..#"},
			{"#######", ".2#.3.#", "#######", ".3.#..#", "###5..#", "#.2####", "####2.#"},
			{"1####1#", "##5.###", "#.#..#.", "#2##.#3", "###.##.", "#2#..##", "#.#.5#1"},
			{"#######", "#4..#.#", "##.#.4#", "2###.##", ".#.##2#", "#4..#.#", "#######"},
			{"#######", "#5#4..#", "#.##.##", "#.#1#1#", "#..####", "###1#.#", "2.###2#"},
		},
		{
			{"##1######", "#3##4.#1#", "#.#.#..##", "#.#7####1", "###..#1##", "6..#.###4", ".###..#..", "..#1####.", "#####2.##"},
			{"#.#######", "#2#...#.#", "####.5#2#", "1#..#####", "###5..#2#", "#2.####.#", "####...##", "2.#1#.6.#", "#########"},
			{"#########", "#..6..#2#", "####.##.#", "#..###.##", "##.#...5#", "#7..#####", "##.##.#.#", "#1#7....#", "#########"},
			{"#...#####", "#4###7..#", "##4.###.#", "#..##1#.#", "####.#..#", "#.#..####", "#4##.6#..", "#..#.#1#3", "#########"},
			{"#####1###", "#..6##.4#", "#..##.#.#", "#.#5..#.#", "#####.###", "#1#..##5#", "###7..#..", "#.2#..#..", "#########"},
		},
	};
	
	/**
	 * Row j = 0 is the bottom row, since GeneratePuzzle reads map row TILEROW-1-j.
	 */
	IslandPuzzleNode[][] m_Grid;
	
	int m_Solved;
	/**
	 * Selects MAPS[m_CurrentSize][m_CurrentMap]: size 0..2 gives 5, 7 or 9 cells a side, with five
	 * maps each; both must be set before GeneratePuzzle.
	 */
	int m_CurrentMap;
	int m_CurrentSize;
	
	/**
	 * Defaults only; GeneratePuzzle overwrites them from the map.
	 */
	int TILEROW = 5;
	int TILECOLUMN = 5;
	int TILESIZE = 64;
	
	float m_Scale = 1;
	
	IslandPuzzle()
	{
		GeneratePuzzle();
	}
	
	void ChangeScale(float Scale)
	{
		if(Scale != 0)
		{
			// Shrinks m_Scale by the fraction Scale of itself, so a negative value grows it; for
			// example, 1 with Scale 0.1 becomes 0.9 and TILESIZE becomes 57.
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
		
		m_Grid = new IslandPuzzleNode[TILECOLUMN][TILEROW];
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				IslandPuzzleNode n = new IslandPuzzleNode();
				n.m_x = i;
				n.m_y = j;
				n.m_Tile = 0;
				// Only digits are kept, as m_Connections; '#' and '.' both give 0 and every m_Tile
				// starts undecided, so the stored solution is never shown.
				char c = map[TILEROW-1-j].charAt(i);
				n.m_Connections = (c >= '1' && c <= '9') ? c - '0' : 0;
				m_Grid[i][j] = n;
			}
		}
		
		// Sides: 0 = top, 1 = right, 2 = bottom, 3 = left; null at the border.
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				IslandPuzzleNode n = m_Grid[i][j];
				n.m_Sides[0] = j+1 < TILEROW ? m_Grid[i][j+1] : null;
				n.m_Sides[1] = i+1 < TILECOLUMN ? m_Grid[i+1][j] : null;
				n.m_Sides[2] = j-1 >= 0 ? m_Grid[i][j-1] : null;
				n.m_Sides[3] = i-1 >= 0 ? m_Grid[i-1][j] : null;
			}
		}
		
		Calculate();
		CheckSolved();
	}
	
	void PressTile(int x, int y)
	{
		if(m_Grid[x][y].m_Connections > 0)
		{
			return;
		}
		// Cycles undecided 0, road 1, block 2, then back to 0.
		m_Grid[x][y].m_Tile = (m_Grid[x][y].m_Tile + 1)%3;
	}
	
	// Counts the building that holds n. Returns the block count; m_CurrentConnections of the first
	// node gets the number of numbered cells met.
	int CountBuilding(IslandPuzzleNode n, IslandPuzzleNode first)
	{
		// A flood fill over every non-road neighbour, undecided or block; m_Counted keeps each
		// cell from being counted twice. Recursion can go as deep as the grid has cells.
		n.m_Counted = 1;
		if(n.m_Connections > 0)
		{
			first.m_CurrentConnections++;
		}
		int Count = 1;
		for(int d = 0; d < 4; d++)
		{
			IslandPuzzleNode s = n.m_Sides[d];
			if(s != null && s.m_Counted == 0 && s.m_Tile != 1)
			{
				Count += CountBuilding(s,first);
			}
		}
		return Count;
	}
	
	/**
	 * Flood-fills road cells only, marking m_StreamVisited, and returns the size of the road
	 * network that holds n.
	 */
	int CountRoad(IslandPuzzleNode n)
	{
		n.m_StreamVisited = 1;
		int Count = 1;
		for(int d = 0; d < 4; d++)
		{
			IslandPuzzleNode s = n.m_Sides[d];
			if(s != null && s.m_StreamVisited == 0 && s.m_Tile == 1)
			{
				Count += CountRoad(s);
			}
		}
		return Count;
	}
	
	void Calculate()
	{
		// All marks are reset first, because both flood fills skip cells that are already marked.
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Grid[i][j].m_Counted = 0;
				m_Grid[i][j].m_StreamVisited = 0;
				m_Grid[i][j].m_IslandComplete = 0;
				m_Grid[i][j].m_CurrentConnections = 0;
			}
		}
		
		// m_CurrentConnections first counts the numbers in the building, then holds its size.
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				IslandPuzzleNode n = m_Grid[i][j];
				if(n.m_Connections > 0 && n.m_Counted == 0)
				{
					// For example, a 3 whose region has three cells and no other digit is
					// complete. If two digits share a region, Numbers is 2; the second digit is
					// already counted, so no fill starts from it and it stays incomplete.
					int Size = CountBuilding(n,n);
					int Numbers = n.m_CurrentConnections;
					n.m_CurrentConnections = Size;
					if(Numbers == 1 && Size == n.m_Connections)
					{
						n.m_IslandComplete = 1;
					}
				}
			}
		}
	}
	
	void CheckSolved()
	{
		m_Solved = 0;
		int Roads = 0;
		IslandPuzzleNode Road = null;
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				IslandPuzzleNode n = m_Grid[i][j];
				// Every digit must be complete, including one that was reached only by another
				// digit's fill.
				if(n.m_Connections > 0 && n.m_IslandComplete == 0)
				{
					return;
				}
				// A non-road cell that no fill reached lies in a region without a number.
				if(n.m_Tile != 1 && n.m_Counted == 0)
				{
					return;
				}
				if(n.m_Tile == 1)
				{
					Roads++;
					Road = n;
					// n is the bottom-left corner of the 2x2 square being tested.
					if(i+1 < TILECOLUMN && j+1 < TILEROW && m_Grid[i+1][j].m_Tile == 1 && m_Grid[i][j+1].m_Tile == 1 && m_Grid[i+1][j+1].m_Tile == 1)
					{
						return;
					}
				}
			}
		}
		
		// The fill from the last road found must reach every road. A board with no roads skips
		// this test.
		if(Road != null && CountRoad(Road) != Roads)
		{
			return;
		}
		
		m_Solved = 1;
	}
	
	int Render(int x, int y)
	{
		// (x, y) is the top-left corner; the grid reaches Size px down, with row 0 drawn lowest.
		int TileSize = TILESIZE;
		int Pressed = 0;
		int Size = TileSize*TILEROW;
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				
				// Touches are handled before drawing, so a press and its solved state show in the
				// same frame.
				if(Globals.gMTouch.FindCurrentReleased(rx,ry,TileSize,TileSize) != null)
				{
					if(m_Solved == 0 && m_Grid[i][j].m_Connections == 0)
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
		
		// Roads dark grey, marked blocks light brown, then the numbered cells as node faces.
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				if(m_Grid[i][j].m_Tile == 1)
				{
					Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx+1,ry+1,TileSize-2,TileSize-2,0,0,1,1,60,60,70,255);
				}
				else if(m_Grid[i][j].m_Tile == 2)
				{
					Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,rx+TileSize/8,ry+TileSize/8,TileSize-TileSize/4,TileSize-TileSize/4,0,0,1,1,200,160,100,255);
				}
			}
		}
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				if(m_Grid[i][j].m_Connections > 0)
				{
					// Face by state: 321 when the board is solved, 257 when this building is
					// complete, else 193.
					int tx = m_Solved == 1 ? 321 : (m_Grid[i][j].m_IslandComplete == 1 ? 257 : 193);
					Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,rx,ry,TileSize,TileSize,tx,769,62,62,0xFFFFFFFF);
					Font.Append(m_Grid[i][j].m_Connections);
					// Centred (Align 1) in colour -1, which is opaque white in this ABGR packing.
					Font.DisplayText(1,1,(TileSize/2)+rx,(TileSize/2)+ry+8,-1,0);
				}
			}
		}
		
		return Size;
	}
}
