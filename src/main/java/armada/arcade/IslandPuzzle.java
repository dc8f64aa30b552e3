package armada.arcade;

class IslandPuzzle
{
	int m_Solved;
	int m_CurrentMap;
	int m_CurrentSize;
	int TILEROW = 5;
	int TILECOLUMN = 5;
	int TILESIZE = 64;
	float m_Scale = 1;

	IslandPuzzle()
	{
	}

	void ChangeScale(float Scale)
	{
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
	}

	int Render(int x, int y)
	{
		return GetHeight();
	}
}
