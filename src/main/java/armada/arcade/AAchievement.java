/*
 * One achievement: its tiers (m_Level earned out of m_LevelMax), progress count and per-tier
 * texts, and Render, which draws it as a list row. Render first queues and lays out the text with
 * Font, which gives the row's height, then draws the row background and icon under that height.
 */
package armada.arcade;

class AAchievement
{
	int m_Index;
	int m_Status;
	int m_Active;
	int m_LevelMax;
	int m_Level;
	String m_Name;
	/**
	 * Per-tier target and text, both indexed by tier 0..m_LevelMax-1 and sized for four tiers.
	 */
	int m_Amounts[];
	String m_Info[];
	int m_Secret;
	int m_Timer;
	String m_DisplayInfo;
	int m_OFUpdate;
	int m_OFUnlocked;
	
	AAchievement()
	{
		m_Amounts = new int[4];
		m_Info = new String[4];
	}
	
	
	/**
	 * One row of the Missions list; y is the row's top edge. Returns the height used, 0 for an
	 * unused entry.
	 */
	int Render(int x, int y)
	{
		if (m_Active == 0)
			return 0;
		
		// Load brings m_Level back from the preferences unchecked.
		int Level = Math.max(0, Math.min(m_Level, m_LevelMax));
		float Scale = Globals.GAMESCALE;
		float MinSize = 64 * Scale;
		
		if (m_Secret == 1 && Level == 0)
		{
			Font.Append("\\ap???\\aq\n???");
		}
		else
		{
			Font.Append("\\ap");
			Font.Append(m_Name);
			Font.Append(" ");
			// One pip (icon char 2) per tier, earned tiers in the caller's white and the rest dark
			// grey; for example, Level 1 of 3 shows one white pip and two grey.
			for (int j = 0; j < m_LevelMax; j++)
			{
				if (j < Level)
					Font.Append("\\a0");
				else
					Font.Append("\\at");
				Font.Append((char)2);
			}
			Font.Append("\\aq\n");
			// Below the top tier the next tier's text shows progress m_Status out of
			// m_Amounts[Level]; at the top tier the last text shows alone.
			if (Level < m_LevelMax)
			{
				Font.Append(m_Info[Level]);
				Font.Append(" (");
				Font.Append(m_Status);
				Font.Append("/");
				Font.Append(m_Amounts[Level]);
				Font.Append(")");
			}
			else
			{
				Font.Append(m_Info[m_LevelMax-1]);
			}
		}
		
		// The text starts 66*Scale right of x, past the 62*Scale icon, and wraps at the width left
		// on screen.
		int ItemSize = Font.DisplayText(Scale, 0, x + 66 * Scale, y - 4, 255, 255, 255, 255, (int)(Globals.gFullScreenWidth - 66 * Scale - 5)) + 6;
		if (ItemSize < MinSize)
			ItemSize = (int)MinSize;
		// y becomes the row's bottom edge, where the sprites below are anchored with y up.
		y -= ItemSize;
		
		int Color;
		if (m_Index % 2 == 0)
			Color = Font.GetColor(9, 36, 57, 255);
		else
			Color = Font.GetColor(36, 75, 111, 255);
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, x, y, Globals.gFullScreenWidth, ItemSize, 0, 0, 1, 1, Color);
		
		// Dimmed until the first tier is earned.
		int Light = (Level == 0) ? 96 : 255;
		// The icon cell comes from an 8-wide grid of 32 px cells at texel row 128; m_Index 10
		// gives column 2, row 1, so texel (65, 161), inset 1 px to 30x30.
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 15, Globals.ALPHA_KEY, 0, x, y + ItemSize - 62 * Scale, 62 * Scale, 62 * Scale, (m_Index % 8) * 32 + 1, (m_Index / 8) * 32 + 128 + 1, 30, 30, Light, Light, Light, 255);
		
		return ItemSize;
	}
}
