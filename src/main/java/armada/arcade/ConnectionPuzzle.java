/*
 * Runs a grid puzzle in which cells with even column and even row are numbered nodes and every
 * other cell is a link the player toggles, and the puzzle counts as solved once each node touches
 * exactly its target number of links. GeneratePuzzle builds a solution by pressing random cells
 * with the shared synced generator, takes each node's resulting count as its target, snapshots the
 * tiles into m_SolvedGrid and then clears the board for play. Render draws the grid in three
 * passes and feeds touch releases to PressTile. After any change to tiles, CalculateConnections
 * must run before CheckSolved, because CheckSolved compares against the recomputed counts.
 */
package armada.arcade;

class ConnectionPuzzle
{
	ConnectionPuzzleNode[][] m_SolvedGrid;
	/**
	 * Indexed [column][row]; a cell with both indices even is a node, and any other cell is a
	 * link.
	 */
	ConnectionPuzzleNode[][] m_Grid;
	
	int m_Level;
	/**
	 * 1 once every node's current count equals its target, otherwise 0; input and recounting stop
	 * while it is 1.
	 */
	int m_Solved;
	/**
	 * Chooses how GeneratePuzzle(int) maps a level to a size: 0 caps the level, 1 adds four, and 2
	 * skips the halving.
	 */
	int m_Index;
	int m_Seed;
	
	/**
	 * GeneratePuzzle overwrites the row and column counts, and ChangeScale or GeneratePuzzle
	 * recompute TILESIZE from m_Scale.
	 */
	int TILEROW = 5;
	int TILECOLUMN = 5;
	int TILESIZE = 64;
	
	float m_Scale = 1;
	
	ConnectionPuzzle()
	{
		// The generator is not seeded on this path, so the layout depends on the shared
		// generator's current state.
		GeneratePuzzle(7,7);
	}
	
	void ChangeScale(float Scale)
	{
		if(Scale != 0)
		{
			// Shrinks by the given fraction, or grows when it is negative, then clamps to 0.5..2;
			// for example a scale of 1 with Scale 0.1 gives 0.9 and a TILESIZE of (int)57.6 = 57.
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
	
	void SetSeed(int seed)
	{
		m_Seed = seed;
	}
	
	void GeneratePuzzle(int Level)
	{
		// Stores the level as passed, before the index adjustments below.
		m_Level = Level;
		if(m_Seed == 0)
		{
			m_Seed = 1;
		}
		
		// Reseeding on every call means the same seed, level and index give the same puzzle.
		Globals.gRandomSynced.setSeed(m_Seed);
		
		if(m_Index == 1)
		{
			Level += 4;
		}
		
		if(m_Index == 0)
		{
			if(Level > 3)
			{
				Level = 3;
			}
		}
		
		if(m_Index != 2)
		{
			Level = (Level+1)/2;
		}	
		
		// The size 2*Level+3 is odd, so the outer rows and columns are nodes; index 0 with level 5
		// caps to 3, halves to 2 and builds 7 by 7, while index 1 with level 1 becomes 5, then 3,
		// and builds 9 by 9.
		GeneratePuzzle((Level*2)+3,(Level*2)+3);
	}
	
	void GeneratePuzzle(int Row, int Column)
	{
		m_Solved = 0;
		
		TILEROW = Row;
		TILECOLUMN = Column;
		TILESIZE = (int)(m_Scale*64);
		
		m_Grid = new ConnectionPuzzleNode[TILECOLUMN][TILEROW];
		m_SolvedGrid = new ConnectionPuzzleNode[TILECOLUMN][TILEROW];

		int i;
		
		for(i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Grid[i][j] = new ConnectionPuzzleNode();
				m_Grid[i][j].m_Tile = 0;
				m_Grid[i][j].m_Connections = 0;		
				m_SolvedGrid[i][j] = new ConnectionPuzzleNode();
				m_SolvedGrid[i][j].m_Tile = 0;
				m_SolvedGrid[i][j].m_Connections = 0;			
			}
		}

		int rowcol = Row*Column;
		
		for(i = 0; i < rowcol; i++)
		{
			// Random presses build the solution; presses on nodes do nothing, and repeated presses
			// on a link cycle it or undo it.
			PressTile(Globals.gRandomSynced.nextInt(Row),Globals.gRandomSynced.nextInt(Column));
		}
		
		CalculateConnections();
				
		for(i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				// Each node's count from the random solution becomes its target; link cells get 0
				// because only nodes are counted.
				m_Grid[i][j].m_Connections = m_Grid[i][j].m_CurrentConnections;
				
				m_SolvedGrid[i][j].m_Connections = m_Grid[i][j].m_CurrentConnections;
				m_SolvedGrid[i][j].m_Tile = m_Grid[i][j].m_Tile;	
			}
		}
		
		for(i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				// Link cells always have a target of 0 and node tiles are never set, so this
				// clears every link and play starts with no links placed.
				if(m_Grid[i][j].m_Connections == 0)
				{
					m_Grid[i][j].m_Tile = 0;
				}
			}
		}
		
