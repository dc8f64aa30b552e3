package armada.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FontTest
{
	static int Width(String Text)
	{
		int w = 0;
		for (char c : Text.toCharArray())
			w += Font.m_CharWidth[c];
		return w;
	}

	// Coordinate j (0 x, 1 y) of the bottom-left corner of queued glyph k, and its colour.
	static float Corner(int k, int j)
	{
		int Vertex[] = ReflectionHelpers.getField(Globals.gGraphics, "m_TempTextVertex");
		return Float.intBitsToFloat(Vertex[k*8+2+j]);
	}

	static int Colour(int k)
	{
		int Colours[] = ReflectionHelpers.getField(Globals.gGraphics, "m_TempTextColor");
		return Colours[k*4];
	}

	@Test
	public void StartMeasuresTheAtlasAndKeepsTheGlyphTablesInStep()
	{
		Host.Start();
		Host.Finish();
		assertEquals(8, Font.m_CharWidth[' ']);
		assertTrue(Font.m_CharWidth['i'] < Font.m_CharWidth['W']);
		for (char c = '!'; c < 0x7F; c++)
		{
			assertTrue(Font.m_CharWidth[c] > 1 && Font.m_CharWidth[c] < 16);
			assertTrue(Font.m_CharHeight[c] > 0 && Font.m_CharHeight[c] <= 15);
			assertEquals(Font.m_CharWidth[c], Globals.gGraphics.m_TextVertex[c][4], 0);
			assertEquals(Font.m_CharHeight[c], Globals.gGraphics.m_TextVertex[c][1], 0);
		}
	}

	@Test
	public void LaysOutMeasuresAndWrapsText()
	{
		Globals.gFullScreenWidth = 480;
		Globals.gFullScreenHeight = 800;
		Graphics g = Globals.gGraphics;
		g.ClearRenderTextBuffered();

		// Escapes take no width, '\n' starts a line, icons are glyphs, chars past the atlas are dropped.
		Font.Append("\\a3Ab\\a0 c\n");
		Font.Append('\3');
		Font.Append("x\u00e9");
		assertEquals(2, Font.GetLineWidths(1.0f));
		assertEquals(Width("Ab c"), Font.m_LineWidth[0]);
		assertEquals(Font.m_CharWidth[3]+Width("x"), Font.m_LineWidth[1]);

		// Centred lines below the top y; the escape changes the colour but keeps the caller's alpha.
		assertEquals(32, Font.DisplayText(1.0f, 1, 100, 200, 0x80FFFFFF, 0));
		assertEquals(0, Font.m_Count);
		assertEquals(5*4, g.m_TempTextColorCount);
		float x0 = 100-Width("Ab c")/2;
		assertEquals(x0, Corner(0, 0), 0);
		assertEquals(184, Corner(0, 1), 0);
		assertEquals(x0+Width("Ab "), Corner(2, 0), 0);
		assertEquals(100-(Font.m_CharWidth[3]+Width("x"))/2, Corner(3, 0), 0);
		assertEquals(168, Corner(3, 1), 0);
		assertTrue(Colour(0) != 0x80FFFFFF && Colour(0)>>>24 == 0x80);
		assertEquals(0x80FFFFFF, Colour(2));

		// Right aligned: the line ends at x.
		Font.Append("ab");
		Font.DisplayText(1.0f, 2, 100, 200, -1, 0);
		assertEquals(100-Width("ab"), Corner(5, 0), 0);

		// Wrapping breaks at the last space that fits, measured from the line start.
		Font.Append("aa aa aa aa");
		Font.WrapText(1.0f, Width("aa aa"));
		assertEquals(2, Font.GetLineWidths(1.0f));
		assertEquals(Width("aa aa"), Font.m_LineWidth[0]);
		assertEquals(Width("aa aa"), Font.m_LineWidth[1]);
		Font.m_Count = 0;
		Font.Append("aa aa aa aa");
		assertEquals(64, Font.DisplayTextImmediate(1.0f, 0, 0, 200, -1, Width("aa aa")-1));
		g.ClearRenderTextBuffered();
	}

	// A press and release at (x, y) through MTouch as the update loop does it, then the buttons.
	static int m_Check;
	static int Tap(int x, int y)
	{
		MTouch t = Globals.gMTouch;
		t.Add(1, x, y);
		t.Clear();
		t.Released(1, x, y);
		t.Clear();
		t.SetProcessed();
		int Fired = Button.Render2(0, 100, 100, 64, 32, 320, 448, 64, 32, -1, -1);
		Fired += 2*Button.RenderConfirm(16, 100, 100, 64, 32, 1, 195, 80, 60, -1, -1);
		m_Check = Button.RenderCheck(0, 100, 100, 64, 96, 100, 100, 64, 32, 128, 416, 64, 32, -1, -1);
		t.ClearProcessed();
		return Fired;
	}

	@Test
	public void ButtonFiresOnAReleaseInsideItOnly()
	{
		Globals.gMenuPaused = 0;
		Globals.gAutoMenuPaused = 0;
		Globals.gMTouch = new MTouch();
		Globals.gMTouch.SetLimit(0, 0, 480, 800);

		// Held inside: drawn a second time, additively.
		Globals.gMTouch.Add(1, 120, 110);
		Globals.gMTouch.Clear();
		Globals.gMTouch.GetCurrentDown();
		int Before = Globals.gGraphics.m_TempVertexCount;
		Button.Render2(0, 100, 100, 64, 32, 320, 448, 64, 32, -1, -1);
		assertEquals(16, Globals.gGraphics.m_TempVertexCount-Before);
		Globals.gMTouch.Released(1, 120, 110);
		Globals.gMTouch.Clear();
		Globals.gMTouch.SetProcessed();
		Globals.gMTouch.ClearProcessed();
		Globals.gMTouch.GetCurrentDown();

		Globals.gConfirm.m_Active = 0;
		assertEquals(1+2, Tap(120, 110));
		assertEquals(0, Tap(120, 90));
		// Above the drawn label but in the touch column of RenderCheck.
		assertEquals(0, Tap(120, 150));
		assertEquals(1, m_Check);
		// With a confirm open only the confirm's buttons answer.
		Globals.gConfirm.m_Active = 1;
		assertEquals(2, Tap(120, 110));
		Globals.gConfirm.m_Active = 0;
		Globals.gGraphics.ClearRenderBuffer();
	}
}
