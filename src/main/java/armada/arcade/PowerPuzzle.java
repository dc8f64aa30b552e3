package armada.arcade;

class PowerPuzzle
{
	int m_Solved;
	int TILEROW = 5;
	int TILECOLUMN = 5;
	int TILESIZE = 64;
	float m_Scale = 1;

	PowerPuzzle()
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

	void GeneratePuzzle(int Row, int Column)
	{
		m_Solved = 0;
		TILEROW = Row;
		TILECOLUMN = Column;
	}

	int Render(int x, int y)
	{
		return GetHeight();
	}
}
