/*
 * Tests the four home-planet puzzles through one Board view. Each factory wraps a puzzle's grid,
 * where its solution comes from, the inverse of its tap cycle and which cells a tap can change.
 * The screen test finds each board's edge with probing taps that Save and Load undo, sets the
 * board one tap from solved with OneAway, then taps it. The rule tests build puzzles directly and
 * run CheckRules with each puzzle's own recalculation.
 */
package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home-planet puzzles: played on the planet and ship screens, and each puzzle's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PuzzlesTest
{
	/** One puzzle as the test sees it: a cell's state, its state in a solution, the one before it in the tap cycle. */
	static abstract class Board
	{
		abstract int Rows();
		abstract int Columns();
		abstract int TileSize();
		abstract int Get(int i, int j);
		abstract void Set(int i, int j, int v);
		abstract int Solution(int i, int j);
		abstract int Before(int i, int j, int v);
		abstract boolean Changeable(int i, int j);
		abstract int Solved();

		/**
		 * Flattens the grid column by column to index i*Rows()+j; with 7 rows, cell (2,3) lands at
		 * 17. Load reads the same layout back, so the two must stay in step.
		 */
		int[] Save()
		{
			int[] s = new int[Rows()*Columns()];
			for (int i = 0; i < Columns(); i++)
				for (int j = 0; j < Rows(); j++)
					s[i*Rows()+j] = Get(i, j);
			return s;
		}

		void Load(int[] s)
		{
			for (int i = 0; i < Columns(); i++)
				for (int j = 0; j < Rows(); j++)
					Set(i, j, s[i*Rows()+j]);
		}

		/** A column where a tap on any cell changes it. */
		int Column()
		{
			for (int i = 0; i < Columns(); i++)
			{
				boolean all = true;
				for (int j = 0; j < Rows(); j++)
					all &= Changeable(i, j);
				if (all)
					return i;
			}
			// The edge search needs a column that responds at every row, so a board with a fixed
			// cell in every column cannot be probed.
			throw new AssertionError("no column to probe");
		}

		/** A solution with cell (i,j) one tap short of it. */
		void OneAway(int i, int j)
		{
			for (int a = 0; a < Columns(); a++)
				for (int b = 0; b < Rows(); b++)
					Set(a, b, Solution(a, b));
			// Before gives the state one step earlier in the tap cycle, so one tap on (i,j)
			// completes the solution.
			Set(i, j, Before(i, j, Solution(i, j)));
		}
	}

	/**
	 * Sets bit d where the maze node's wall d is open; this mask is the power grid's solution for
	 * that tile.
	 */
	static int Mask(int i, int j)
	{
		int m = 0;
		for (int d = 0; d < 4; d++)
			if (Globals.gMaze.m_MazeNodes[i][j].m_Walls[d] == 0)
				m |= 1 << d;
		return m;
	}

	static Board Power(final PowerPuzzle p)
	{
		return new Board()
		{
			int Rows() { return p.TILEROW; }
			int Columns() { return p.TILECOLUMN; }
			int TileSize() { return p.TILESIZE; }
			int Get(int i, int j) { return p.m_Grid[i][j]; }
			void Set(int i, int j, int v) { p.m_Grid[i][j] = v; }
			int Solution(int i, int j) { return Mask(i, j); }
			// Rotates the four bits right by one, undoing a tap's left rotation: 3 gives 1|8 = 9,
			// and a tap on 9 gives 3, as the power test checks.
			int Before(int i, int j, int v) { return ((v >> 1) | (v << 3)) & 15; }
			// A tile with all four arms is unchanged by any rotation, so a tap on it leaves the
			// board equal.
			boolean Changeable(int i, int j) { return p.m_Grid[i][j] != 15; }
			int Solved() { return p.m_Solved; }
		};
	}

	static Board Connection(final ConnectionPuzzle p)
	{
		return new Board()
		{
			int Rows() { return p.TILEROW; }
			int Columns() { return p.TILECOLUMN; }
			int TileSize() { return p.TILESIZE; }
			int Get(int i, int j) { return p.m_Grid[i][j].m_Tile; }
			void Set(int i, int j, int v) { p.m_Grid[i][j].m_Tile = v; }
			int Solution(int i, int j) { return p.m_SolvedGrid[i][j].m_Tile; }
			// On cells odd in both coordinates, taps cycle 0, 3, 4, 5 and back to 0, so Before(0)
			// is 5 and Before(3) is 0. Even rows of odd columns use 2 - v, which swaps 0 and 2.
			int Before(int i, int j, int v)
			{
				if (i%2 == 0)
					return 1 - v;
				if (j%2 == 0)
					return 2 - v;
				return v == 0 ? 5 : v == 3 ? 0 : v - 1;
			}
			boolean Changeable(int i, int j) { return i%2 != 0; }
			int Solved() { return p.m_Solved; }
		};
	}

	static Board Island(final IslandPuzzle p)
	{
		return new Board()
		{
			int Rows() { return p.TILEROW; }
			int Columns() { return p.TILECOLUMN; }
			int TileSize() { return p.TILESIZE; }
			int Get(int i, int j) { return p.m_Grid[i][j].m_Tile; }
			void Set(int i, int j, int v) { p.m_Grid[i][j].m_Tile = v; }
			int Solution(int i, int j)
			{
				// Map strings run top row first, so row j comes from string TILEROW-1-j; with 7
				// rows, j = 0 reads the last string.
				char c = IslandPuzzle.MAPS[p.m_CurrentSize][p.m_CurrentMap][p.TILEROW-1-j].charAt(i);
				return c == '#' ? 1 : c == '.' ? 2 : 0;
			}
			// Taps cycle 0, 1, 2, 0, so the state before v is (v+2)%3.
			int Before(int i, int j, int v) { return (v+2)%3; }
			boolean Changeable(int i, int j) { return p.m_Grid[i][j].m_Connections == 0; }
			int Solved() { return p.m_Solved; }
		};
	}

	static Board LightUp(final LightUpPuzzle p)
	{
		return new Board()
		{
			int Rows() { return p.TILEROW; }
			int Columns() { return p.TILECOLUMN; }
			int TileSize() { return p.TILESIZE; }
			int Get(int i, int j) { return p.m_Tile[i][j]; }
			void Set(int i, int j, int v) { p.m_Tile[i][j] = v; }
			// Same row flip as the island maps.
			int Solution(int i, int j) { return LightUpPuzzle.MAPS[p.m_CurrentSize][p.m_CurrentMap][p.TILEROW-1-j].charAt(i) == '*' ? 1 : 0; }
			int Before(int i, int j, int v) { return 1 - v; }
			boolean Changeable(int i, int j) { return p.m_Cell[i][j] == -1; }
			int Solved() { return p.m_Solved; }
		};
	}

	/** Taps (x,y); true if the board changed, which is then undone. */
	static boolean Probe(Board b, int[] Saved, float x, float y)
	{
		Host.Tap(x, y);
		// Comparing whole flattened copies sees a change anywhere on the board. Load restores it,
		// so every probe starts from the same board.
		boolean Changed = !java.util.Arrays.equals(Saved, b.Save());
		b.Load(Saved);
		return Changed;
	}

	@After
	public void Close()
	{
		Host.Finish();
	}

	@Test
	public void HomePlanetPuzzlesArePlayedAndRewarded()
	{
		Host.Start();
		Host.Frames(5);
		// New boards (and the maze the power grid's solution is read from) while the title screen shows.
		Globals.gPowerPuzzle.GeneratePuzzle(10, 7);
		Globals.gConnectionPuzzle.GeneratePuzzle(7, 7);
		Globals.gIslandPuzzle.m_CurrentMap = Globals.gIslandPuzzle.m_CurrentSize = 0;
		Globals.gIslandPuzzle.GeneratePuzzle();
		Globals.gLightUpPuzzle.m_CurrentMap = Globals.gLightUpPuzzle.m_CurrentSize = 0;
		Globals.gLightUpPuzzle.GeneratePuzzle();
		final Planet home = Globals.gHomePlanet;
		Globals.gPlanetInterface.m_Planet = home;
		int W = Globals.gFullScreenWidth;
		int Widths[] = {Globals.gPowerPuzzle.GetWidth(), Globals.gConnectionPuzzle.GetWidth(), Globals.gIslandPuzzle.GetWidth(), Globals.gLightUpPuzzle.GetWidth()};
		Board Boards[] = {Power(Globals.gPowerPuzzle), Connection(Globals.gConnectionPuzzle), Island(Globals.gIslandPuzzle), LightUp(Globals.gLightUpPuzzle)};
		for (int c = 0; c < 4; c++)
		{
			Board b = Boards[c];
			home.m_Class = c;
			home.m_Completed = 0;
			Globals.gReward.m_Active = 0;
			Globals.SetRenderScreen(3);
			Host.Frames(3);

			// The board's top edge, found by taps down one column of the board as it was generated.
			int TS = b.TileSize();
			int i = b.Column();
			// Centre of column i. The board is centred on the screen, but the power grid (class 0)
			// is kept at least 7 pixels in from the left.
			float x = Math.max((W - Widths[c])/2, c == 0 ? 7 : 0) + i*TS + TS/2;
			int[] Saved = b.Save();
			// The search keeps Lo on a y whose tap changes the board and Hi on one whose tap does
			// not. Each probe halves the 200-pixel gap, so about eight probes leave Lo on the
			// board's last pixel at that edge.
			int Hi = Globals.gFullScreenHeight - 64 - Globals.AD_OFFSET - 2;
			int Lo = Hi - 200;
			assertTrue("class " + c + " board under the text", Probe(b, Saved, x, Lo));
			while (Hi - Lo > 1)
			{
				int Mid = (Hi + Lo)/2;
				if (Probe(b, Saved, x, Mid))
					Lo = Mid;
				else
					Hi = Mid;
			}
			// All probes were undone, so the board is still as generated.
			assertEquals(0, b.Solved());

			// One tap on the top row solves it, and the planet is completed.
			b.OneAway(i, b.Rows()-1);
			// Half a tile in from the edge is the middle of row Rows()-1, the cell OneAway left
			// short.
			Host.Tap(x, Lo - TS/2);
			assertTrue("class " + c + " solved", Host.Until(() -> home.m_Completed == 1, 10));
			assertEquals(1, b.Solved());

			// "Completed" is centred on the board; presses wait out the 30-frame delay.
			int Level = Globals.gPlayer.m_PuzzleLevel[c];
			Host.Frames(35);
			// Lo - Rows*TS/2 is the board's vertical middle.
			Host.Tap(W/2, Lo - b.Rows()*TS/2);
			assertTrue("class " + c + " rewarded", Host.Until(() -> home.m_Completed == 2, 10));
			assertEquals(Level + 1, Globals.gPlayer.m_PuzzleLevel[c]);
			assertEquals(1, Globals.gReward.m_Active);
		}
	}

	/** The list of completed planets keeps the last 1000, the oldest overwritten first. */
	@Test
	public void CompletedPlanetsKeepTheLast1000()
	{
		Host.Start();
		Planet planet = Globals.gPlanet;
		Host.Idle(() -> {
			// The list is full and the write index is 0, so the next two completions fill slots 0
			// and 1 and the count stays at 1000.
			Globals.gPlanetCompletedCount = 1000;
			Globals.gPlanetCompletedIndex = 0;
			planet.m_x = 10;
			planet.MarkCompleted();
			planet.m_x = 20;
			planet.MarkCompleted();
		});
		assertEquals(1000, Globals.gPlanetCompletedCount);
		assertEquals(10, Globals.gPlanetCompleted[0].x, 0);
		assertEquals(20, Globals.gPlanetCompleted[1].x, 0);
	}

	@Test
	public void ShipScreenTitleBarMakesNewPuzzles()
	{
		Host.Start();
		Host.Frames(5);
		// Kept to compare after the tap: the power and connection grids must be new arrays, and
		// the island and light maps move on by one, wrapping at 5 and 3.
		int[][] Power = Globals.gPowerPuzzle.m_Grid;
		Object Connection = Globals.gConnectionPuzzle.m_Grid;
		int Island = Globals.gIslandPuzzle.m_CurrentMap;
		int Light = Globals.gLightUpPuzzle.m_CurrentMap;
		Globals.SetRenderScreen(2);
		Host.Frames(3);
		Host.Tap(Globals.gFullScreenWidth/2, Globals.gFullScreenHeight - Globals.AD_OFFSET - 32);
		assertTrue(Host.Until(() -> Globals.gPowerPuzzle.m_Grid != Power, 10));
		assertNotSame(Connection, Globals.gConnectionPuzzle.m_Grid);
		assertEquals((Island + 1)%5, Globals.gIslandPuzzle.m_CurrentMap);
		assertEquals((Light + 1)%3, Globals.gLightUpPuzzle.m_CurrentMap);
		assertEquals(LightUpPuzzle.MAPS[Globals.gLightUpPuzzle.m_CurrentSize][(Light + 1)%3].length, Globals.gLightUpPuzzle.TILEROW);
		Host.Frames(3);
		assertEquals(2, Globals.gRenderScreen);
	}

	/** A solution (every map's, or the maze's) is seen as solved, and one tap away from it is not. */
	static void CheckRules(Board b, Runnable Recalculate)
	{
		// Scans each row left to right, then the next row, for the first cell a tap can change.
		int i = 0, j = 0;
		while (!b.Changeable(i, j))
			if (++i == b.Columns())
			{
				i = 0;
				j++;
			}
		b.OneAway(i, j);
		Recalculate.run();
		assertEquals(0, b.Solved());
		b.Set(i, j, b.Solution(i, j));
		Recalculate.run();
		assertEquals(1, b.Solved());
	}

	@Test
	public void PowerGridIsSolvedWhenEveryTileIsPowered()
	{
		PowerPuzzle p = new PowerPuzzle();
		assertEquals(0, p.m_Solved);
		CheckRules(Power(p), () -> { p.CalculatePower(); p.CheckSolved(); });
		// A tap turns a tile clockwise: top and left arms become right and top.
		p.m_Grid[0][0] = 1 | 8;
		p.PressTile(0, 0);
		assertEquals(2 | 1, p.m_Grid[0][0]);
	}

	@Test
	public void CityPlanningFollowsTheBuildingAndRoadRules()
	{
		IslandPuzzle p = new IslandPuzzle();
		for (int s = 0; s < 3; s++)
			for (int m = 0; m < 5; m++)
			{
				p.m_CurrentSize = s;
				p.m_CurrentMap = m;
				p.GeneratePuzzle();
				assertEquals(0, p.m_Solved);
				CheckRules(Island(p), () -> { p.Calculate(); p.CheckSolved(); });
			}
		// One building of 1 in a corner and roads everywhere else: connected, but two blocks wide.
		for (IslandPuzzleNode[] Column : p.m_Grid)
			for (IslandPuzzleNode n : Column)
			{
				n.m_Connections = 0;
				n.m_Tile = 1;
			}
		p.m_Grid[0][0].m_Connections = 1;
		p.m_Grid[0][0].m_Tile = 0;
		p.Calculate();
		p.CheckSolved();
		assertEquals(0, p.m_Solved);
	}

	@Test
	public void LightMatrixLightsEveryCellWithoutConflicts()
	{
		LightUpPuzzle p = new LightUpPuzzle();
		for (int s = 0; s < 2; s++)
			for (int m = 0; m < 3; m++)
			{
				p.m_CurrentSize = s;
				p.m_CurrentMap = m;
				p.GeneratePuzzle();
				assertEquals(0, p.m_Solved);
				CheckRules(LightUp(p), () -> { p.Calculate(); p.CheckSolved(); });
			}
	}
}
