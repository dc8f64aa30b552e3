/*
 * Holds one effect, whose Update runs once per tick to fade its alpha, move it along m_Slope,
 * change its scale, follow a target unit, spin and step its animation. After the tick on which
 * m_Timer has reached m_Duration, Update calls Remove, so an effect gets Duration+1 updates.
 */
package armada.arcade;

class Effect
{
	static final int EFFECT_TEXT = 2;
	static final int EFFECT_INTERFACETEXT = 3;
	static final int EFFECT_PLAYERINTERFACE = 4;


	int m_Active;
	int m_Type;
	int m_ID;
	
	int m_UID;

	float m_x;
	float m_y;
	float m_Width;
	float m_Height;
	int m_Facing;
	
	char[] m_Text = new char[256];
	
	String m_StringText;
	
	float m_Speed;
	Point m_Slope = new Point();
	int m_Team;
	
	int m_Duration;
	int m_Timer;
	int m_Fade;
	
	int m_DestAnimFrame;
	int m_CurrentAnimFrame;
	
	int m_AnimX;
	int m_AnimY;
	
	float m_TexWidth;
	float m_TexHeight;
		
	float m_Scale;
	float m_ScaleRate;
	
	Unit m_UnitTarget;
	int m_ColorR;
	int m_ColorG;
	int m_ColorB;
	int m_ColorA;
	
	float m_Spin;
	
	Point m_Offset = new Point();
	
	int m_Texture;
	
	int m_AnimType;
	
	Effect()
	{
		Init();
	}
	
	void Init()
	{
		m_Active = 0;
		m_Type = 0;
		m_ID = 0;
		m_UID = 0;
		
		m_x = 0;
		m_y = 0;
		m_Width = 32;
		m_Height = 32;
		m_Facing = 0;

		
		m_Speed = 0;
		m_Team = 0;
		
		m_Duration = 0;
		m_Timer = 0;
		
		m_DestAnimFrame = 0;
		m_CurrentAnimFrame = 0;
		
		m_AnimX = 0;
		m_AnimY = 0;
		
		m_TexWidth = 16;
		m_TexHeight = 16;
			
		m_Scale = 1;
		m_ScaleRate = 0;
		m_UnitTarget = null;
		
		m_ColorR = 255;
		m_ColorG = 255;
		m_ColorB = 255;
		m_ColorA = 255;
		
		m_Offset.x = 0;
		m_Offset.y = 0;
		
		m_Fade = 0;
		
		m_Spin = 0;
		
		m_Texture = 2;
		
		m_AnimType = 0;
		
	}
	
	void Remove()
	{
		// Init also sets m_Active to 0, but m_Slope, m_Text and m_StringText keep their values.
		Init();
		Globals.gEffects.m_Count--;
	}
	
	void Update()
	{
		if(m_Type == EFFECT_TEXT || m_Type == EFFECT_INTERFACETEXT)
		{
			// Text fades linearly over its whole life: Timer 15 of Duration 30 gives alpha 127.
			m_ColorA = (int)(255*(1-(float)m_Timer/m_Duration));
		}
		else if(m_Fade == 1)
		{
			// Stays opaque for the first half, then fades linearly; with Duration 40, Timer 30
			// gives Percent 0.5 and alpha 127.
			int FadeStart = m_Duration/2;
		
			if(m_Timer > FadeStart)
			{
				float Percent = (float)(m_Timer - FadeStart)/(float)FadeStart;
				if(Percent > 1)
				{
					Percent = 1;
				}
				m_ColorA = (int)((1-Percent)*255);
			}
			else
			{
				m_ColorA = 255;
			}
		}
		
		
		if(m_Speed > 0)
		{
		
			m_x += m_Slope.x * m_Speed;
			m_y += m_Slope.y * m_Speed;
				
		}
		
		m_Scale += m_ScaleRate;
		
		// Except for player interface effects, this overrides the movement above.
		if(m_UnitTarget != null && m_Type != EFFECT_PLAYERINTERFACE)
		{
			m_x = m_UnitTarget.m_x + m_Offset.x;
			m_y = m_UnitTarget.m_y + m_Offset.y;
		}
		
		if(m_Spin != 0)
		{

			// m_Facing is an int, so the sum is truncated; the wrap keeps it within 0..360 before
			// the table lookup.
			m_Facing += m_Spin;
			if(m_Facing > 360)
			{
				m_Facing -= 360;
			}
			if(m_Facing < 0)
			{
				m_Facing += 360;
			}
			m_Slope.x = Globals.gAngleSlopeTableX[m_Facing];
			m_Slope.y = Globals.gAngleSlopeTableY[m_Facing];
		}
		
		if(m_CurrentAnimFrame < m_DestAnimFrame-1)
		{
			// Advances one frame on each even nonzero tick, stopping at m_DestAnimFrame-1.
			if(m_Timer % 2 == 0 && m_Timer != 0)
			{
				m_CurrentAnimFrame ++;
			}
		}
		
		if(m_Timer < m_Duration)
		{
			m_Timer++;
		}
		else
		{
			Remove();
		}
	}
}
