package armada.arcade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * Text from the 256x256 font atlas (texture slot 5) of 16x16 cells, glyph c in cell (c%16, c/16)
 * against the cell's lower edge. Append builds up pending text and DisplayText* draws and empties
 * it. (x, y) is the top of the first line, y up; each line is 16 px high times Scale. In the text
 * "\\a" plus a code changes colour (\a0 goes back to the caller's colour, alpha always stays the
 * caller's) and takes no width, '\n' starts a line, and chars 1..25 are icon cells.
 */
class Font
{
	static final int MAX_TEXT = 2048;
	static int m_CharWidth[] = new int[0x80];
	static int m_CharHeight[] = new int[0x80];
	static int m_LineWidth[] = new int[MAX_TEXT+1];
	static int m_Count = 0;
	static char m_Text[] = new char[MAX_TEXT];

	// Graphics is built from these before the atlas can be read; LoadFontSizes measures it later.
	static
	{
		for (int i=0; i<0x80; i++)
		{
			m_CharWidth[i] = 8;
			m_CharHeight[i] = 16;
		}
	}

	static void Append(String Text)
	{
		for (int i=0; i<Text.length(); i++)
			Append(Text.charAt(i));
	}

	static void Append(char c)
	{
		if (m_Count < MAX_TEXT)
			m_Text[m_Count++] = c;
	}

	static void Append(char Text[])
	{
		for (int i=0; i<Text.length && Text[i] != 0; i++)
			Append(Text[i]);
	}

	static void Append(int Value)
	{
		Append(Integer.toString(Value));
	}

	/**
	 * Copies onto the end of a NUL-terminated char array like strcat, stopping so that the
	 * terminator still fits.
	 */
	static void Append(char Dest[], String Text)
	{
		int End = 0;
		while (End < Dest.length && Dest[End] != 0)
			End++;
		for (int i=0; i<Text.length() && End < Dest.length-1; i++)
			Dest[End++] = Text.charAt(i);
		if (End < Dest.length)
			Dest[End] = 0;
	}

	static void Append(char Dest[], char c)
	{
		Append(Dest, String.valueOf(c));
	}

	static void Append(char Dest[], int Value)
	{
		Append(Dest, Integer.toString(Value));
	}

	static void Append(char Dest[], char Text[])
	{
		int Length = 0;
		while (Length < Text.length && Text[Length] != 0)
			Length++;
		Append(Dest, new String(Text, 0, Length));
	}

	static int GetColor(int r, int g, int b, int a)
	{
		return a<<24 | b<<16 | g<<8 | r;
	}

	// Pixel width of char i of the pending text; escapes and chars outside the atlas take none.
	private static float Advance(int i, float Scale)
	{
		char c = m_Text[i];
		if (c == 0 || c >= 0x80 || c == '\n')
			return 0;
		return m_CharWidth[c]*Scale;
	}

	// Length of the colour escape starting at char i, 0 if there is none.
	private static int EscapeLength(int i)
	{
		if (m_Text[i] == '\\' && i+2 < m_Count && m_Text[i+1] == 'a')
			return 3;
		return 0;
	}

	/**
	 * Turns into '\n' the last space before any line grows wider than MaxWidth px. A word wider
	 * than MaxWidth on its own stays on its line.
	 */
	static void WrapText(float Scale, int MaxWidth)
	{
		float Width = 0;
		float SpaceWidth = 0;
		int Space = -1;
		for (int i=0; i<m_Count; i++)
		{
			if (EscapeLength(i) != 0)
			{
				i += 2;
				continue;
			}
			if (m_Text[i] == '\n')
			{
				Width = 0;
				Space = -1;
				continue;
			}
			if (m_Text[i] == ' ')
			{
				Space = i;
				SpaceWidth = Width;
			}
			Width += Advance(i, Scale);
			if (Width > MaxWidth && Space != -1)
			{
				Width -= SpaceWidth + Advance(Space, Scale);
				m_Text[Space] = '\n';
				Space = -1;
			}
		}
	}

	/**
	 * Fills m_LineWidth with the width of each line of the pending text and returns the line
	 * count (0 for no text). The text is kept.
	 */
	static int GetLineWidths(float Scale)
	{
		if (m_Count == 0)
			return 0;
		int Lines = 0;
		float Width = 0;
		for (int i=0; i<m_Count; i++)
		{
			if (EscapeLength(i) != 0)
			{
				i += 2;
				continue;
			}
			if (m_Text[i] == '\n')
			{
				m_LineWidth[Lines++] = (int)Width;
				Width = 0;
				continue;
			}
			Width += Advance(i, Scale);
		}
		m_LineWidth[Lines++] = (int)Width;
		return Lines;
	}

	// The colour of escape code Code, keeping the alpha of the caller's colour Color (ABGR).
	private static int EscapeColor(char Code, int Color)
	{
		int rgb;
		switch (Code)
		{
			case '2': rgb = 0xFFC080; break;	// wave subtitles: light blue
			case '3': rgb = 0x40FFFF; break;	// headings: yellow
			case '4': rgb = 0xFFFF40; break;	// names: cyan
			case '5': rgb = 0x80FF80; break;	// descriptions and values: light green
			case '6': rgb = 0x00C0FF; break;	// credits: gold
			case '7': rgb = 0x4080FF; break;	// captured, rescued, destroyed: orange
			case '8': rgb = 0xC0C0C0; break;	// common item: grey
			case '9': rgb = 0xFF60C0; break;	// rare item: purple
			case 'p': rgb = 0x00D0FF; break;	// achievement title: gold
			case 'q': rgb = 0xE0E0E0; break;	// achievement description: pale grey
			case 'r': rgb = 0x4040FF; break;	// hardcore: red
			case 's': rgb = 0x80FFFF; break;	// high score: pale yellow
			case 't': rgb = 0x606060; break;	// hollow tier pip: dark grey
			default: return Color;
		}
		return (Color & 0xFF000000) | rgb;
	}

	/**
	 * Lays out and draws the pending text, then empties it. Immediate 0 queues the glyphs for the
	 * frame's text pass, 1 puts them into the sprite batch at this point of the draw order.
	 * Returns the height of the text in px.
	 */
	private static int Display(float Scale, int Align, float x, float y, int Color, int MaxWidth, int Immediate)
	{
		if (MaxWidth > 0)
			WrapText(Scale, MaxWidth);
		int Lines = GetLineWidths(Scale);
		Graphics g = Globals.gGraphics;
		int Line = 0;
		int Current = Color;
		float PenX = x - m_LineWidth[0]*Align/2;
		float PenY = y - 16*Scale;
		for (int i=0; i<m_Count; i++)
		{
			char c = m_Text[i];
			if (EscapeLength(i) != 0)
			{
				Current = EscapeColor(m_Text[i+2], Color);
				i += 2;
				continue;
			}
			if (c == '\n')
			{
				Line++;
				PenX = x - m_LineWidth[Line]*Align/2;
				PenY -= 16*Scale;
				continue;
			}
			if (c == 0 || c >= 0x80)
				continue;
			if (c != ' ')
			{
				if (Immediate == 1)
					g.DrawSpriteBuffered(0, 3, 5, Globals.ALPHA_KEY, 0, PenX, PenY, m_CharWidth[c]*Scale, m_CharHeight[c]*Scale, (c%16)*16, (c/16)*16+16-m_CharHeight[c], m_CharWidth[c], m_CharHeight[c], Current);
				// The text arrays hold 8092 glyphs a frame.
				else if (g.m_TempTextColorCount < g.MAX_POLYGON*4)
					g.DrawTextSpriteBuffered(Scale, c, PenX, PenY, Current);
			}
			PenX += m_CharWidth[c]*Scale;
		}
		m_Count = 0;
		return (int)(Lines*16*Scale);
	}

	static int DisplayText(float Scale, int Align, float x, float y, int Color, int MaxWidth)
	{
		return Display(Scale, Align, x, y, Color, MaxWidth, 0);
	}

	static int DisplayText(float Scale, int Align, float x, float y, int r, int g, int b, int a, int MaxWidth)
	{
		return Display(Scale, Align, x, y, GetColor(r, g, b, a), MaxWidth, 0);
	}

	static int DisplayTextImmediate(float Scale, int Align, float x, float y, int Color, int MaxWidth)
	{
		return Display(Scale, Align, x, y, Color, MaxWidth, 1);
	}

	static int DisplayTextImmediate(float Scale, int Align, float x, float y, int r, int g, int b, int a, int MaxWidth)
	{
		return Display(Scale, Align, x, y, GetColor(r, g, b, a), MaxWidth, 1);
	}

	/**
	 * Measures each cell of the atlas just loaded into slot 5: width = rightmost inked column + 1,
	 * height = 16 - topmost inked row. Empty cells keep 8 by 16. Then rebuilds Graphics' glyph
	 * tables from the new sizes.
	 */
	static void LoadFontSizes()
	{
		BitmapFactory.Options Opts = new BitmapFactory.Options();
		Opts.inScaled = false;
		Bitmap Atlas;
		if (Globals.gResourceLoad == 0)
			Atlas = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/armada/font.png", Opts);
		else
			Atlas = BitmapFactory.decodeResource(Globals.gActivity.getResources(), R.raw.font, Opts);
		if (Atlas == null)
			return;
		for (int c=0; c<0x80; c++)
		{
			int Right = -1;
			int Top = 16;
			for (int py=0; py<16; py++)
				for (int px=0; px<16; px++)
					if ((Atlas.getPixel((c%16)*16+px, (c/16)*16+py) >>> 24) != 0)
					{
						Right = Math.max(Right, px);
						Top = Math.min(Top, py);
					}
			m_CharWidth[c] = Right < 0 ? 8 : Right+1;
			m_CharHeight[c] = Right < 0 ? 16 : 16-Top;
		}
		Atlas.recycle();
		Globals.gGraphics.BuildTextTables();
	}
}
