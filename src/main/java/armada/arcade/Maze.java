/*
 * Builds a random maze on a grid of MazeNode cells and draws its walls as strips on 32-pixel
 * tiles. GenerateMaze closes every wall and marks the outer edge, then carves depth-first from
 * cell 0,0 with an explicit stack. It calls FindNextNode to open a wall to a random unvisited
 * neighbour, and backtracks when none is left. Render draws each cell through RenderTile, which
 * reads only that cell's wall array.
 */
package armada.arcade;

import java.util.Stack;

class Maze
{
	MazeNode [][]m_MazeNodes;
	int TILEROW = 10;
	int TILECOLUMN = 7;

	Maze()
	{
		GenerateMaze(10, 7);
	}
	
	void GenerateMaze(int Row, int Column)
	{
		TILEROW = Row;
		TILECOLUMN = Column;
		
		// Indexed m_MazeNodes[x][y], 7 by 10 for the default size.
		m_MazeNodes = new MazeNode[TILECOLUMN][TILEROW];

		for(int x = 0; x < TILECOLUMN; x++)
		{
			for(int y = 0; y < TILEROW; y++)
			{
				m_MazeNodes[x][y] = new MazeNode();
				m_MazeNodes[x][y].m_x = x;
				m_MazeNodes[x][y].m_y = y;
				// Edge walls get 2 rather than 1, and FindNextNode only opens walls equal to 1, so
				// it never looks up a neighbour outside the array.
				if(x==0)
					m_MazeNodes[x][y].m_Walls[3] = 2;
				if(x==TILECOLUMN-1)
					m_MazeNodes[x][y].m_Walls[1] = 2;
				if(y==0)
					m_MazeNodes[x][y].m_Walls[2] = 2;
				if(y==TILEROW-1)
					m_MazeNodes[x][y].m_Walls[0] = 2;
			}
		}
		
		for(int x = 0; x < TILECOLUMN; x++)
		{
			for(int y = 0; y < TILEROW; y++)
			{
				// Row and Column must each be at least 1, or cell 0,0 used below does not exist.
				m_MazeNodes[x][y].m_Visited=0;
				m_MazeNodes[x][y].m_Walls[0]=1;
				m_MazeNodes[x][y].m_Walls[1]=1;
				m_MazeNodes[x][y].m_Walls[2]=1;
				m_MazeNodes[x][y].m_Walls[3]=1;
				if(x==0)
					m_MazeNodes[x][y].m_Walls[3] = 2;
				if(x==TILECOLUMN-1)
					m_MazeNodes[x][y].m_Walls[1] = 2;
				if(y==0)
					m_MazeNodes[x][y].m_Walls[2] = 2;
				if(y==TILEROW-1)
					m_MazeNodes[x][y].m_Walls[0] = 2;
			}
		}

		// Depth-first carving with backtracking
		Stack<MazeNode> stack = new Stack<MazeNode>();
		MazeNode CurrentNode = m_MazeNodes[0][0];
		CurrentNode.m_Visited = 1;
		stack.push(CurrentNode);

		// Each new cell is joined by exactly one opened wall to the cell it was reached from, and
		// the loop ends only when backtracking empties the stack, so every cell is reached and any
		// two cells are linked by one path.
		while(true)
		{
			MazeNode n = FindNextNode(CurrentNode);
			if(n == null)
			{
				stack.pop();
				if(stack.empty())
					break;
				CurrentNode = stack.peek();
			}
			else
			{
				stack.push(n);
				CurrentNode = n;
			}
		}
	}
	
	// Opens the wall to a random unvisited neighbour and returns it, or null if none is left
	MazeNode FindNextNode(MazeNode node)
	{
		// 1212 is a multiple of 4, so each starting direction is equally likely; for example,
		// start 7 tries directions 3, 0, 1, 2 in that order.
		int start = Globals.gRandomSynced.nextInt(1212);
		for(int x = 0; x < 4; x++)
		{
			switch((x+start)%4)
			{
				case 0:
					if(node.m_Walls[0] == 1)
					{
						MazeNode n = m_MazeNodes[node.m_x][node.m_y+1];
						if(n.m_Visited == 0)
						{
							// Both sides of the shared wall are opened so either cell draws the
							// gap, and the neighbour is marked visited here so the caller never
							// does.
							node.m_Walls[0] = 0;
							n.m_Visited = 1;
							n.m_Walls[2] = 0;
							return n;
						}
					}
					break;
				case 1:
					if(node.m_Walls[1] == 1)
					{
						MazeNode n = m_MazeNodes[node.m_x+1][node.m_y];
						if(n.m_Visited == 0)
						{
							node.m_Walls[1] = 0;
							n.m_Visited = 1;
							n.m_Walls[3] = 0;
							return n;
						}
					}
					break;
				case 2:
					if(node.m_Walls[2] == 1)
					{
						MazeNode n = m_MazeNodes[node.m_x][node.m_y-1];
						if(n.m_Visited == 0)
						{
							node.m_Walls[2] = 0;
							n.m_Visited = 1;
							n.m_Walls[0] = 0;
							return n;
						}
					}
					break;
				case 3:
					if(node.m_Walls[3] == 1)
					{
						MazeNode n = m_MazeNodes[node.m_x-1][node.m_y];
						if(n.m_Visited == 0)
						{
							node.m_Walls[3] = 0;
							n.m_Visited = 1;
							n.m_Walls[1] = 0;
							return n;
						}
					}
					break;
			}
		}
		return null;
	}
	
	void RenderTile(int x, int y, MazeNode node)
	{
		if(node.m_Walls[0]!=0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF,0, x, y+32-6, 32,6, 0,0,1,1, -1);
		if(node.m_Walls[1]!=0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF,0, x+32-6, y, 6,32, 0,0,1,1, -1);
		if(node.m_Walls[2]!=0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF,0, x, y, 32, 6, 0,0,1,1, -1);
		if(node.m_Walls[3]!=0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF,0, x, y, 6,32, 0,0,1,1, -1);
	}

	
	int Render(int x, int y)
	{
		// Moves y down by the grid height so the given y is the grid's upper edge: with 10 rows
		// and y 500, rows draw from 180 up to 468, and the returned 320 is the height used.
		y -= TILEROW*32;
		
		for(int x2 = 0; x2 < TILECOLUMN; x2++)
		{
			for(int y2 = 0; y2 < TILEROW; y2++)
			{
				RenderTile(x2*32 + x, y2*32 + y, m_MazeNodes[x2][y2]);
			}
		}
		return TILEROW*32;
	}


}
