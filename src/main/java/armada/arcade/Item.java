package armada.arcade;

/**
 * One item: a weapon, armor, engine or shield (m_Type 0..3) of a rarity (0 normal, 1 rare) and a
 * level, with up to MAX_ITEMATTRIBUTES effects. An attribute type of 0 is an empty slot; the other
 * ids key gItemInfos for their texts and Items.Calculate for their stats. These seven fields are
 * all that the save game keeps of an item.
 */
class Item
{
	static final String[] m_TypeName = { "Weapon", "Armor", "Engine", "Shield" };
	// Fill colour of a row by item type (packed a<<24|b<<16|g<<8|r).
	static final int[] m_TypeColor = { 0xFF1E1E50, 0xFF3C3C3C, 0xFF1E461E, 0xFF5A281E };
	
	int m_Active;
	int m_Icon;
	int m_Level;
	int m_Type;
	int m_Rarity;
	int m_AttributeType[];
	int m_AttributeData[];
	
	/**
	 * Runs while Globals is still being initialised (Globals.gGameItems, the players and the units
	 * create items), so it reads no Globals object.
	 */
	Item()
	{
		m_AttributeType = new int[Globals.MAX_ITEMATTRIBUTES];
		m_AttributeData = new int[Globals.MAX_ITEMATTRIBUTES];
		Clear();
	}
	
	/**
	 * Empties the item and its attributes; m_Type stays, so an empty slot keeps its row's type.
	 */
	void Clear()
	{
		m_Active = 0;
		m_Icon = 0;
		m_Level = 0;
		m_Rarity = 0;
		for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
		{
			m_AttributeType[k] = 0;
			m_AttributeData[k] = 0;
		}
	}
	
	/**
	 * Copies every field into this item's own arrays.
	 */
	void Copy(Item src)
	{
		m_Active = src.m_Active;
		m_Icon = src.m_Icon;
		m_Level = src.m_Level;
		m_Type = src.m_Type;
		m_Rarity = src.m_Rarity;
		for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
		{
			m_AttributeType[k] = src.m_AttributeType[k];
			m_AttributeData[k] = src.m_AttributeData[k];
		}
	}
	
	/**
	 * Builds an active item from the itemgen rows of its rarity and type
	 * (gItemGeneration[Rarity][Type][1..gItemGenMax]). Rarity 0 rolls 1..2 effects and rarity 1
	 * rolls 3..5; each is a weighted pick by m_Chance among the rows whose m_LevelReq the level
	 * meets and whose effect the item does not have yet. The value is Level*m_LevelMult plus a
	 * random m_RandomMin..m_RandomMax. A type or rarity out of range counts as 0, so a bad loot
	 * row still drops an item. When Cost is given, the buy price is written into it.
	 */
	void GenerateItem(int Type, int Rarity, int Level, ItemCost Cost)
	{
		if (Type < 0 || Type >= Globals.MAX_ITEM_TYPES)
			Type = 0;
		if (Rarity < 0 || Rarity >= Globals.MAX_ITEM_RARITY)
			Rarity = 0;
		
		Clear();
		m_Active = 1;
		m_Type = Type;
		m_Rarity = Rarity;
		m_Level = Level;
		m_Icon = Type + 4 * Rarity;
		
		int Count;
		if (Rarity == 0)
			Count = 1 + Globals.gRandomSynced.nextInt(2);
		else
			Count = 3 + Globals.gRandomSynced.nextInt(3);
		
		int Max = Globals.gItemGenMax[Rarity][Type];
		for (int k = 0; k < Count && k < Globals.MAX_ITEMATTRIBUTES; k++)
		{
			int TotalCount = 0;
			for (int i = 1; i <= Max; i++)
			{
				if (CanRoll(Globals.gItemGeneration[Rarity][Type][i]))
					TotalCount += Globals.gItemGeneration[Rarity][Type][i].m_Chance;
			}
			if (TotalCount <= 0)
				break;
			
			int rnd = Globals.gRandomSynced.nextInt(TotalCount);
			int Sum = 0;
			for (int i = 1; i <= Max; i++)
			{
				ItemGeneration g = Globals.gItemGeneration[Rarity][Type][i];
				if (!CanRoll(g))
					continue;
				Sum += g.m_Chance;
				if (rnd < Sum)
				{
					int Value = (int)(Level * g.m_LevelMult) + g.m_RandomMin;
					if (g.m_RandomMax > g.m_RandomMin)
						Value += Globals.gRandomSynced.nextInt(g.m_RandomMax - g.m_RandomMin + 1);
					m_AttributeType[k] = g.m_ItemEffect;
					m_AttributeData[k] = Value;
					break;
				}
			}
		}
		
		if (Cost != null)
			Cost.m_Credits = GetPrice();
	}
	
	/**
	 * A row can be rolled if it exists, has weight, is unlocked by the item's level and adds an
	 * effect the item does not have yet.
	 */
	boolean CanRoll(ItemGeneration g)
	{
		if (g == null || g.m_Chance <= 0 || g.m_LevelReq > m_Level || g.m_ItemEffect == 0)
			return false;
		for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
		{
			if (m_AttributeType[k] == g.m_ItemEffect)
				return false;
		}
		return true;
	}
	
