/*
 * One maze cell: its grid position, four wall states and a visited flag.
 */
package armada.arcade;

class MazeNode
{
	int m_x;
	int m_y;
	// 0 = top; 1 = right; 2 = bottom; 3 = left
	int m_Walls[] = new int [4];
	
	int m_Visited;
	
	MazeNode()
	{
		for(int x = 0; x < 4; x++)
			m_Walls[x] = 1;
		m_Visited = 0;
	}
	
}