		CalculateConnections();
		CheckSolved();
		
		// An empty board is solved only when every target came out 0; generation then repeats
		// without reseeding, so it draws new presses.
		if(m_Solved == 1)
		{
			GeneratePuzzle(Row,Column);
		}
	}
	
	void Solve()
	{
		if(m_Solved == 1)
		{
			return;
		}
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				// The restored tiles produced these targets, so CheckSolved below sets m_Solved to
				// 1.
				m_Grid[i][j].m_Tile = m_SolvedGrid[i][j].m_Tile;
				m_Grid[i][j].m_Connections = m_SolvedGrid[i][j].m_Connections;		
			}
		}
		
		CalculateConnections();
		CheckSolved();
	}
	
	/**
	 * Works only on a cell inside the grid; a value of 5 on an odd-odd cell steps back to 0.
	 */
	void PressTile(int x, int y)
	{
		//if the point is a number node, dont do anything
		if(x%2 == 0 && y%2 == 0)
		{
			return;
		}
		//left or right of tile
		if(x%2 == 0) 
		{
			if(m_Grid[x][y].m_Tile == 0)
			{
				m_Grid[x][y].m_Tile = 1;
			}
			else
			{
				m_Grid[x][y].m_Tile = 0;
			}
		}
		else
		//on top or bottom of tile
		if(y%2 == 0)
		{
			if(m_Grid[x][y].m_Tile == 0)
			{
				m_Grid[x][y].m_Tile = 2;
			}
			else
			{
				m_Grid[x][y].m_Tile = 0;
			}
		}
		else
		//on a corner of a tile
		{
			switch(m_Grid[x][y].m_Tile)
			{
				case 0:m_Grid[x][y].m_Tile = 3;break;
				case 3:m_Grid[x][y].m_Tile = 4;break;
				case 4:m_Grid[x][y].m_Tile = 5;break;
				case 5:m_Grid[x][y].m_Tile = 0;break;
			}
		}
	}
	
	/**
	 * Link cells are reset to 0; a node adds one for each non-zero orthogonal neighbour and one
	 * for each diagonal neighbour whose value reaches it.
	 */
	void CalculateConnections()
	{
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				m_Grid[i][j].m_CurrentConnections = 0;
				if(i%2 == 0 && j%2 == 0)
				{

					//Top
					if(j+1 < TILEROW)
					{
						if(m_Grid[i][j+1].m_Tile != 0)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Right
					if(i+1 < TILECOLUMN)
					{
						if(m_Grid[i+1][j].m_Tile != 0)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Bottom
					if(j-1 >= 0)
					{
						if(m_Grid[i][j-1].m_Tile != 0)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Left
					if(i-1 >= 0)
					{
						if(m_Grid[i-1][j].m_Tile != 0)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Top Right
					if(i+1 < TILECOLUMN && j+1 < TILEROW)
					{
						// A diagonal cell (a,b) holding 3 joins nodes (a-1,b-1) and (a+1,b+1),
						// holding 4 joins (a-1,b+1) and (a+1,b-1), and holding 5 counts for all
						// four.
						if(m_Grid[i+1][j+1].m_Tile == 3 || m_Grid[i+1][j+1].m_Tile == 5)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Bottom Right
					if(i+1 < TILECOLUMN && j-1 >= 0)
					{
						if(m_Grid[i+1][j-1].m_Tile == 4 || m_Grid[i+1][j-1].m_Tile == 5)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Bottom Left
					if(i-1 >= 0 && j-1 >= 0)
					{
						if(m_Grid[i-1][j-1].m_Tile == 3 || m_Grid[i-1][j-1].m_Tile == 5)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
					
					//Top Left
					if(i-1 >= 0 && j+1 < TILEROW)
					{
						if(m_Grid[i-1][j+1].m_Tile == 4 || m_Grid[i-1][j+1].m_Tile == 5)
						{
							m_Grid[i][j].m_CurrentConnections++;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts at 1 and drops to 0 at the first node whose current count differs from its target.
	 */
	void CheckSolved()
	{
		m_Solved = 1;
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				if(i%2 == 0 && j%2 == 0)
				{
					if(m_Grid[i][j].m_Connections != m_Grid[i][j].m_CurrentConnections)
					{
						m_Solved = 0;
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Picks the overlay in the same order as RenderCenter: solved puzzle first, then a satisfied
	 * node, otherwise an unsatisfied one.
	 */
	void RenderCenterNumber(int x, int y, int GridX, int GridY, int Tile)
	{
		int TileSize = TILESIZE;
		if(GridX%2 == 0 && GridY%2 == 0)
		{
			if(m_Solved == 1)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,321,769,62,62,0xFFFFFFFF);
			}
			else if(m_Grid[GridX][GridY].m_CurrentConnections == m_Grid[GridX][GridY].m_Connections)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,257,769,62,62,0xFFFFFFFF); 
			}
			else
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,193,769,62,62,0xFFFFFFFF);
			}
		}
	}
	
	/**
	 * For a node, draws two state sprites and the target number, placed TileSize/2 into the cell
	 * and 8 pixels further on the y axis; for a link cell, draws one backdrop sprite.
	 */
	void RenderCenter(int x, int y, int GridX, int GridY, int Tile)
	{
		int TileSize = TILESIZE;
	
		if(GridX%2 == 0 && GridY%2 == 0)
		{
		
			if(m_Solved == 1)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,449,769,62,62,0xFFFFFFFF);
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,321,769,62,62,0xFFFFFFFF);
			}
			else if(m_Grid[GridX][GridY].m_CurrentConnections == m_Grid[GridX][GridY].m_Connections)
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,449,769,62,62,0xFFFFFFFF);
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,257,769,62,62,0xFFFFFFFF); 
			}
			else
			{
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,385,769,62,62,0xFFFFFFFF);
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,193,769,62,62,0xFFFFFFFF);
			}
			
			Font.Append(m_Grid[GridX][GridY].m_Connections);
			Font.DisplayText(1,1,(TileSize/2)+x,(TileSize/2)+y+8,-1,0);
		}
		else
		{
			Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x,y,TileSize,TileSize,513,769,62,62,0xFFFFFFFF);
		}
	}
	
	/**
	 * Draws nothing for nodes or for value 0; the value 32*m_Solved + 577 moves by 32 once the
	 * puzzle is solved.
	 */
	void RenderTile(int x, int y, int GridX, int GridY, int Tile)
	{
		int TileSize = TILESIZE;
		if((GridX%2 != 0 || GridY%2 != 0))
		{
			switch(Tile)
			{
			case 1:Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,0,x + (TileSize - 30)/2,y - TileSize/2,32,TileSize*2,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);break;
			case 2:Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,90,x + (TileSize - 30)/2,y - TileSize/2,32,TileSize*2,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);break;
				
			// Diagonal values pass 45 or 135 and three tiles of length, where straight links pass
			// 0 or 90 and two; value 5 draws both diagonal sprites.
			case 3:Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,45,x + (TileSize - 30)/2,y - TileSize,32,TileSize*3,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);break;
			case 4:Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,135,x + (TileSize - 30)/2,y - TileSize,32,TileSize*3,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);break;
			case 5:Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,45,x + (TileSize - 30)/2,y - TileSize,32,TileSize*3,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);
				  Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_ADD,135,x + (TileSize - 30)/2,y - TileSize,32,TileSize*3,32*m_Solved + 576 + 1,769,30,62,0xFFFFFFFF);break;
			}
		}
	}
	
	int Render(int x, int y)
	{
		int TileSize = TILESIZE;
		int Pressed;
		int Size = TileSize*TILEROW;
		
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				// This first pass uses counts from before this frame's input.
				RenderCenter(rx,ry,i,j,m_Grid[i][j].m_Tile);
			}
		}
		
		Pressed = 0;
		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				RenderTile(rx,ry,i,j,m_Grid[i][j].m_Tile);
				
				// A release inside this cell presses it unless the puzzle is solved; Pressed is
				// set either way, but recounting below only runs while unsolved.
				if(Globals.gMTouch.FindCurrentReleased(rx,ry,TileSize,TileSize) != null)
				{
					if(m_Solved == 0)
					{
						// Sound plays only for link cells, since pressing a node changes nothing.
						if(i%2 != 0 || j%2 != 0)
						{
							Globals.gSoundManager.playSound(2);
						}
						PressTile(i,j);
					}
					Pressed = 1;
				}
			}
		}
		
		// Recounting once after all presses lets the overlays below show the new state.
		if(m_Solved == 0 && Pressed == 1)
		{
			CalculateConnections();
			CheckSolved();
		}

		for(int i = 0; i < TILECOLUMN; i++)
		{
			for(int j = 0; j < TILEROW; j++)
			{
				int rx = x + i*TileSize;
				int ry = y - Size + j*TileSize;
				// Node overlays are drawn last so they sit above the links.
				RenderCenterNumber(rx,ry,i,j,m_Grid[i][j].m_Tile);
			}
		}
		
		return Size;
	}
}
