/*
 * Shows one shared notice: callers fill m_Info and set m_Timer, and each Render call counts the
 * timer down while drawing a top banner and text that fade out.
 */
package armada.arcade;

class Notifications
{
static char[] m_Info = new char[256];
static int    m_Timer;

/**
 * Creating an instance resets the static timer, hiding any shown notice.
 */
Notifications()
{
	m_Timer = 0;
}
	
static void Render()
{	
	if(m_Timer > 0)
	{
		m_Timer--;
		// Fade out over the last 60 ticks
		float an = (float)m_Timer / (float)60;
		// Alpha stays full until the last 60 calls; e.g. timer 30 gives 127.
		if(an > 1.0f)
		{
			an = 1.0f;
		}
		
		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0,
								  						 0, -2, Globals.gFullScreenWidth, 20, 0, 0, 1, 1, 50, 60, 77, (int)(255 * an));

		Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0,
									  							0, 18, Globals.gFullScreenWidth, 1, 0, 0, 1, 1, 42, 44, 55, (int)(255 * an));
		
		Font.Append(m_Info);
		Font.DisplayTextImmediate(1, 1, Globals.gHalfFullScreenWidth,
								  						 16, 255, 255, 255, (int)(255 * an), 0);
	}
}

}
