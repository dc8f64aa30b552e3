/*
 * Holds one item on the field, with its Item data, position, movement, pickup delay, effect
 * settings, colour, timer and spin. Init resets every field except m_Item to zero, with opaque
 * white colour, and Copy overwrites every field from another GameItem.
 */
package armada.arcade;

class GameItem
{
	int m_Active;
	
	int m_Type;
	int m_CompType;
	int m_ID;
	Item m_Item = new Item();
	float m_x;
	float m_y;
	int m_Duration;
	int m_PickUpDelay;
	Point m_Slope = new Point();
	float m_Speed;
	int m_EffectType;
	int m_EffectLevel;
	float m_Spin;
	float m_Facing;

	
	int m_ColorR;
	int m_ColorG;
	int m_ColorB;
	int m_ColorA;	
	
	int m_Timer;
	
	GameItem()
	{
		Init();
	}
	
	void Init()
	{
		m_Active = 0;
		m_Type = 0;
		m_CompType = 0;
		m_x = 0;
		m_y = 0;
		m_Duration = 0;
		m_Speed = 0;
		m_Slope.x = 0;
		m_Slope.y = 0;
		m_PickUpDelay = 0;
		
		m_EffectType = 0;
		m_EffectLevel = 0;

		m_ColorA = 255;
		m_ColorR = 255;
		m_ColorG = 255;
		m_ColorB = 255;
		
		m_Timer = 0;
		
		m_Spin = 0;
		m_Facing = 0;
		
		m_ID = 0;
	}
	
	void Copy(GameItem item)
	{
		m_Active = item.m_Active;
		m_Type = item.m_Type;
		m_CompType = item.m_CompType;
		// Item data goes through Item.Copy, and the slope goes into this item's own Point, so no
		// object is shared with the source.
		m_Item.Copy(item.m_Item);
		m_x = item.m_x;
		m_y = item.m_y;
		m_Slope.x = item.m_Slope.x;
		m_Slope.y = item.m_Slope.y;
		m_Speed = item.m_Speed;
		m_Duration = item.m_Duration;
		m_PickUpDelay = item.m_PickUpDelay;
		m_EffectType = item.m_EffectType;
		m_EffectLevel = item.m_EffectLevel;
		m_ColorA = item.m_ColorA;
		m_ColorR = item.m_ColorR;
		m_ColorG = item.m_ColorG;
		m_ColorB = item.m_ColorB;
		m_Timer = item.m_Timer;
		m_Spin = item.m_Spin;
		m_Facing = item.m_Facing;
		m_ID = item.m_ID;
	}
}
