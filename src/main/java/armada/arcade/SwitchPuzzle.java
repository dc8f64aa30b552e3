/*
 * Runs a grid puzzle in which pressing a tile flips it and its four edge neighbours between 0 and
 * 1, and the puzzle counts as solved once every cell is 1. GeneratePuzzle starts from an all-1
 * grid and applies random presses from the synced generator. Render is called each frame: it
 * rechecks the solved state, applies presses for touches released over tiles, then draws every
 * tile. The grid dimensions and tile size are static, so every instance shares them.
 */
package armada.arcade;

class SwitchPuzzle {
	static int TILEROW = 4;
	static int TILECOLUMN = 4;	
	static int TILESIZE = 64;
	int m_Grid[][];
	int m_Size;
	int m_Solved;
	
	SwitchPuzzle() {
		GeneratePuzzle(5,5);
	}
	
	int GetWidth() {
		// The tile size is the screen width less 16, divided by the column count and clamped to
		// 48..64. For example, a width of 336 with 4 columns gives 80, which is clamped to 64, so
		// the method returns 256.
		TILESIZE = (Globals.gFullScreenWidth-16)/TILECOLUMN;
		if (TILESIZE > 64) TILESIZE = 64;		
		if (TILESIZE < 48) TILESIZE = 48;
		return TILESIZE*TILECOLUMN;
	}
	
	int GetHeight() {
		// The height is also derived from the screen width, so the tiles stay square.
		TILESIZE = (Globals.gFullScreenWidth-16)/TILECOLUMN;
		if (TILESIZE > 64) TILESIZE = 64;
		if (TILESIZE < 48) TILESIZE = 48;
		return TILESIZE*TILEROW;
	}
	
	void GeneratePuzzle(int Level) {
		switch(Level) {
		case 0:
			GeneratePuzzle(3,3);
			break;
		case 1:
			GeneratePuzzle(4,4);
			break;
		default:
			GeneratePuzzle(5,5);
			break;
		}
	}
	
	void GeneratePuzzle(int Row, int Column) {
		m_Solved = 0;
		m_Size = Row;
		// This overwrites the shared static dimensions used by PressTile, CheckSolved and Render.
		TILEROW = Row;
		TILECOLUMN = Column;
		// The grid is indexed [column][row], which matches PressTile(x, y) and the loops in
		// Render.
		m_Grid = new int[TILECOLUMN][TILEROW];
		
		int i;
		int j;
		
		for (i=0;i<TILECOLUMN;i++) {
			for (j=0;j<TILEROW;j++) {
				m_Grid[i][j] = 1;
			}
		}
		
		// Scramble a solved grid with random presses so the puzzle stays solvable
		for (i=0;i<Row*Column;i++) {
			PressTile(Globals.gRandomSynced.nextInt(Row),Globals.gRandomSynced.nextInt(Column));
		}
	}

	void CheckSolved() {
		// The flag stays 1 only if no cell holds 0, and it resets at the first 0 found.
		m_Solved = 1;
		
		int i;
		int j;
		
		for (i=0;i<TILECOLUMN;i++) {
			for (j=0;j<TILEROW;j++) {
				if (m_Grid[i][j] == 0) {
					m_Solved = 0;
					return;
				}
			}
		}
	}
	
	
	void RenderTile(int x, int y, int Status) {
		int TileSize = TILESIZE;
		
		// States 0 and 1 use different sprite regions until the puzzle is solved, after which both
		// use the same one. Each tile is inset by 1 pixel on every side.
		switch(Status)	{
		case 0:
			if (m_Solved == 1) {
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x+1,y+1,TileSize-2,TileSize-2,129, 769, 62, 62,-1);
			}
			else {
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x+1,y+1,TileSize-2,TileSize-2,1, 769, 62, 62,-1);
			}
			break;
		case 1:
			if (m_Solved == 1) {
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x+1,y+1,TileSize-2,TileSize-2,129, 769, 62, 62,-1);
			}
			else {
				Globals.gGraphics.DrawSpriteBuffered(0,3,10,Globals.ALPHA_KEY,0,x+1,y+1,TileSize-2,TileSize-2,65, 769, 62, 62,-1);
			}
			break;
		}
	}
	
	
	void PressTile(int x, int y) {
		// Adding 1 modulo 2 toggles a cell. Edge tiles skip neighbours that fall outside the grid,
		// so pressing the corner (0,0) flips only 3 cells.
		m_Grid[x][y] = (m_Grid[x][y] + 1)%2;

		if (x-1 >= 0) {
			m_Grid[x-1][y] = (m_Grid[x-1][y] + 1)%2;
		}

		if (x+1 < TILECOLUMN) {
			m_Grid[x+1][y] = (m_Grid[x+1][y] + 1)%2;
		}
		
		if (y-1 >= 0) {
			m_Grid[x][y-1] = (m_Grid[x][y-1] + 1)%2;
		}

		if (y+1 < TILEROW) {
			m_Grid[x][y+1] = (m_Grid[x][y+1] + 1)%2;
		}
	}
	
	/**
	 * y is the bottom edge and tiles are stacked upward from it. The method returns the grid
	 * height in pixels.
	 */
	int Render(int x, int y) {		
		if (m_Solved == 0) {
			// The solved check runs before this frame's presses, so a winning press is only
			// detected on the next frame.
			CheckSolved();
		}
		
		int TileSize = TILESIZE;
		int Size = TileSize*TILEROW;
		
		int rx;
		int ry;
		
		Touch mt;
		
		int i;
		int j;
		for (i=0;i<TILECOLUMN;i++) {
			for (j=0;j<TILEROW;j++) {
				rx = x + i*TileSize;
				// With y=500 and 4 rows of 64, Size is 256, so row 0 starts at y=244.
				ry = y - Size + j*TileSize; 
				
				mt = Globals.gMTouch.FindCurrentReleased(rx, ry, TileSize, TileSize);							
				if (mt != null) {
					// Presses are ignored once the puzzle is solved.
					if (m_Solved == 0) {
						PressTile(i,j);
					}
				}
			}
		}
		
		for (i=0;i<TILECOLUMN;i++) {
			for (j=0;j<TILEROW;j++) {
				rx = x + i*TileSize;
				ry = y - Size + j*TileSize;
				RenderTile(rx, ry, m_Grid[i][j]);
			}
		}
		
		return Size;
	}
}