	/**
	 * Buy price: 25 times (level + 1), doubled for rare items, plus 5 per point of each
	 * attribute. An empty item costs nothing.
	 */
	int GetPrice()
	{
		if (m_Active == 0)
			return 0;
		int Price = (m_Level + 1) * 25 * (m_Rarity + 1);
		for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
		{
			if (m_AttributeType[k] != 0 && m_AttributeData[k] > 0)
				Price += m_AttributeData[k] * 5;
		}
		return Price;
	}
	
	/**
	 * A shop pays a quarter of the buy price; an empty slot sells for 0.
	 */
	int GetSellPrice()
	{
		return GetPrice() / 4;
	}
	
	/**
	 * Draws one list row with its top edge at y and returns its height, at least MinHeight: the
	 * 64 px icon on the left above the caller's button, and beside it the type, level, the count
	 * of the type out of 6 (Count -1 hides it), "Equipped", each effect with its value and the
	 * price when Cost is given. Bright outlines the row. An empty item draws the empty box of its
	 * type.
	 */
	int DisplayInfo(int x, int y, ItemCost Cost, int Color, int MinHeight, int Equipped, int Bright, int Count)
	{
		int ItemSize;
		
		if (m_Active == 0)
		{
			if (Count >= 0)
			{
				Font.Append(m_TypeName[m_Type]);
				Font.Append(" ");
				Font.Append(Count);
				Font.Append("/6");
				Font.DisplayText(1.0f, 0, x + 78, y - 6, 255, 255, 255, 255, 0);
			}
			ItemSize = DisplayInfoBox(m_Type, x, y, Globals.gFullScreenWidth, MinHeight, Color);
		}
		else
		{
			if (m_Rarity == 0)
				Font.Append("\\a8");
			else
				Font.Append("\\a9");
			Font.Append(m_TypeName[m_Type]);
			Font.Append(" Lv ");
			Font.Append(m_Level);
			if (Count >= 0)
			{
				Font.Append("  ");
				Font.Append(Count);
				Font.Append("/6");
			}
			Font.Append("\n");
			if (Equipped == 1)
				Font.Append("\\a3Equipped\n");
			Font.Append("\\a5");
			for (int k = 0; k < Globals.MAX_ITEMATTRIBUTES; k++)
			{
				if (m_AttributeType[k] == 0)
					continue;
				ItemInfo info = null;
				if (m_AttributeType[k] > 0 && m_AttributeType[k] < Globals.gItemInfos.m_ItemInfos.length)
					info = Globals.gItemInfos.m_ItemInfos[m_AttributeType[k]];
				if (info != null)
					Font.Append(info.m_Info);
				Font.Append(m_AttributeData[k]);
				if (info != null)
					Font.Append(info.m_Info2);
				Font.Append("\n");
			}
			if (Cost != null)
			{
				Font.Append('\u0003');
				Font.Append("\\a6");
				Font.Append(Cost.m_Credits);
			}
			ItemSize = Font.DisplayText(1.0f, 0, x + 78, y - 6, 255, 255, 255, 255, Globals.gFullScreenWidth - 78 - 8) + 12;
			if (ItemSize < MinHeight)
				ItemSize = MinHeight;
			
			DrawBox(m_Type, x, y - ItemSize, Globals.gFullScreenWidth, ItemSize, Color);
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, x + 7, y - 6 - 64, 64, 64, (m_Icon % 32) * 32, (m_Icon / 32) * 32 + 320, 32, 32, 0xFFFFFFFF);
		}
		
		if (Bright == 1)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_ADD, 0, x + 3, y - ItemSize + 3, Globals.gFullScreenWidth - 6, ItemSize - 6, (7 * 96) + 1, 481, 30, 30, 0xFFFFFFFF);
		
		return ItemSize;
	}
	
	/**
	 * Draws the empty box of an item type, top edge at y, h high: the type's fill, the frame
	 * tinted with Color and the type's icon dimmed. Returns h.
	 */
	static int DisplayInfoBox(int type, int x, int y, int w, int h, int Color)
	{
		DrawBox(type, x, y - h, w, h, Color);
		int Size = h >= 76 ? 64 : h - 8;
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, x + 7, y - 6 - Size, Size, Size, (type % 32) * 32, (type / 32) * 32 + 320, 32, 32, 0x60FFFFFF);
		return h;
	}
	
	/**
	 * The row background with its bottom edge at y: the frame tinted with Color and inside it a
	 * fill by item type.
	 */
	static void DrawBox(int type, int x, int y, int w, int h, int Color)
	{
		Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, x + 3, y + 3, w - 6, h - 6, (7 * 96) + 1, 481, 30, 30, Color);
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, x + 6, y + 6, w - 12, h - 12, 0, 0, 1, 1, m_TypeColor[type]);
	}
}
