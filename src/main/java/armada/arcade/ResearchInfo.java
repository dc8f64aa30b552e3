/*
 * Draws one stacked list entry: a kill count and an info text, a full-width colour bar sized to
 * fit them, and a 32-pixel animated icon. It returns the entry's height so the caller can place
 * the next entry.
 */
package armada.arcade;

class ResearchInfo{
	char [] m_Info ;
	int m_TexX, m_TexY ;
	int m_Timer ;
	
	ResearchInfo (){
		m_Timer = 0;
	}
	
	int DisplayInfo(int x, int y, int Color, int Kills, int MinSize   ){
		m_Timer++ ;
		// The timer cycles 0..31, so m_Timer/2 steps the icon through 16 frames, each 32 px wide,
		// starting at m_TexX.
		if ( m_Timer > 31 ) m_Timer = 0 ;
		Font.Append ( Kills ) ;
		Font.Append ( "\n" ) ;
		Font.Append ( m_Info );
		int ItemSize = Font.DisplayText (  1.0f , 0, x + 62, y- 3, 255, 255, 255, 255,  Globals.gFullScreenWidth - 55 - 16 ) + 6 ;
		if ( ItemSize < MinSize ) ItemSize = MinSize ;
		y-=ItemSize;
		Globals.gGraphics.DrawSpriteBuffered(  	0,    3 ,    -1, Globals.ALPHA_OFF, 0, x, y, Globals.gFullScreenWidth,  ItemSize, 0.0f, 0.0f, 1.0f, 1.0f, Color );  
		Globals.gGraphics.DrawSpriteBuffered(  	0,    3 ,     1, Globals.ALPHA_OFF, 0, x+ 10, y + ItemSize-48  - 3, 48.0f, 48.0f, m_TexX + ( m_Timer /2 ) * 32, m_TexY, 32.0f, 32.0f, 255, 255, 255, 255 );
		return ItemSize ;
		
	}
}
