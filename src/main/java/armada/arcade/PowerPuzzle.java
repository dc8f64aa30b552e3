package armada.arcade;

/**
 * Power Grid: a grid indexed [column][row] of conduit tiles. Each tile is a mask of arms,
 * 1 = top, 2 = right, 4 = bottom, 8 = left (the MazeNode wall order). The layout is a maze carved by
 * gMaze, so it is a tree through every cell; each tile is then turned a random number of times. A
 * press turns a tile clockwise. Power spreads from the source at the centre through arms that meet,
 * and the puzzle is solved when every tile is powered.
 */
class PowerPuzzle
{
	int[][] m_Grid;
	int[][] m_Powered;
	
	int m_SourceX;
	int m_SourceY;
	int m_Solved;
	
	int TILEROW = 10;
	int TILECOLUMN = 7;
	int TILESIZE = 64;
	
	float m_Scale = 1;
	
	PowerPuzzle()
	{
		GeneratePuzzle(10,7);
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
	
	void GeneratePuzzle(int Row, int Column)
	{
		m_Solved = 0;
		
		TILEROW = Row;
		TILECOLUMN = Column;
		TILESIZE = (int)(m_Scale*64);
		
		m_Grid = new int[TILECOLUMN][TILEROW];
		m_Powered = new int[TILECOLUMN][TILEROW];
		m_SourceX = TILECOLUMN/2;
		m_SourceY = TILEROW/2;
		
		Globals.gMaze.GenerateMaze(Row,Column);
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Grid[i][j] = 0;
				for(int d = 0; d < 4; d++)
				{
					if(Globals.gMaze.m_MazeNodes[i][j].m_Walls[d] == 0)
					{
						m_Grid[i][j] |= 1 << d;
					}
				}
			}
		}
		
		// Turning every tile keeps the arm count, so the board stays solvable. A board that comes
		// out already solved is turned again.
		do
		{
			for(int i = 0; i < TILECOLUMN; i++)
			{
				for(int j = 0; j < TILEROW; j++)
				{
					for(int k = Globals.gRandomSynced.nextInt(4); k > 0; k--)
					{
						PressTile(i,j);
					}
				}
			}
			CalculatePower();
			CheckSolved();
		}
		while(m_Solved == 1);
	}
	
	void PressTile(int x, int y)
	{
		// Clockwise: top to right, right to bottom, bottom to left, left to top.
		m_Grid[x][y] = ((m_Grid[x][y] << 1) | (m_Grid[x][y] >> 3)) & 15;
	}
	
	void CalculatePower()
	{
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Powered[i][j] = 0;
			}
		}
		
		int[] stack = new int[TILECOLUMN*TILEROW];
		int top = 0;
		m_Powered[m_SourceX][m_SourceY] = 1;
		stack[top++] = m_SourceX*TILEROW + m_SourceY;
		
		while(top > 0)
		{
			int c = stack[--top];
			int i = c/TILEROW;
			int j = c%TILEROW;
			for(int d = 0; d < 4; d++)
			{
				int ni = i + (d == 1 ? 1 : d == 3 ? -1 : 0);
				int nj = j + (d == 0 ? 1 : d == 2 ? -1 : 0);
				if(ni < 0 || nj < 0 || ni >= TILECOLUMN || nj >= TILEROW)
				{
					continue;
				}
				// The neighbour's facing arm is the opposite side, two turns round.
				if((m_Grid[i][j] & (1 << d)) != 0 && (m_Grid[ni][nj] & (1 << ((d+2)%4))) != 0 && m_Powered[ni][nj] == 0)
				{
					m_Powered[ni][nj] = 1;
					stack[top++] = ni*TILEROW + nj;
				}
			}
		}
	}
	
	void CheckSolved()
	{
		// The maze is a tree, so with every tile powered no arm can be left open.
		m_Solved = 1;
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				if(m_Powered[i][j] == 0)
				{
					m_Solved = 0;
					return;
				}
			}
		}
	}
	
	void RenderTile(int x, int y, int GridX, int GridY)
	{
		int TileSize = TILESIZE;
		int Arm = TileSize/6;
		int Half = (TileSize - Arm)/2;
		int cr = 90, cg = 90, cb = 110;
		
		// Dark grey when unpowered, yellow when powered, green once solved.
		if(m_Solved == 1)
		{
			cr = 60; cg = 220; cb = 90;
		}
		else if(m_Powered[GridX][GridY] == 1)
		{
			cr = 250; cg = 210; cb = 40;
		}
		
		int m = m_Grid[GridX][GridY];
		if((m & 1) != 0)
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,x+Half,y+Half,Arm,TileSize-Half,0,0,1,1,cr,cg,cb,255);
		}
		if((m & 2) != 0)
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,x+Half,y+Half,TileSize-Half,Arm,0,0,1,1,cr,cg,cb,255);
		}
		if((m & 4) != 0)
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,x+Half,y,Arm,Half+Arm,0,0,1,1,cr,cg,cb,255);
		}
		if((m & 8) != 0)
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,x,y+Half,Half+Arm,Arm,0,0,1,1,cr,cg,cb,255);
		}
		
		// The source is a larger blue square in the middle of its tile.
		if(GridX == m_SourceX && GridY == m_SourceY)
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,-1,Globals.ALPHA_KEY,0,x+TileSize/4,y+TileSize/4,TileSize/2,TileSize/2,0,0,1,1,70,120,240,255);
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
					if(m_Solved == 0)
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
			CalculatePower();
			CheckSolved();
		}
		
		// Backgrounds first and conduits after, so each texture is one batch.
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x + i*TileSize,y - Size + j*TileSize,TileSize,TileSize,513,769,62,62,0xFFFFFFFF);
			}
		}
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				RenderTile(x + i*TileSize,y - Size + j*TileSize,i,j);
			}
		}
		
		return Size;
	}
}
