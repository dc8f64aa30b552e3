/*
 * Keeps per-component name, description and price tables indexed by component id, and draws one
 * list row per component. Each of the three display methods builds a two-line label in the shared
 * Font buffer: a name with a count, then a description. It renders the label, pads the height to
 * at least MinHeight, and fills a background box. It then draws the component's 48px icon from the
 * sprite sheet. Each method returns the row height, and the row occupies the band just below y, so
 * callers can stack rows by subtracting it.
 */
package armada.arcade;

class Comps
{
	static String []m_Info = new String[Globals.NUM_COMPS];
	static String []m_Name = new String[Globals.NUM_COMPS];
	static int []m_Price = new int[Globals.NUM_COMPS];
	
	
	static int DisplayInfoReq(int Comp, int Amt, int x, int y, int Color, int MinHeight)
	{
		Font.Append(m_Name[Comp]);
		Font.Append(": ");
		// The held count is capped at the requirement, so holding 7 of a required 5 shows "5/5"
		// rather than "7/5".
		if(Globals.gPlayer.m_Comps[Comp] > Amt)
		{
			Font.Append(Amt);
		}
		else
			Font.Append(Globals.gPlayer.m_Comps[Comp]);
		Font.Append("/");
		Font.Append(Amt);
		Font.Append("\n");
		Font.Append(m_Info[Comp]);
		// The value DisplayText returns becomes the text height. It is then padded by 6 and raised
		// to MinHeight.
		int ItemSize = Font.DisplayText(1.0f,0,x+62,y-4,255,255,255,255, Globals.gFullScreenWidth-55-8-8);
		ItemSize += 6;
		if(ItemSize < MinHeight)
				ItemSize = MinHeight;
		// The row's bottom edge is moved down by its height, so the box fills the band from the
		// new y up to the original y.
		y -= ItemSize;
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, x, y, Globals.gFullScreenWidth, ItemSize, 0, 0, 1, 1, Color);
		// The icon cell in the atlas is column Comp%32 and row Comp/32, offset 512 down. For
		// example, Comp 35 reads u=96, v=544. The icon is placed 3px below the row's top edge.
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, 
				x+10, y+ItemSize-48-3, 48, 48, Comp%32*32, 512+Comp/32*32, 32, 32, 255,255,255,255);
		
		return ItemSize;
	}
	
	/**
	 * Same layout as DisplayInfoReq, but it shows only the granted amount, not the player's
	 * holdings.
	 */
	static int DisplayInfoReward(int Comp, int Amt, int x, int y, int Color, int MinHeight)
	{
		Font.Append(m_Name[Comp]);
		Font.Append(": ");
		Font.Append(Amt);
		Font.Append("\n");
		Font.Append(m_Info[Comp]);
		int ItemSize = Font.DisplayText(1.0f,0,x+62,y-4,255,255,255,255, Globals.gFullScreenWidth-55-8-8);
		ItemSize += 6;
		if(ItemSize < MinHeight)
				ItemSize = MinHeight;
		y -= ItemSize;
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, x, y, Globals.gFullScreenWidth, ItemSize, 0, 0, 1, 1, Color);
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, 
				x+10, y+ItemSize-48-3, 48, 48, Comp%32*32, 512+Comp/32*32, 32, 32, 255,255,255,255);
		
		return ItemSize;
	}
	
	
	/**
	 * Same layout, showing the player's current count of the component.
	 */
	static int DisplayInfo(int Comp, int x, int y, int Color, int MinHeight)
	{
		Font.Append(m_Name[Comp]);
		Font.Append(": ");
		Font.Append(Globals.gPlayer.m_Comps[Comp]);
		Font.Append("\n");
		Font.Append(m_Info[Comp]);
		int ItemSize = Font.DisplayText(1.0f,0,x+62,y-4,255,255,255,255, Globals.gFullScreenWidth-55-8-8);
		ItemSize += 6;
		if(ItemSize < MinHeight)
				ItemSize = MinHeight;
		y -= ItemSize;
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, x, y, Globals.gFullScreenWidth, ItemSize, 0, 0, 1, 1, Color);
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, 
				x+10, y+ItemSize-48-3, 48, 48, Comp%32*32, 512+Comp/32*32, 32, 32, 255,255,255,255);
		
		return ItemSize;
	}
	
	
	
}
