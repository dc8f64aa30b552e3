/*
 * Holds the fixed array of save-slot summaries and draws the panels of the load and save screens.
 * Every panel method takes a top y, draws from y - h and returns h, so a caller can stack panels
 * by subtracting each return value. DisplaySlot draws an empty frame with "-Empty-" for an
 * inactive slot, or the ship icon, race, level and influence for an active one. The static
 * DisplayInfoBox and DisplayInfoBoxConfirm overloads draw plain or highlighted frames for other
 * menu items.
 */
package armada.arcade;

class SaveSlots {
	SaveSlot [] m_SaveSlots = new SaveSlot[Globals.MAX_SAVESLOTS] ;
	
	SaveSlots(){
		// Fills every slot up front, so callers can index any slot without a null check.
		for (int i = 0 ; i < Globals.MAX_SAVESLOTS ; i++ ) {
			m_SaveSlots[i] = new SaveSlot () ;
		}
	}
	
	
	/**
	 * Index must be within 0..MAX_SAVESLOTS-1. Bright set to 1 adds an additive-blend highlight
	 * over the frame.
	 */
	int  DisplaySlot(int Index, int x, int y, int w, int h, int Bright  ){
		
		int TexWidth = 30 ;
		int TexHeight = 30 ;	
		int Color = 0xFFFFFFFF ;
		// Turns the top y passed in into the panel's bottom edge, which the draw calls use as
		// their origin.
		y = y-h;
			
		if (  m_SaveSlots[Index].m_Active == 0 ) {				   
			// 9-grid
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 ,-1 , Globals.ALPHA_OFF , 0, x, y, w, h ,0 ,  0 , 1.0f , 1.0f,  0xff665544); 		 
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_OFF , 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );	 	
			 // The additive frame is drawn twice, doubling the glow of the selected empty slot.
			 if ( Bright == 1 ) {
				// Outline
				 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD , 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );		
				 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD, 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );
			 }	
			 Font.Append ("-Empty-") ;
			 Font.DisplayText (  1.0f, 1,   Globals.gHalfFullScreenWidth, y + h -22  ,0xFFFFFFFF, 0 ); 			 		 
		}  else {
			// 9-grid
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 ,-1 , Globals.ALPHA_OFF, 0, x, y, w,  h,0 ,  0 , 1.0f, 1.0f,  0xff665544); 		 
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_OFF , 0, x+ 3, y+ 3, w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );	
			 // Outline
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD, 0, x+ 3, y+ 3, w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );				
			 // An active slot always gets one additive outline, and the selected slot gets a
			 // second one.
			 if ( Bright == 1 ) Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD , 0, x+ 3, y+ 3, w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );		
			 
			 // Ship
			 int Ship = m_SaveSlots[Index].m_Ship ;
			 // Ship icons form a three-column sheet, 336 px (48*7) apart, in rows 48 px high. For
			 // example, Ship 4 gives source x 336 and y 48.
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_OFF , 0, x+ 5, y + h - 48- 5, 48, 48, Ship %3 *(48* 7), Ship / 3 * 48, 48, 48, 0xFFFFFFFF  );	
			 	
			 // Hardcore saves open the race name with a different font escape than normal saves.
			 // The "\\a0" below returns to the default for the lines that follow.
			 if (  m_SaveSlots[Index].m_HardCore == 1 ) {
				 Font.Append ("\\ar");
			 } else 
				 Font.Append ("\\a2");
			 
			 // Only race values 0..5 have names. Any other value appends no race text.
			 switch (  m_SaveSlots[Index].m_Race ){
			 case 0:
				 Font.Append ( "Terran") ;
				 break ;
			 case 1:
				 Font.Append ( "Vorgan") ;
				 break ;				 
			 case 2:
				 Font.Append ( "Drakken") ;
				 break ;				 
			 case 3:
				 Font.Append ( "Nomad") ;
				 break ;				 
			 case 4:
				 Font.Append ( "Eldred") ;
				 break ;				 
			 case 5:
				 Font.Append ( "Scarab") ;
				 break ;				 				 			 				 				 
			 }
			 Font.Append ("\\a0");
		 	Font.Append( "\nLevel ") ;
		 	// Levels are stored from zero, so stored level 2 shows as "Level 3".
		 	Font.Append( m_SaveSlots[Index].m_Level+ 1) ;
  			
		 	Font.Append("\n");
		 	Font.Append('\1');
	 	 	Font.Append( m_SaveSlots[Index].m_Influence) ;
	 		Font.DisplayText (  1.0f, 0,   x + 64, y + h - 5, 0xFFFFFFFF, 0 ); 			 		 	 		 
		}  
 		
		return h; 
	}
	
	
	/**
	 * This overload with a Color draws no frame. It draws a 1-px additive line the width of the
	 * screen at the panel's top edge (y-1 of the y passed in), and a coloured fill only when
	 * Bright is 1.
	 */
	static int DisplayInfoBox( int x, int y , int w, int h,  int Bright, int Color ){
 
		int TexWidth = 30 ;
		int TexHeight = 30 ;			
		
		y = y-h;
		
 		 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , -1, Globals.ALPHA_ADD , 0, x, y+h-1, Globals.gFullScreenWidth, 1, 0, 0, 1f,1f, 68, 138, 138, 255 );		

		 if ( Bright == 1 ) {
 			 Globals.gGraphics.DrawSpriteBuffered(  0,    3 , 0, Globals.ALPHA_ADD ,   0 , x + 3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );
 		} 	  		 			 
		 
		return h; 		
	}

	
	
	static int DisplayInfoBox( int x, int y , int w, int h,  int Bright  ){
 
		int TexWidth = 30 ;
		int TexHeight = 30 ;			
		int Color = 0xFFFFFFFF ;
		y = y-h;
		// 9-grid
 		Globals.gGraphics.DrawSpriteBuffered( 0,  3 ,-1 , Globals.ALPHA_OFF , 0, x, y, w, h ,0 ,  0 , 1.0f , 1.0f,  0xff665544); 		 
 		 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_OFF , 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );	 	
			
 		 if ( Bright == 1 ) {
			// Outline
 			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD, 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );
		}  
		return h; 
	}	
	
	
	/**
	 * Draws a tinted, keyed panel for confirmation prompts, with a double additive highlight when
	 * Bright is 1.
	 */
	static int DisplayInfoBoxConfirm( int x, int y , int w, int h,  int Bright ){
		 
		int TexWidth = 30 ;
		int TexHeight = 30 ;			
		int Color = 0x88334455 ;		
		y = y-h;
 		 Globals.gGraphics.DrawSpriteBuffered( 0,  3 ,-1 , Globals.ALPHA_KEY , 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, 60, 65, 73, 200  );	 	
 			
 		 if ( Bright == 1 ) {
			// Outline
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD , 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );		
			 Globals.gGraphics.DrawSpriteBuffered( 0,  3 , 0 , Globals.ALPHA_ADD, 0, x+3, y+3,w-6, h-6, (7 * 96)+1, 481, TexWidth, TexHeight, Color  );
		}  
		return h; 
	}			
	
	
}
