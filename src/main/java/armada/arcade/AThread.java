package armada.arcade;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.util.FloatMath;
import android.view.SurfaceHolder;

class AThread extends Thread 
{   	
	volatile int m_ThreadStopped=0;
	volatile int m_ThreadExited=0;
	long m_LastTime;
	int m_Timer=0;
	int TestSound=40;

	public AThread(SurfaceHolder surfaceHolder, Context context,Handler handler)
	{		
	}
		
	void GameUpdate()
	{   	
		int RenderMax;
		int i;

		if (Globals.gMenuPaused == 0 && Globals.gAutoMenuPaused == 0 && Globals.gConfirm.m_Active==0)
		{
			Globals.gMusic.PlayMusicNow();
			
			Globals.gFinishRender=0;
			Globals.gGameItems.Update();
			Globals.gUnits.Update();
			Globals.gShots.Update();		
			Globals.gEffects.Update();
			Globals.gMissions.Update();
			Globals.gWave.Update();			
						
			Globals.gFrameNumber++;
		}		
		
		if (Globals.gGraphics.m_Ready==0 && Globals.gLoadState == Globals.gCurrentLoadState)
		{		
			RenderMax=1;
			if (Globals.gNumPlayers==2)
				RenderMax=2;
			
			for (i=0;i<RenderMax;i++)
			{
				Player p=Globals.gPlayer;								
				if (Globals.gNumPlayers==2 && Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE)
				{
					if (Globals.gNumPlayers == 2 && Globals.gSplitScreen == 1)
					{							
						if (i==0)
						{
							Globals.gCameraX=Globals.gPlayer.m_x;
							Globals.gCameraY=Globals.gPlayer.m_y;						
							Globals.gGraphics.m_ViewY=0;
							Globals.gGraphics.m_ViewH=Globals.gRealFullScreenHeight/2;
							Globals.gGraphics.m_ViewDirection=0;
							Globals.gFullScreenHeight = Globals.gGraphics.m_ViewH;
							Globals.gHalfFullScreenHeight = Globals.gFullScreenHeight / 2;
							Globals.gHalfScreenHeight = Globals.gFullScreenHeight / 2;
							p=Globals.gPlayer;
							Globals.gCurrentPlayer=p;				
							
							if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
							{
								Globals.gCameraX=0;
								Globals.gCameraY=0;
								if (Globals.gWave.m_StationHull < 0 || Globals.gWave.m_VictoryTimer != 0)
								{								
									Globals.gCameraX=Globals.gPlayer.m_x;
									Globals.gCameraY=Globals.gPlayer.m_y;
								}
							}
						}
						else if (i==1)
						{		
							Globals.gCameraX=Globals.gPlayer2.m_x;
							Globals.gCameraY=Globals.gPlayer2.m_y;
							Globals.gGraphics.m_ViewY=Globals.gRealFullScreenHeight/2;
							Globals.gGraphics.m_ViewH=Globals.gRealFullScreenHeight/2;
							Globals.gGraphics.m_ViewDirection=1;
							Globals.gFullScreenHeight = Globals.gGraphics.m_ViewH;
							Globals.gHalfFullScreenHeight = Globals.gFullScreenHeight / 2;
							Globals.gHalfScreenHeight = Globals.gFullScreenHeight / 2;
							p=Globals.gPlayer2;		
							Globals.gCurrentPlayer=p;
							if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
							{
								Globals.gCameraX=0;
								Globals.gCameraY=0;
								if (Globals.gWave.m_StationHull < 0 || Globals.gWave.m_VictoryTimer != 0)
								{								
									Globals.gCameraX=Globals.gPlayer2.m_x;
									Globals.gCameraY=Globals.gPlayer2.m_y;
								}
							}								
						}	
						
						Globals.gGraphics.m_ViewY=0;
						Globals.gGraphics.m_ViewH=Globals.gRealFullScreenHeight/2;
						Globals.gGraphics.m_ViewDirection=0;
					}
				}
				else
				{
					Globals.gCameraX=Globals.gPlayer.m_x;
					Globals.gCameraY=Globals.gPlayer.m_y;	
					if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
					{
						if (Globals.gWave.m_StationHull >= 0 && Globals.gWave.m_VictoryTimer == 0)
						{	
							Globals.gCameraX=0;
							Globals.gCameraY=0;
						}
						else
						{
							Globals.gCameraX=Globals.gPlayer.m_x;
							Globals.gCameraY=Globals.gPlayer.m_y;
						}
					}
				}
			
				Globals.gGraphics.DrawSpriteBuffered(0, 0, 14, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 
						(Globals.gCameraX/15.0f+Globals.gCloudOffsetX)%512, -(Globals.gCameraY/15.0f+Globals.gCloudOffsetX)%512,(float)Globals.gFullScreenWidth/(4.0f*Globals.GAMESCALE),(float)Globals.gFullScreenHeight/(4.0f*Globals.GAMESCALE), (int)Globals.gCloudColor[0], (int)Globals.gCloudColor[1], (int)Globals.gCloudColor[2],  255);
				
				Globals.gGraphics.DrawSpriteBuffered(0, 0, 13, Globals.ALPHA_ADD, Globals.gFrameNumber/2%360, Globals.gUniverseCenter.x-Globals.gCameraX, Globals.gUniverseCenter.y-Globals.gCameraY, Globals.MAPSIZE*2+82,Globals.MAPSIZE*2+82, 0, 0,512,512, 0xFFFFFFFF);		
					
				Globals.gBackground.Render();			
				
				Globals.gUniverse.RenderStarsAndPlanets();
				
				Globals.gGameItems.Render();
				
				Globals.gUniverse.RenderShops();
				
				Globals.gUnits.Render();			
				Globals.gShots.Render();
				
				Globals.gEffects.Render(p);
				
				Globals.gGraphics.RenderStarBuffered();			
				
				Globals.gUniverse.RenderMap();
				
				Globals.gUnits.RenderPlayerInfo();
				
				Globals.gAchievements.Render();
				
				Globals.gGraphics.RenderTextBuffered();
				
				Globals.gUnits.DrawMiniMap();
				
				Globals.gUniverse.RenderMiniMapShops();
				
				Globals.gUnits.DrawInterface(p);
	
				Globals.gWave.Render(p);
				
				Globals.gMissions.Render();
				
				if (Globals.gMenuPaused == 1)
				{
					Font.Append("Paused");
					Font.DisplayTextImmediate(1.0f, 1, Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight+48,0xFFFFFFFF, 0);
				}
				
				if (i==0)
				{
					Notifications.Render();				
				}
				
				if (i==0)
					Globals.gConfirm.Render();						
				
				if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
					break;
						
				if (Globals.gNumPlayers == 2)
					Globals.gGraphics.AddRenderGroup();											
			}			
						
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 						
		}			
	}
	
	void PlanetUpdate()
	{
		int SaveY;
		int XOffset;
		int YOffset;
		int YSize;
		int pheight;
		int i;
		int Count;
		int w;
		int ItemSize;
		Planet planet=Globals.gPlanetInterface.m_Planet;
		int cx;
		int Color;
		int Index;
		int LineCount;
		int Total;
		
		if (Globals.gReward.m_Active == 1)
		{
			Globals.gInterfaceScreenX=0;
			RewardUpdate();
			if (Globals.gReward.m_Active == 0)
			{
				Globals.SetRenderScreen(0);
				float dx=Globals.gPlayer.m_x-planet.m_x;
				float dy=Globals.gPlayer.m_y-planet.m_y;
				float Mult=200/FloatMath.sqrt(dx*dx+dy*dy);			
				Globals.gPlayer.m_x=planet.m_x+dx*Mult;
				Globals.gPlayer.m_y=planet.m_y+dy*Mult;		
				Globals.gPlayer.m_DestSpeed=0;
				Globals.gPlayer.m_Speed=0;	
				Globals.gPlayer.m_Velocity.x=0;
				Globals.gPlayer.m_Velocity.y=0;		
			}
		}
	  	else if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);
					
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF444444);					
						
			YSize=0;
			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			YOffset-=64;
			YOffset-=Globals.AD_OFFSET;
			ItemSize=0;
			ItemSize+=Globals.AD_OFFSET;
			Count=0;
			pheight=0;
			SaveY=0;
			
			if (planet == Globals.gHomePlanet)
			{
				Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 4, 18, 30, 255);					
				
				if (planet.m_Completed == 2)
				{
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 10, Globals.ALPHA_OFF, 0, XOffset+Globals.gHalfFullScreenWidth-160, YOffset-128, 320,128, 704,704, 320,128, 255,255,255,255);					
					YOffset-=128+5; 
					Font.Append("\\a3Power Grid:\\a0 ");
					Font.Append(Globals.gPlayer.m_PuzzleLevel[0]);
					Font.Append("\n\\a3Containment Field:\\a0 ");
					Font.Append(Globals.gPlayer.m_PuzzleLevel[1]);
					Font.Append("\n\\a3City Planning:\\a0 ");
					Font.Append(Globals.gPlayer.m_PuzzleLevel[2]);
					Font.Append("\n\\a3Light Matrix:\\a0 ");
					Font.Append(Globals.gPlayer.m_PuzzleLevel[3]);
					
					Font.Append("\n");
					Font.Append('\u0001');
					Font.Append(Globals.gPlayer.m_Influence);
					Font.Append("/");
					Font.Append(Globals.gPlayer.m_Influence / Globals.INFLUENCE_PERPUZZLE * Globals.INFLUENCE_PERPUZZLE + Globals.INFLUENCE_PERPUZZLE);
					
					YSize = Font.DisplayText(1.0f, 0, XOffset+10+Globals.gHalfFullScreenWidth-160, YOffset, 0xFFFFFFFF, Globals.gScreenWidth-10);
					YOffset -= YSize;
					ItemSize += YSize;
					
					YSize = 20;
					YOffset -= YSize;
					ItemSize += YSize;					
					
					//get influence character
					Index=0;
					Total = 0;
					Total += Globals.gPlayer.m_PuzzleLevel[0]; Total += Globals.gPlayer.m_PuzzleLevel[1]; Total += Globals.gPlayer.m_PuzzleLevel[2]; Total += Globals.gPlayer.m_PuzzleLevel[3];
					for (i = 0; i < Globals.MAX_NPCCHATENTRIES; i++)
					{										
						NPCChat nchat=Globals.gNPCChat[104][i];					
						if (nchat != null)
						{
							if (nchat.m_Influence > Total)
								break;			
							Index = i;
						}
						else
							break;
					}											
					//display influence character
					Font.Append("\\a4");
					Font.Append("Macron");
					Font.Append(":\\a0  ");
					Font.Append(Globals.gNPCChat[104][Index].m_Text);		
					
					//displays a message
					Font.WrapText(1.0f, Globals.gScreenWidth-49);
					LineCount = Font.GetLineWidths(1.0f);					
					
					//draw border
					w=0;
					for (i=0;i<LineCount;i++)
					{
						if (Font.m_LineWidth[i] > w)
							w=Font.m_LineWidth[i];
					}
					Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, XOffset+40, YOffset-LineCount*16-4, w + 8, LineCount * 16 + 8, 0, 0, 1,1, 88, 88, 129, 255);
					
					//draw shop keeper icon
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_KEY, 0, XOffset+5, YOffset-26, 32, 32, 832,544,32,32,255,255,255,255);															

					YSize=Font.DisplayText(1.0f,0,XOffset+44,YOffset,0xFFFFFFFF,0);	
					YOffset-=YSize;
					ItemSize+=YSize;							
				}
				else
				{
					switch (planet.m_Class)
					{
					case 0:			
						Font.Append("\\a3Power Grid\n\\a0Align conduits to provide power to all areas.");
						YSize=Font.DisplayText(1.0f,0,XOffset+5,YOffset,0xFFFFFFFF,Globals.gScreenWidth - 10);
						break;
					case 1:						
						Font.Append("\\a3Containment Field\n\\a0Arrange beams to link Null Chambers.  Each Chamber requires an exact number of links to maintain field integrity.");
						YSize=Font.DisplayText(1.0f,0,XOffset+5,YOffset,0xFFFFFFFF,Globals.gScreenWidth - 10);
						break;
					case 2:						
						Font.Append("\\a3City Planning\n\\a0Buildings require a certain number of blocks.  Buildings must be separate.  Roads can only be one block wide and must connect to all other roads.");
						YSize=Font.DisplayText(1.0f,0,XOffset+5,YOffset,0xFFFFFFFF,Globals.gScreenWidth - 10);
						break;
					case 3:						
						Font.Append("\\a3Light Matrix\n\\a0Place polarized Glow Prisms at strategic locations.  Prisms illuminate in straight lines.  Two Prisms will nullify light around them if they shine upon each other.  Some structures require a specific number of adjacent Prisms.");
						YSize=Font.DisplayText(1.0f,0,XOffset+5,YOffset,0xFFFFFFFF,Globals.gScreenWidth - 10);
						break;
					}
					
					YOffset-=YSize;
					ItemSize+=YSize;
					
					
					switch (planet.m_Class)
					{
					case 0:
						Globals.gPowerPuzzle.ChangeScale(Globals.gMTouch.GetPinchZoom());
						cx=(Globals.gFullScreenWidth-Globals.gPowerPuzzle.GetWidth())/2;
						if (cx < 7)
							cx = 7;
						YSize = Globals.gPowerPuzzle.Render(XOffset+cx,YOffset-16);
						if (Globals.gPowerPuzzle.m_Solved == 1)
						{
							if (planet.m_Completed == 0)
							{
								planet.m_Completed = 1;
								Globals.gMTouch.SetDelay(30);
							}
						}
						Globals.DrawPuzzleBorder(XOffset+cx,YOffset-16,Globals.gPowerPuzzle.GetWidth(),Globals.gPowerPuzzle.GetHeight());
						pheight=Globals.gPowerPuzzle.GetHeight();
						
						YSize+=16+6+6;
						YOffset-=YSize;
						ItemSize+=YSize;
						
						Globals.gScrollXLimit=Globals.gPowerPuzzle.GetWidth()+14-Globals.gFullScreenWidth;
						if (Globals.gScrollXLimit < 0)
							Globals.gScrollXLimit=0;
						break;
					case 1:						
						Globals.gConnectionPuzzle.ChangeScale(Globals.gMTouch.GetPinchZoom());
						cx=(Globals.gFullScreenWidth-Globals.gConnectionPuzzle.GetWidth())/2;
						if (cx < 0)
							cx = 0;
						YSize = Globals.gConnectionPuzzle.Render(XOffset+cx,YOffset-16);
						if (Globals.gConnectionPuzzle.m_Solved == 1)
						{
							if (planet.m_Completed == 0)
							{
								planet.m_Completed = 1;
								Globals.gMTouch.SetDelay(30);
							}
						}
						Globals.DrawPuzzleBorder(XOffset+cx,YOffset-16,Globals.gConnectionPuzzle.GetWidth(),Globals.gConnectionPuzzle.GetHeight());
						pheight=Globals.gConnectionPuzzle.GetHeight();
						
						YSize+=16+6+6;
						YOffset-=YSize;
						ItemSize+=YSize;
						
						Globals.gScrollXLimit=Globals.gConnectionPuzzle.GetWidth()+14-Globals.gFullScreenWidth;
						if (Globals.gScrollXLimit < 0)
							Globals.gScrollXLimit=0;						
						break;
					case 2:						
						Globals.gIslandPuzzle.ChangeScale(Globals.gMTouch.GetPinchZoom());
						cx=(Globals.gFullScreenWidth-Globals.gIslandPuzzle.GetWidth())/2;
						if (cx < 0)
							cx = 0;
						YSize = Globals.gIslandPuzzle.Render(XOffset+cx,YOffset-16);
						if (Globals.gIslandPuzzle.m_Solved == 1)
						{
							if (planet.m_Completed == 0)
							{
								planet.m_Completed = 1;
								Globals.gMTouch.SetDelay(30);
							}
						}
						Globals.DrawPuzzleBorder(XOffset+cx,YOffset-16,Globals.gIslandPuzzle.GetWidth(),Globals.gIslandPuzzle.GetHeight());						
						pheight=Globals.gIslandPuzzle.GetHeight();
						
						YSize+=16+6+6;
						YOffset-=YSize;
						ItemSize+=YSize;	

						Globals.gScrollXLimit=Globals.gIslandPuzzle.GetWidth()+14-Globals.gFullScreenWidth;
						if (Globals.gScrollXLimit < 0)
							Globals.gScrollXLimit=0;							
						break;
					case 3:						
						Globals.gLightUpPuzzle.ChangeScale(Globals.gMTouch.GetPinchZoom());
						cx=(Globals.gFullScreenWidth-Globals.gLightUpPuzzle.GetWidth())/2;
						if (cx < 0)
							cx = 0;
						YSize = Globals.gLightUpPuzzle.Render(XOffset+cx,YOffset-16);
						if (Globals.gLightUpPuzzle.m_Solved == 1)
						{
							if (planet.m_Completed == 0)
							{
								planet.m_Completed = 1;
								Globals.gMTouch.SetDelay(30);
							}
						}
						Globals.DrawPuzzleBorder(XOffset+cx,YOffset-16,Globals.gLightUpPuzzle.GetWidth(),Globals.gLightUpPuzzle.GetHeight());
						pheight=Globals.gLightUpPuzzle.GetHeight();
						
						YSize+=16+6+6;
						YOffset-=YSize;
						ItemSize+=YSize;	

						Globals.gScrollXLimit=Globals.gLightUpPuzzle.GetWidth()+14-Globals.gFullScreenWidth;
						if (Globals.gScrollXLimit < 0)
							Globals.gScrollXLimit=0;							
						break;
					}		
					SaveY = YOffset;

					//get influence character
					Index=0;
					for (i = 0; i < Globals.MAX_NPCCHATENTRIES; i++)
					{					
						NPCChat nchat=Globals.gNPCChat[planet.m_Class+100][i];
						
						if (nchat != null)
						{
							if (planet.m_Completed == 2)
							{
								if (nchat.m_Influence >= Globals.gPlayer.m_PuzzleLevel[planet.m_Class])					
									break;
								Index = i;
							}
							else
							{
								if (nchat.m_Influence > Globals.gPlayer.m_PuzzleLevel[planet.m_Class])					
									break;
								Index = i;
							}
						}
						else
							break;
					}
									
					//display influence character
					if (Globals.gNPCChat[planet.m_Class+100][Index].m_Text!=null)
					{						
						YOffset+=-10;
						Font.Append("\\a4");
						Font.Append("Macron");
						Font.Append(":\\a0  ");
						Font.Append(Globals.gNPCChat[planet.m_Class+100][Index].m_Text);		
						
						//displays a message
						Font.WrapText(1.0f, Globals.gScreenWidth-49);
						LineCount = Font.GetLineWidths(1.0f);					
						
						//draw border
						w=0;
						for (i=0;i<LineCount;i++)
						{
							if (Font.m_LineWidth[i] > w)
								w=Font.m_LineWidth[i];
						}
						Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, XOffset+40, YOffset-LineCount*16-4, w + 8, LineCount * 16 + 8, 0, 0, 1,1, 88, 88, 129, 255);
						
						//draw shop keeper icon
						Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_KEY, 0, XOffset+5, YOffset-26, 32, 32, 832,544,32,32,255,255,255,255);															
	
						YSize=Font.DisplayText(1.0f,0,XOffset+44,YOffset,0xFFFFFFFF,0);	
						YOffset-=YSize;
						ItemSize+=YSize+16;
					}
					
					Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
					Globals.gMTouch.FindCurrentReleasedStill(XOffset,Globals.gFullScreenHeight-64,Globals.gFullScreenWidth-64,64);
				}
			}
			else
			{
				Globals.gInterfaceScreenX=0;
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_KEY, 0, XOffset, YOffset-128, 128,128, planet.m_Class*64+512,576, 64,64,0xFFFFFFFF);						
			
				Font.Append("\\a4");
				Font.Append(planet.m_Name);
				Font.Append("\\a0");
				Font.Append("\n");
				switch (planet.m_Class)
				{
				case 0:
					Font.Append("Dead");
					break;
				case 1:
					Font.Append("Molten");
					break;
				case 2:
					Font.Append("Desert");
					break;
				case 3:
					Font.Append("Ice");
					break;
				case 4:
					Font.Append("Life World");
					break;
				case 5:
					Font.Append("Water");
					break;
				case 6:
					Font.Append("Gas");
					break;
				case 7:
					Font.Append("Infested");
					break;
				}
				
				switch (planet.m_Type)
				{
				case 0:
					Font.Append("\nType: A");
					break;
				case 1:
					Font.Append("\nType: B");
					break;
				case 2:
					Font.Append("\nType: C");
					break;					
				}
				
				Font.Append("\nLife: ");
				Font.Append(planet.m_Life);
				Font.Append("%");
				Font.DisplayText(1,0,XOffset+128,YOffset-4,0xFFFFFFFF,0);

				if (planet.CheckReqs() == 0)
				{
					Button.RenderStatic(0, XOffset+Globals.gFullScreenWidth - 70,YOffset - 128+32, 64, 64, 128, 448, 64, 64, 0xFF444444);
				}
				else
				{
					if (Button.Render2(0xFFFFFFFF,XOffset+Globals.gFullScreenWidth - 70, YOffset - 128+32, 64, 64, 128, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
						Globals.gConfirm.Add("Offer?", Globals.gFullScreenWidth / 2, Globals.gFullScreenHeight / 2, 6, 0, 0);						
				}
				YOffset-=128;
				ItemSize+=128;
				
				for (i=0; i < Planet.MAX_COMPREQ; i++)
				{
					if (planet.m_CompReq[i] != -1)
					{
						if (Count % 2 == 0)
							Color = Font.GetColor(9, 36, 57, 255);
						else
							Color = Font.GetColor(36, 75, 111, 255);

						YSize=Comps.DisplayInfoReq(planet.m_CompReq[i], planet.m_CompReqAmt[i], XOffset, YOffset, Color,54);
						YOffset-=YSize;
						ItemSize+=YSize;
						Count++;
					}
				}
			}
			
			Globals.gGraphics.RenderTextBuffered();
			
			if (planet == Globals.gHomePlanet && planet.m_Completed == 1)
			{
				Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
				if (Globals.RenderButton("Completed", Globals.gHalfFullScreenWidth + XOffset-64, pheight/2+SaveY+32+10, 128, 64, 1) == 1)
				{
					planet.GenerateReward();
					planet.m_Completed=2;	
					Globals.gPlayer.m_PuzzleLevel[planet.m_Class]++;	
					Globals.gPlayer.m_PuzzleSeed=(int)System.currentTimeMillis();			
				}
				Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);		
			}
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, Globals.gFullScreenWidth, 64, 0, 0, 1,1, 0, 0, 0, 255);	
			
			if (planet == Globals.gHomePlanet)
				Font.Append("Allied Command");
			else
				Font.Append("Planet Screen");		
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight -10-Globals.AD_OFFSET,0xFFFFFFFF,0);								

			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			if (Globals.gMTouch.FindCurrentReleased(0,Globals.gFullScreenHeight-64-Globals.AD_OFFSET,Globals.gFullScreenWidth-70,64) != null)
			{
				planet.GenerateName();
			}
			
			if (Button.Render2(0,Globals.gFullScreenWidth - 64, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, 64, 64, 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				if (planet == Globals.gHomePlanet && planet.m_Completed == 1)
				{
					planet.GenerateReward();
					planet.m_Completed=2;				
					Globals.gPlayer.m_PuzzleLevel[planet.m_Class]++;
					Globals.gPlayer.m_PuzzleSeed=(int)System.currentTimeMillis();
				}
				else
				{
					Globals.SetRenderScreen(0);
					float dx=Globals.gPlayer.m_x-planet.m_x;
					float dy=Globals.gPlayer.m_y-planet.m_y;
					float Mult=200/FloatMath.sqrt(dx*dx+dy*dy);			
					Globals.gPlayer.m_x=planet.m_x+dx*Mult;
					Globals.gPlayer.m_y=planet.m_y+dy*Mult;
					Globals.gPlayer.m_DestSpeed=0;
					Globals.gPlayer.m_Speed=0;	
					Globals.gPlayer.m_Velocity.x=0;
					Globals.gPlayer.m_Velocity.y=0;
				}
			}
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0, 0, 1,1, 6, 24, 38, 255);
						
			Globals.gConfirm.Render();			
							
			Globals.gScrollYLimit[0]=ItemSize+64;
			
			for (i=0;i<4;i++)
			{
				Globals.gInterfaceScreenY[i]=(Globals.gDestInterfaceScreenY[i]-Globals.gInterfaceScreenY[i])*0.1f+Globals.gInterfaceScreenY[i];
			}
			Globals.gInterfaceScreenX=((Globals.gDestInterfaceScreenX-Globals.gInterfaceScreenX)*0.1f)+Globals.gInterfaceScreenX;			
			if (Globals.gMTouch.CheckPinch() == 0)
			{
				if (Globals.gInterfaceScreenX<0)
					Globals.gInterfaceScreenX=Globals.gDestInterfaceScreenX=0;
				if (Globals.gInterfaceScreenX > Globals.gScrollXLimit)
					Globals.gInterfaceScreenX=Globals.gDestInterfaceScreenX=Globals.gScrollXLimit;
				
				int dif = Globals.gScrollYLimit[Globals.gCurrentInterfaceScreen];
				dif -= Globals.gFullScreenHeight;
				if (dif < 0)
					dif = 0;
				if (Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] < -dif)
					Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen]=Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen]=-dif;
				if (Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] > 0)
					Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen]=Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen]=0;					
			}						
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();
	  }
	}
	
	void RewardUpdate()
	{
		int XOffset,YOffset;
		int ItemSize;
		int i, Count, YSize;
		int Color;
		Unit u;
		int Display;
		int Remainder;

	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF222222);					
			
			Globals.gShopInterface.m_CurrentOver=-1;
			u = Globals.gShopInterface.m_UnitShop;
			
			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			YOffset-=64;
			YOffset-=Globals.AD_OFFSET;
			ItemSize=0;
			ItemSize+=Globals.AD_OFFSET;
			Count=0;
			
			//draw items
			Display=0;
			if (Globals.gReward.m_Credits > 0)
			{
				Font.Append('\u0003');
				Font.Append(Globals.gReward.m_Credits);
				Font.Append("\n");
				Display=1;
			}
			if (Globals.gReward.m_Exp > 0)
			{
				Font.Append('\u0002');
				Font.Append(Globals.gReward.m_Exp);
				Font.Append("\n");
				Display=1;
			}
			if (Globals.gReward.m_Influence > 0)
			{
				Font.Append('\u0001');
				Font.Append(Globals.gReward.m_Influence);
				Display=1;
			}
			if (Display == 1)
			{
				YSize=Font.DisplayText(1.0f,0,XOffset+6,YOffset,255,255,255,255,0);			
				YOffset-=YSize;
				ItemSize+=YSize;				
			}			
									
			if (Globals.gReward.m_Item.m_Active == 1)
			{
				YSize = Globals.gReward.m_Item.DisplayInfo(XOffset, YOffset, null, -1, 106, 0, 0, -1);											
				YOffset-=YSize;
				ItemSize+=YSize;				
			}
			
			//display upgrades
			for (i=0;i<4;i++)
			{
				if (Count % 2 == 0)
					Color = Font.GetColor(9, 36, 57, 255);
				else
					Color = Font.GetColor(36, 75, 111, 255);
				
				if (Globals.gReward.m_Comp[i] != -1)
				{
					YSize=Comps.DisplayInfoReward(Globals.gReward.m_Comp[i], Globals.gReward.m_CompAmt[i], XOffset, YOffset, Color,54);			
					YOffset-=YSize;
					ItemSize+=YSize;		
					Count++;
				}
			}			
						
			Globals.gScrollYLimit[0]=ItemSize+64;
			
			for (i=0;i<4;i++)
			{
				Globals.gInterfaceScreenY[i]=(Globals.gDestInterfaceScreenY[i]-Globals.gInterfaceScreenY[i])*0.15f+Globals.gInterfaceScreenY[i];
			}
			
			Globals.gGraphics.RenderTextBuffered();
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, Globals.gFullScreenWidth, 64, 0, 0, 1,1, 0, 0, 0, 255);	
			Font.Append("Reward Screen");
			Font.DisplayTextImmediate(1.0f,1,Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight-10-Globals.AD_OFFSET,0xFFFFFFFF,0);		
			
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);		
			if (Button.Render2(0,Globals.gFullScreenWidth - 64, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, 64, 64, 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				Globals.gPlayer.m_Credits += Globals.gReward.m_Credits;
				Globals.gPlayer.AddExp(Globals.gReward.m_Exp);
				Remainder = Globals.gPlayer.m_Influence % Globals.INFLUENCE_PERPUZZLE;
				Globals.gPlayer.m_Influence += Globals.gReward.m_Influence;
				
				if (Remainder > Globals.gPlayer.m_Influence % Globals.INFLUENCE_PERPUZZLE || Globals.gReward.m_Influence >= Globals.INFLUENCE_PERPUZZLE)
				{
					Globals.gHomePlanet.m_Completed=3;
				}
				Globals.gPlayer.m_MissionCount += Globals.gReward.m_MissionCount;

				for (i = 0; i < 4; i++)
				{
					if (Globals.gReward.m_Comp[i] != -1)
					{
						Globals.gPlayer.m_Comps[Globals.gReward.m_Comp[i]] += Globals.gReward.m_CompAmt[i];
					}
				}				
				if (Globals.gPlayer.m_Items.Add(Globals.gReward.m_Item,0) == 0)
				{
					Globals.gGameItems.AddItem(Globals.gReward.m_Item,Globals.gPlayer.m_x,Globals.gPlayer.m_y,30,30*300);
				}
				Globals.gReward.m_Active = 0;
			}
					
			Globals.gConfirm.Render();	
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();
	  }
	}
	
	void ShopUpdate()
	{				
		int i, i1;
		int Count;
		int YOffset, XOffset;		
		float Mult;
		Item item;
		Unit u;	
		int ItemSize;
		int Bright;
		int YSize;
		UpgradeCost uc;
		int Color;
		
		if (Globals.gReward.m_Active == 1)
		{
			RewardUpdate();
		}
	  	else if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF222222);					
			
			Globals.gShopInterface.m_CurrentOver=-1;
			u = Globals.gShopInterface.m_UnitShop;
			
			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			YOffset-=64;
			YOffset-=Globals.AD_OFFSET;
			ItemSize=0;
			ItemSize+=Globals.AD_OFFSET;
			Count=0;
			
			//display shop items
			if (u.m_ShopType == Globals.SHOPTYPE_RESEARCH)
			{				
				Mission m;

				Globals.gActiveTimer = 100;
				if (Globals.gCurrentAlienTexture == Globals.gLoadAlienTexture)				
				{				
					m = Globals.gMissions.GetCurrentMission();
					if (m != null)
					{
						if (m.m_Type == Globals.MISSION_CAPTURE && m.m_Completed == 2)
						{
							m.m_Completed=1;
							if (m.m_UnitType >= 500 && m.m_UnitType <= 503)
							{
								Globals.gPlayer.m_ResearchInfo[m.m_UnitType-500] = 1;
							}
							else
							{
								Globals.gPlayer.m_ResearchInfo[m.m_UnitType-600+4] = 1;
							}
							
							Unit u2 = Globals.gUnits.FindMissionID(4);
							if (u2!=null)
								Globals.gUnits.Remove(u2);
						}												
					}

					Count=0;
					for (i=0;i<4*15;i++)
					{		
						if (Globals.gPlayer.m_ResearchInfo[i] != 0)
						{							
							if (Count % 2 == 0)
								Color = Font.GetColor(9, 36, 57, 255);
							else
								Color = Font.GetColor(36, 75, 111, 255);				
							
							YSize=Globals.gResearchInfo[i].DisplayInfo(XOffset, YOffset, Color, Globals.gPlayer.m_ResearchKills[i],64);
							YOffset-=YSize;
							ItemSize+=YSize;
							Count++;
						}
					}					
				}
			}			
			else if (u.m_ShopType == Globals.SHOPTYPE_MISSION)
			{
				Mission mission;
				
				Globals.gMissions.Generate();		
				mission = Globals.gMissions.m_Missions[Globals.gMissions.m_CurrentMission];
				
				Font.Append("\\a7Mission ");	
				Font.Append(Globals.gPlayer.m_MissionCount);
				Font.Append("\n\n");
				mission.RenderInfo(XOffset, YOffset);
				
				Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, XOffset, YOffset-128, Globals.gFullScreenWidth, 128, 0, 0, 1,1, 0x66884444);									
				YSize=128;
				
				ItemSize+=YSize;
				YOffset-=YSize;				
			}
			else if (u.m_ShopType == Globals.SHOPTYPE_SHIPUPGRADE)
			{
				int Index;
				int tx,ty;
				
				YOffset-=4;
				
				Index=Globals.gPlayer.m_Index+1;
				
				if ((Index) % 3 != 0)
				{
					uc = Globals.gUpgradeCosts.m_UpgradeCosts[Index];
											
					Globals.gIconX[0]=XOffset+3;
					Globals.gIconY[0]=YOffset-64;
					Font.Append("\\a0        ");
					Font.Append(Globals.gUnitTable[Index].m_Name);
					
					//cost of upgrade
					Font.Append("\\a0 ");
					Font.Append('\u0003');
					Font.Append("\\a6");
					Font.Append(uc.m_Credits);
					Font.Append("\\a5\n\n\n\n");
					Font.Append(Globals.gUnitTable[Index].m_Info);	
					
					YSize=Font.DisplayText(1.0f, 0, XOffset + 6, YOffset, 255, 255, 255, 255, Globals.gFullScreenWidth);
					ItemSize += YSize;
					YOffset -= YSize;
					
					for (i1=1;i1<4;i1++)
					{					
						if (Globals.gUnitTable[Index].m_WeaponSystemType[i1] != -1 && Globals.gUnitTable[Index].m_WeaponSystemLevel[i1] != -1)
						{
							Globals.gIconX[i1]=XOffset+3;
							Globals.gIconY[i1]=YOffset-32;
							
							WeaponSystem weapon=Globals.gWeaponSystems[Globals.gUnitTable[Index].m_WeaponSystemType[i1]][Globals.gUnitTable[Index].m_WeaponSystemLevel[i1]];						
						
							Font.Append("\\a0    ");
							Font.Append(weapon.m_Name);
							
							Font.Append("\\a5\n\n");
							Font.Append(weapon.m_Info);												
	
							YSize=Font.DisplayText(1.0f, 0, XOffset + 6, YOffset, 255, 255, 255, 255, 0);
							ItemSize += YSize;
							YOffset -= YSize;
						}
					}
					Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, XOffset, YOffset, Globals.gFullScreenWidth, ItemSize, 0, 0, 1,1, 0x66884444);				
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, Globals.gIconX[0], Globals.gIconY[0], 64,64, 336*((Index) % 3),48*((Index) / 3),48,48,0xFFFFFFFF);			
				
					if (uc.CheckReqs() == 0)
					{
						Button.RenderStatic(0, Globals.gIconX[0]+Globals.gFullScreenWidth-73, Globals.gIconY[0], 64, 64, 128, 448, 64, 64, 0xFF444444);
					}
					else
					{
						if (Button.Render2(0xFFFFFFFF, Globals.gIconX[0]+Globals.gFullScreenWidth-73, Globals.gIconY[0], 64, 64, 128, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
							Globals.gConfirm.Add("Upgrade Ship?",Globals.gFullScreenWidth/2,Globals.gFullScreenHeight/2,8,Index,0);
					}
					
					for (i1=1;i1<4;i1++)
					{
						ty = 0;
						tx = 0;
						switch (i1-1)
						{
						case 0:
							tx=0;
							ty=192;
							break;
						case 1:
							tx=64;
							ty=192;
							break;
						case 2:
							tx=192;
							ty=0;
							break;
						}
						
						Globals.gGraphics.DrawSpriteBuffered(0, 3, 9, Globals.ALPHA_KEY, 0, Globals.gIconX[i1], Globals.gIconY[i1], 32,32, tx,ty,64,64,255,255,255,255);								
					}
					
					//display upgrades
					for (i1=0;i1<5;i1++)
					{
						if (uc.m_Comp[i1] != -1)
						{						
							if (Count % 2 == 0)
								Color = Font.GetColor(9, 36, 57, 255);
							else
								Color = Font.GetColor(36, 75, 111, 255);					
						
							YSize=Comps.DisplayInfoReq(uc.m_Comp[i1], uc.m_CompAmt[i1], XOffset, YOffset, Color,54);			
							YOffset-=YSize;
							ItemSize+=YSize;		
							Count++;
						}
					}			
				}				
			}
			else
			{
				for (i1=0;i1<4;i1++)
				{
					item=Globals.gShopInterface.m_UnitShop.m_ShopItems[i1];
					
					Bright=0;				
					Color=Font.GetColor(12, 48, 76, 255);
					Color = 0xFFFFFFFF;
					
					if (Globals.gConfirm.m_Active == 1)
					{
						if (Globals.gConfirm.m_Command == 3 && Globals.gConfirm.m_CommandData == i1)
							Bright=1;
					}
					
					if (item.m_Active == 1)
					{
						YSize=item.DisplayInfo(XOffset,YOffset,u.m_ItemCost[i1],Color,108,0,Bright,-1)+1;
						if (Button.RenderCheck(0, XOffset, YOffset-32-6-64, 64, 96,XOffset+7, YOffset-32-6-64, 64, 32, 128,416,64,32,0xFFFFFFFF, 0xFFFFFFFF) == 1)
						{
							if (Globals.gPlayer.m_Credits < u.m_ItemCost[i1].m_Credits)
								Globals.gConfirm.Add("Insufficient Credits",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,5,0,0);
							else
							{
								if (Globals.gPlayer.m_Items.GetCount(item.m_Type) == Globals.MAX_ITEMS)
									Globals.gConfirm.Add("Inventory Full",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,5,0,0);							
								else
									Globals.gConfirm.Add("Buy?",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,3,i1,0);							
							}						
						}
					}
					else		
						YSize = Item.DisplayInfoBox(item.m_Type,XOffset,YOffset,Globals.gFullScreenWidth,108,Color)+1;
					ItemSize += YSize;
					YOffset -= YSize;															
				}
			
				ItemSize +=16;
				YOffset -= 16;
				
				//display items
				for (i = 0; i < Globals.MAX_ITEM_TYPES; i++)
				{
					if (i == u.m_ShopType - 1)
					{
						int Equipped = Globals.gPlayer.m_Items.m_Equipped[i];
						for (i1 = 0; i1 < Globals.MAX_ITEMS; i1++)
						{						
							if (Globals.gPlayer.m_Items.m_Items[i][i1].m_Active != 0 || i1 == 0)
							{
								Bright=0;
								Color=Font.GetColor(9, 36, 57, 255);
								Color = 0xFFFFFFFF;
								
								int equipped = 0;
								if (Equipped == i1)
									equipped = 1;
								
								if (Globals.gConfirm.m_Active == 1)
								{
									if (Globals.gConfirm.m_Command == 4 && Globals.gConfirm.m_CommandData == i && Globals.gConfirm.m_CommandData2 == i1)
										Bright=1;
								}
								
								Globals.gItemCost.m_Credits = Globals.gPlayer.m_Items.m_Items[i][i1].GetSellPrice();
								int inum=-1;
								if (i1 == 0)
									inum = Globals.gPlayer.m_Items.GetCount(i);
								YSize = Globals.gPlayer.m_Items.m_Items[i][i1].DisplayInfo(XOffset,YOffset,Globals.gItemCost,Color,108,equipped,Bright, inum)+1;
								if (Globals.gPlayer.m_Items.m_Items[i][i1].m_Active == 1)
								{
									if (Button.RenderCheck(0, XOffset, YOffset-32-6-64, 64, 96, XOffset+7, YOffset-32-6-64, 64, 32, 192,416,64,32,0xFFFFFFFF, 0xFFFFFFFF) == 1)
									{
										Globals.gConfirm.Add("Sell?",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,4,i,i1);
									}
									else if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,YOffset-YSize ,Globals.gFullScreenWidth,YSize) != null)
									{
										Globals.gPlayer.m_Items.Equip(i, i1);
									}								
								}		
								ItemSize += YSize;
								YOffset -= YSize;	
							}
						}
						
						for (i1 = 0; i1 < Globals.MAX_ITEMS; i1++)
						{						
							if (Globals.gPlayer.m_Items.m_Items[i][i1].m_Active != 1)
							{
								Color=Font.GetColor(9, 36, 57, 255);
								YSize = Item.DisplayInfoBox(i,XOffset,YOffset,Globals.gFullScreenWidth,32,Color);
								ItemSize += YSize;
								YOffset -= YSize;																
							}
						}
					}
				}
			}
			
			Globals.gScrollYLimit[0]=ItemSize+64;
			
			for (i=0;i<4;i++)
			{
				Globals.gInterfaceScreenY[i]=(Globals.gDestInterfaceScreenY[i]-Globals.gInterfaceScreenY[i])*0.15f+Globals.gInterfaceScreenY[i];
			}
			
			Globals.gGraphics.RenderTextBuffered();
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, Globals.gFullScreenWidth, 64, 0, 0, 1,1, 0, 0, 0, 255);	
			
			switch (u.m_ShopType)
			{
			case Globals.SHOPTYPE_WEAPON:
				Font.Append("Weapon Shop");
				break;
			case Globals.SHOPTYPE_ARMOR:
				Font.Append("Armor Shop");
				break;
			case Globals.SHOPTYPE_ENGINE:
				Font.Append("Engine Shop");
				break;
			case Globals.SHOPTYPE_SHIELD:
				Font.Append("Shield Shop");
				break;
			case Globals.SHOPTYPE_MISSION:
				Font.Append("Command Center");
				break;
			case Globals.SHOPTYPE_SHIPUPGRADE:
				Font.Append("Upgrade Center");
				break;
			case Globals.SHOPTYPE_RESEARCH:
				Font.Append("Research Center");
				break;	
			}												
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight - 10 - Globals.AD_OFFSET,0xFFFFFFFF,0);
			
			if (u.m_ShopType <= Globals.SHOPTYPE_SHIELD || u.m_ShopType == Globals.SHOPTYPE_SHIPUPGRADE)
			{
				Font.Append("\\a0");
				Font.Append('\u0003');
				Font.Append("\\a6");
				Font.Append(Globals.gPlayer.m_Credits);
			}
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight -26-Globals.AD_OFFSET,0xFFFFFFFF,0);								
			
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);		
			if (Button.Render2(0,Globals.gFullScreenWidth - 64, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, 64, 64, 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				Globals.SetRenderScreen(0);
				float dx=Globals.gPlayer.m_x-Globals.gShopInterface.m_UnitShop.m_x;
				float dy=Globals.gPlayer.m_y-Globals.gShopInterface.m_UnitShop.m_y;				
				if (u.m_ShopType == Globals.SHOPTYPE_MISSION)
				{
					dx=1;
					dy=1;
				}
				Mult=60/FloatMath.sqrt(dx*dx+dy*dy);
				
				if (Globals.gUnits.FindUnit(Globals.gPlayer, Globals.gPlayer.m_x, Globals.gPlayer.m_y, 48, 0) != null)
				{		
					Globals.gPlayer.m_x=Globals.gShopInterface.m_UnitShop.m_x-dx*Mult;
					Globals.gPlayer.m_y=Globals.gShopInterface.m_UnitShop.m_y-dy*Mult;
					Globals.gPlayer.SetFacing(-dx,-dy);
				}
				else
				{
					Globals.gPlayer.m_x=Globals.gShopInterface.m_UnitShop.m_x+dx*Mult;
					Globals.gPlayer.m_y=Globals.gShopInterface.m_UnitShop.m_y+dy*Mult;
					Globals.gPlayer.SetFacing(dx,dy);
				}				
				Globals.gPlayer.m_DestFacing=Globals.gPlayer.m_Facing;
				Globals.gPlayer.m_DestSpeed=0;
				Globals.gPlayer.m_Speed=0;	
				Globals.gPlayer.m_Velocity.x=0;
				Globals.gPlayer.m_Velocity.y=0;
			}
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0, 0, 1,1, 6, 24, 38, 255);	
			
			Globals.gConfirm.Render();	
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();			
	  }				
	}
	
	void RenderBoxes(float x, float y, int num1, int num2)
	{
		int j;
		
		for (j = 0; j < num2; j++)
		{
			if (j < num1)
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, j * 13+x,  y, 12, 12, 1008,16,8,8, 255,255,255,255);	
			else
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, j * 13+x,  y, 12, 12, 1016,16,8,8, 255,255,255,255);	
		}
	}
	
	void SurvivalShopUpdate()
	{				
		int ItemSize;
		int Mapping;
		int IconMap;
		int Pressed;
		int YSize;	
		int Cost;
		int clickable;
		int YOffset, XOffset;		
		int i;
		float Width;
		int w;
		float bx,by,bx2,by2;
		float percent;
		Player p;
		int LevelAdd;
		int Color;

		if (Globals.gGraphics.m_Ready != 1 && Globals.gLoadState == Globals.gCurrentLoadState)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);											
			
			float size = Globals.gFullScreenWidth*512/512.0f;
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET-64*Globals.GAMESCALE-size,size,size, 0,0,512,512, 0xFFFFFFFF);
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 60, 65, 73, 128);			
			
			if (Globals.gSurvivalShopPlayer == 0)
			{
				p = Globals.gPlayer;
				Globals.gGraphics.m_ViewDirection=0;
				Globals.gRenderDirection=0;
			}
			else
			{
				p = Globals.gPlayer2;
				Globals.gGraphics.m_ViewDirection=1;
				Globals.gRenderDirection=1;
				
				if (Globals.gActivity.m_AdVisible == 1)
				{				
					Globals.gActivity.runOnUiThread(new Runnable(){
			    		@Override
		    		    public void run() {
		    		    	Globals.gActivity.HideAd();
		    		    } 
		    		});
				}
			}			
			
			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			YOffset=(int) (YOffset-64*Globals.GAMESCALE);
			YOffset-=Globals.AD_OFFSET;
			ItemSize=0;
			ItemSize+=Globals.AD_OFFSET+26;
			YOffset-=26;
			
			if (p.m_Hull == 0 && p.m_Shield == 0 && p.m_Spawn == 1)
			{
				p.m_Hull = 1;
				p.m_Spawn = 0;
			}
			else
				p.m_Spawn = 0;
			
			for (i = 0; i < p.GetShieldMax(); i++)
			{
				if (p.m_Shield > i)
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_ADD, 0,  0 + i * 12,  YOffset, 24, 24, 800,512, 32,32,255,255,255,255);
				else
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_ADD, 0,  0 + i * 12,  YOffset, 24, 24, 800,512, 32,32,64,64,64,255);
			}
			
    		ItemSize+=16;
			YOffset -= 16;			
			
			for (i = 0; i < p.GetHullMax(); i++)
			{
				if (p.m_Hull > i)
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_ADD, 0,  0 + i * 12,  YOffset, 24, 24, 768,512, 32,32,255,255,255,255);
				else
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_ADD, 0,  0 + i * 12,  YOffset, 24, 24, 768,512, 32,32,64,64,64,255);								
			}
			
			Font.Append('\u0002');
			LevelAdd = 1;
			if (Globals.gWave.m_Difficulty == 1)
				LevelAdd = 10;
			else if (Globals.gWave.m_Difficulty == 2)
				LevelAdd = 25;
			Font.Append(p.m_Level+LevelAdd);
			
			Font.GetLineWidths(1.0f);				
			w = Font.m_LineWidth[0]; 			
			
    		YSize=Font.DisplayText(1.0f, 0, 10, YOffset,255,255,255,255, 0);
			
			percent = (float)p.m_Exp/((p.m_Level+1)*150);
			Width=93-4;
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_KEY, 0, w+10, (YOffset-10)+2, Width, 2, 1018,2,1,1,0xFFFFFFFF);
			Width=(93-4)*percent;
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 5, Globals.ALPHA_KEY, 0, w+8+Width, YOffset-15, 16, 16, 2*16,16,16,16,0xFFFFFFFF);
			
    		ItemSize+=YSize;
			YOffset -= YSize;
					
			Mapping = 0;
			IconMap = 0;
			for (i=0;i<10;i++)
			{
				Color = 0xFFFFFFFF;
				switch (Globals.gWave.m_Difficulty)
				{
				case 0:
				{
					switch (i)
					{
					case 0:
						Mapping = 8;
						break;
					case 1:
						Mapping = 12;
						break;
					case 2:
						Mapping = 9;
						break;
					case 3:
						Mapping = 2;
						break;
					case 4:
						Mapping = 4;
						break;
					case 5:
						Mapping = 7;
						break;
					case 6:
						Mapping = 5;
						break;
					case 7:
						Mapping = 3;
						break;
					case 8:
						Mapping = 6;
						break;
					case 9:
						Mapping = -1;
						break;
					}
					break;
				}
				case 1:
				{
					switch (i)
					{
					case 0:
						Mapping = 8;
						break;
					case 1:
						Mapping = 12;
						break;
					case 2:
						Mapping = 11;
						break;
					case 3:
						Mapping = 2;
						break;
					case 4:
						Mapping = 4;
						break;
					case 5:
						Mapping = 7;
						break;
					case 6:
						Mapping = 5;
						break;
					case 7:
						Mapping = 3;
						break;
					case 8:
						Mapping = 6;
						break;
					case 9:
						Mapping = -1;
						break;
					}
					break;
				}
				case 2:
				{
					switch (i)
					{
					case 0:
						Mapping = 8;
						break;
					case 1:
						Mapping = 12;
						break;
					case 2:
						Mapping = 0;
						break;
					case 3:
						Mapping = 2;
						break;
					case 4:
						Mapping = 4;
						break;
					case 5:
						Mapping = 7;
						break;
					case 6:
						Mapping = 5;
						break;
					case 7:
						Mapping = 3;
						break;
					case 8:
						Mapping = 6;
						break;
					case 9:
						Mapping = -1;
						break;
					}
					break;
				}
				}
				
				if (Mapping == -1)
					break;
				
				Cost = p.GetUpgradeCost(Mapping);
				
				clickable=1;
				if (p.m_Credits < Cost)
					clickable=0;
				
				switch (Mapping)
				{
				case 0:
					IconMap = 10;
					if (p.m_UpgradeDualShot == 1)
						clickable=0;
					break;
				case 1:
					IconMap = 11;
					if (p.m_UpgradePointLaser == 1)
						clickable=0;
					break;
				case 2:
					IconMap = 2;
					if (p.m_UpgradeDamage == 3)
						clickable=0;
					break;
				case 3:
					IconMap = 6;
					if (p.m_UpgradeShieldStrength == 3)
						clickable=0;
					break;
				case 4:
					IconMap = 3;
					if (p.m_UpgradeShotRate == 3)
						clickable=0;
					break;
				case 5:
					IconMap = 5;
					if (p.m_UpgradeShotSpeed == 3)
						clickable=0;
					break;
				case 6:
					IconMap = 7;
					if (p.m_UpgradeSpeed == 3)
						clickable=0;
					break;
				case 7:
					IconMap = 4;
					if (p.m_UpgradeShotRange == 3)
						clickable=0;
					break;
				case 8:
					IconMap = 0;
					if (p.m_Hull == p.GetHullMax() && p.m_Shield == p.GetShieldMax())
						clickable = 0;
					break;
				case 9:
					IconMap = 8;
					if (p.m_UpgradeIncinerator == 1)
						clickable=0;
					break;
				case 10:
					IconMap = 20;
					if (p.m_UpgradeSplash == 1)
						clickable=0;
					break;
				case 11:
					IconMap = 9;
					if (p.m_UpgradeAsteroidBlaster == 1)
						clickable=0;
					break;
				case 12:
					IconMap = 1;
					if (p.m_Bombs == 3)
						clickable=0;
					break;
				}
				
				Pressed = Globals.RenderButtonAlpha("",XOffset,YOffset, Globals.gFullScreenWidth, 64, clickable);
				
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 15, Globals.ALPHA_KEY, 0,  1, YOffset-64+3, 58, 58, 1+(IconMap % 8)*32,1+(IconMap / 8)*32,30,30,0xFFFFFFFF);
				if (Globals.gConfirm.m_Active == 1)
				{
					if (Globals.gConfirm.m_Command == 11 && Globals.gConfirm.m_CommandData == Mapping)
					{						
						Globals.gGraphics.DrawSpriteBuffered(0, 3, 15, Globals.ALPHA_ADD, 0,  1, YOffset-64+3, 58, 58, 1+(IconMap % 8)*32,1+(IconMap / 8)*32,30,30,255,255,255,255);
					}
				}
				
				if (Mapping == Globals.gBoughtItem && Globals.gBoughtItemTimer > 0)
				{
					Globals.gBoughtItemTimer--;
					percent = (float)Globals.gBoughtItemTimer/30.0f;
					if (percent > 1.0f)
						percent = 1.0f;
					Globals.gGraphics.DrawSpriteBuffered(0, 3, 15, Globals.ALPHA_ADD, 0,  1, YOffset-64+3, 58, 58, 1+(IconMap % 8)*32,1+(IconMap / 8)*32,30,30,255,255,255,(int)(255*percent));					
				}
				
				if (Pressed == 2)
					Globals.gSoundManager.playSound(4);
				
				bx=67;
				by=YOffset-39;
				bx2 = 67;
				by2 = YOffset-39;
				switch (Mapping)
				{
				case 0:
				{
					Font.Append("Spread Fire\n\n");
					RenderBoxes(bx2,by2, p.m_UpgradeDualShot, 1);					
					
					if (p.m_UpgradeDualShot == 1)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);							
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Equip Spreadfire?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);
					}
					break;
				}
				case 1:
				{
					Font.Append("Point Laser\n\n");
					RenderBoxes(bx2,by2, p.m_UpgradePointLaser, 1);
					
					if (p.m_UpgradePointLaser == 1)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);							
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Buy Point Laser?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 2:
				{
					Font.Append("Damage\n\n");
					RenderBoxes(bx,by, p.m_UpgradeDamage, 3);					
				
					if (p.m_UpgradeDamage == 3)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);		
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Damage?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 3:
				{
					Font.Append("Shield Strength\n\n");
					RenderBoxes(bx,by, p.m_UpgradeShieldStrength, 3);					
				
					if (p.m_UpgradeShieldStrength == 3)
						break;			
					
					Font.Append('\u0003');
					Font.Append(Cost);	
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Shield Strength?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 4:
				{
					Font.Append("Firing Rate\n\n");
					RenderBoxes(bx,by, p.m_UpgradeShotRate, 3);					
				
					if (p.m_UpgradeShotRate == 3)
						break;			
					
					Font.Append('\u0003');
					Font.Append(Cost);		
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Firing Rate?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 5:
				{
					Font.Append("Shot Speed\n\n");
					RenderBoxes(bx,by, p.m_UpgradeShotSpeed, 3);					
				
					if (p.m_UpgradeShotSpeed == 3)
						break;			
					
					Font.Append('\u0003');
					Font.Append(Cost);		
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Shot Speed?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 6:
				{
					Font.Append("Move Speed\n\n");
					RenderBoxes(bx,by, p.m_UpgradeSpeed, 3);					
				
					if (p.m_UpgradeSpeed == 3)
						break;		
					
					Font.Append('\u0003');
					Font.Append(Cost);	
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Move Speed?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 7:
				{
					Font.Append("Range\n\n");
					RenderBoxes(bx,by, p.m_UpgradeShotRange, 3);
				
					if (p.m_UpgradeShotRange == 3)
						break;	
					
					Font.Append('\u0003');
					Font.Append(Cost);		
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Range?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}				
				case 8:
				{
					Font.Append("Full Repair\n");
					Font.Append('\u0003');
					Font.Append(Cost);
					if (p.m_Hull == p.GetHullMax() && p.m_Shield == p.GetShieldMax())
						Color = 0xFF888888;
					else
					{
						if (Pressed == 1)
						{
							if (p.m_Credits >= Cost)
								Globals.gConfirm.Add("Repair all damage?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
						}					
					}
					break;
				}
				case 9:
				{
					Font.Append("Incinerator\n\n");
					RenderBoxes(bx2,by2, p.m_UpgradeIncinerator, 1);					
					
					if (p.m_UpgradeIncinerator == 1)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);							
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Equip Incinerator?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 10:
				{
					Font.Append("Upgrade Splash Damage\n\n");
					RenderBoxes(bx2,by2, p.m_UpgradeSplash, 1);					
					
					if (p.m_UpgradeSplash == 1)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);							
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Upgrade Splash Damage?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 11:
				{
					Font.Append("Mining Laser\n\n");
					RenderBoxes(bx2,by2, p.m_UpgradeAsteroidBlaster, 1);
					
					if (p.m_UpgradeAsteroidBlaster == 1)
						break;
					
					Font.Append('\u0003');
					Font.Append(Cost);							
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Equip Mining Laser?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				case 12:
				{
					Font.Append("Bombs\n\n");
					RenderBoxes(bx,by, p.m_Bombs, 3);					
				
					if (p.m_Bombs == 3)
						break;			
					
					Font.Append('\u0003');
					Font.Append(Cost);		
					if (Pressed == 1)
					{
						if (p.m_Credits >= Cost)
							Globals.gConfirm.Add("Purchase Bomb?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 11, Mapping, Globals.gSurvivalShopPlayer);	
					}
					break;
				}
				}
				Font.DisplayText(1.0f, 0, bx, YOffset-10, Color, 0);	
				
				YSize=64;
				
				ItemSize+=YSize;
				YOffset-=YSize;
			}
			
			Globals.gScrollYLimit[0]=(int) (ItemSize+64*Globals.GAMESCALE);			
			
			for (i=0;i<4;i++)
			{
				Globals.gInterfaceScreenY[i]=(Globals.gDestInterfaceScreenY[i]-Globals.gInterfaceScreenY[i])*0.15f+Globals.gInterfaceScreenY[i];
			}			
			
			int dif = Globals.gScrollYLimit[Globals.gCurrentInterfaceScreen];
			dif -= Globals.gFullScreenHeight;
			if (dif < 0)
				dif = 0;
			if (Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] < -dif)
				Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen]=-dif;
			
			Globals.gGraphics.RenderTextBuffered();
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET, Globals.gFullScreenWidth, 64*Globals.GAMESCALE, 0, 0, 1,1, 0, 0, 0, 255);
			
			SaveSlots.DisplayInfoBox(0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, (int)(64*Globals.GAMESCALE), 1);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 9, Globals.ALPHA_KEY, 0, 12,  Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET+6, 48*Globals.GAMESCALE, 48*Globals.GAMESCALE, 0,0,48,48,0xFFFFFFFF);
			
			if (p == Globals.gPlayer)
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 2, Globals.ALPHA_ADD, (Globals.gTimer*5)%360, 0+4,  Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET-2, 64*Globals.GAMESCALE,64*Globals.GAMESCALE, 1,33,94,94,255,255,255,255);
			else
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 2, Globals.ALPHA_ADD, (Globals.gTimer*5)%360, 0+4,  Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET-2, 64*Globals.GAMESCALE,64*Globals.GAMESCALE, 97,33,94,94,255,255,255,255);
			
			Font.Append("\\a0");
			Font.Append('\u0003');
			Font.Append("\\a6");
			Font.Append(p.m_Credits);
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight -30*Globals.GAMESCALE-Globals.AD_OFFSET,0xFFFFFFFF,0);								
			
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);		
			if (Button.Render2(0,(int)(Globals.gFullScreenWidth - 64*Globals.GAMESCALE+1), (int) (Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET+2), (int)(60*Globals.GAMESCALE), (int)(60*Globals.GAMESCALE), 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				if (Globals.gNumPlayers == 2)
				{
					if (Globals.gSurvivalShopPlayer == 0)
						Globals.gConfirm.Add("Player 1 Exit?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 12,Globals.gSurvivalShopPlayer,0);	
					else
						Globals.gConfirm.Add("Player 2 Exit?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 12,Globals.gSurvivalShopPlayer,0);						
				}
				else
					Globals.gConfirm.Add("Exit Shop?",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 12,1,0);						
			}
			
			Font.Append("Player ");
			Font.Append(Globals.gSurvivalShopPlayer+1);
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight -10*Globals.GAMESCALE-Globals.AD_OFFSET,0xFFFFFFFF,0);								
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0, 0, 1,1, 6, 24, 38, 255);
			
			Notifications.Render();
			Globals.gConfirm.Render();	
						
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();
						
			if (Globals.gChangeLoadScreen != -1)
			{
				Globals.gWave.EnterSector();
				
				Globals.gLoadState=Globals.gChangeLoadScreen;
				Globals.gChangeLoadScreen = -1;
			}				
		}
	}
	
	void RaceInfoScreenUpdate()
	{
		int i1;
		int tx,ty;	
		int rx,ry;
		int w,h;
		int YOffset;
		int XOffset;
		int ItemSize;
		int YSize;						
		WeaponSystem weapon;
		int Index;
		int StartGame;				
	
	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);											

			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			ItemSize=0;
			YOffset-=4;
			YOffset-=Globals.AD_OFFSET;
			
			Index = Globals.gRaceSelected*3;
			
			Globals.gIconX[0]=XOffset+3;
			Globals.gIconY[0]=YOffset-64;
			Font.Append("\\a0        ");
			Font.Append(Globals.gUnitTable[Index].m_Name);
			Font.Append("\\a5\n\n\n\n");
			Font.Append(Globals.gUnitTable[Index].m_Info);

			YSize=Font.DisplayText(1.0f, 0, XOffset + 6, YOffset, 255, 255, 255, 255, Globals.gFullScreenWidth);
			ItemSize += YSize;
			YOffset -= YSize;
			
			for (i1=1;i1<3;i1++)
			{
				if (Globals.gUnitTable[Index].m_WeaponSystemType[i1] != -1 && Globals.gUnitTable[Index].m_WeaponSystemLevel[i1] != -1)
				{
					Globals.gIconX[i1]=XOffset+3;
					Globals.gIconY[i1]=YOffset-32;
					
					weapon=Globals.gWeaponSystems[Globals.gUnitTable[Index].m_WeaponSystemType[i1]][Globals.gUnitTable[Index].m_WeaponSystemLevel[i1]];						
				
					Font.Append("\\a0    ");
					Font.Append(weapon.m_Name);
					
					Font.Append("\\a5\n\n");
					Font.Append(weapon.m_Info);												

					YSize=Font.DisplayText(1.0f, 0, XOffset + 6, YOffset, 255, 255, 255, 255, 0);
					ItemSize += YSize;
					YOffset -= YSize;									
				}
			}
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_KEY, 0, XOffset, YOffset, Globals.gFullScreenWidth, ItemSize, 0, 0, 1,1, 0x66884444);				
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, Globals.gIconX[0], Globals.gIconY[0], 64,64, 336*(Index % 3),48*(Index / 3),48,48,0xFFFFFFFF);
			for (i1=1;i1<3;i1++)
			{
				tx=0;
				ty=0;
				switch (i1-1)
				{
				case 0:
					tx=0;
					ty=192;
					break;
				case 1:
					tx=64;
					ty=192;
					break;
				case 2:
					tx=192;
					ty=0;
					break;
				}
				
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 9, Globals.ALPHA_KEY, 0, Globals.gIconX[i1], Globals.gIconY[i1], 32,32, tx,ty,64,64,255,255,255,255);								
			}						
			
			rx=10;
			ry=YOffset-70;
			w=128;
			h=64;
			StartGame = 0;
			
			if (Globals.gMTouch.FindCurrentReleasedMoving(rx,ry,w,h) != null)
			{
				StartGame = 1;
			}
			if (Globals.gMTouch.FindCurrentDown(rx,ry,w,h) != 0)
				SaveSlots.DisplayInfoBox(rx, ry + 64, w, h, 1);
			else
				SaveSlots.DisplayInfoBox(rx, ry + 64, w, h, 0);
			
			Font.Append("Normal");
			Font.DisplayText(1.0f, 1, 10+64, YOffset-70+40, 0xFFFFFFFF, 0);
			
			rx=Globals.gFullScreenWidth-128-10;
			ry=YOffset-70;
			w=128;
			h=64;
			
			if (Globals.gMTouch.FindCurrentReleasedMoving(rx,ry,w,h) != null)			
				Globals.gConfirm.Add("\\ar        Hardcore\\a0\nGain 2x exp, but disable emergency warp. If hull strength reaches zero, the ship is permanently lost.",Globals.gHalfFullScreenWidth,Globals.gHalfFullScreenHeight, 10,0,0);							
			if (Globals.gMTouch.FindCurrentDown(rx,ry,w,h) != 0)
				SaveSlots.DisplayInfoBox(rx, ry + 64, w, h, 1);
			else
				SaveSlots.DisplayInfoBox(rx, ry + 64, w, h, 0);
			
			Font.Append("Hardcore");
			Font.DisplayText(1.0f, 1, rx+64, YOffset-70+40, 0xFFFFFFFF, 0);
			
			if (StartGame != 0)
			{
				Globals.SetRenderScreen(8);			
				
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Active = 1;
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Race = Globals.gRaceSelected;
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Ship = Globals.gRaceSelected*3;
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Level = 0;
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Influence = 0;
				Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_HardCore = 0;
				
				Globals.Reset();
				
				Globals.gPlayer.m_Index = Globals.gSaveSlots.m_SaveSlots[Globals.gSaveSlot].m_Ship;			
				Globals.gPlayer.SetUnitIndex(Globals.gPlayer.m_Index);
								
				Globals.gActivity.SaveGame(Globals.gSaveSlot);
				Globals.gActivity.SaveSlots();
			}
			
			if (Globals.gMTouch.FindCurrentReleasedMoving(Globals.gFullScreenWidth-128,0,128,64) != null)			
			{
				Globals.SetRenderScreen(6);
			}
			
			if (Globals.gMTouch.FindCurrentDown(Globals.gFullScreenWidth-128,0,128,64) != 0)
				SaveSlots.DisplayInfoBox(Globals.gFullScreenWidth-128, 64, 128, 64, 1);
			else
				SaveSlots.DisplayInfoBox(Globals.gFullScreenWidth-128, 64, 128, 64, 0);
			
			Font.Append("Back");
			Font.DisplayText(1.0f, 1, Globals.gFullScreenWidth-128+64, 40, 0xFFFFFFFF, 0);
						
			Globals.gGraphics.RenderTextBuffered();	
			
			Globals.gConfirm.Render();	
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.FindCurrentReleasedStill(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			Globals.gMTouch.ClearProcessed();
	  }	
	}
	
	void RaceSelectScreenUpdate()
	{
		int i1;
		int rx,ry;
		
	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);											

			Font.Append("Select Race");
			Font.DisplayText(1.0f, 1, Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight+234+32-Globals.AD_OFFSET+20, 0xFFFFFFFF, 0);
			
			int Pressed = -1;
			for (i1=0;i1<6;i1++)
			{
				rx=0;
				ry=Globals.gHalfFullScreenHeight+234+32-i1*68-Globals.AD_OFFSET;
				if (Globals.gMTouch.FindCurrentReleasedMoving(rx,ry-70,Globals.gFullScreenWidth,70) != null)			
				{
					Globals.gRaceSelected = i1;
					Globals.SetRenderScreen(7);
					Globals.gInterfaceScreenY[0]=0;					
					Globals.gDestInterfaceScreenY[0]=0;					
					Pressed = i1;
				}
				if (Globals.gMTouch.FindCurrentDown(rx,ry-70,Globals.gFullScreenWidth,68) != 0)
					Pressed = i1;
			}
			
			for (i1=0;i1<6;i1++)
			{
				ry=Globals.gHalfFullScreenHeight+234+32-i1*68-Globals.AD_OFFSET;
				
				int Bright=0;
				if (Pressed == i1)
					Bright = 1;
				SaveSlots.DisplayInfoBox(0, ry, Globals.gFullScreenWidth, 70, Bright);																			
				
				int Ship = i1*3;
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, 5, ry-48-5, 48,48, 336*(Ship % 3),48*(Ship / 3),48,48,0xFFFFFFFF);
				switch (i1)
				{
				case 0:
					Font.Append("Terrans resemble ancient Earth People.");
					break;
				case 1:
					Font.Append("Vorgans can sense and control energy fields.");
					break;
				case 2:
					Font.Append("Drakken have plant-like adaptations.");
					break;
				case 3:
					Font.Append("Nomads are fierce warriors who are highly resistant to radiation.");
					break;
				case 4:
					Font.Append("The Eldred share a symbiotic bond with an alien insect.");
					break;
				case 5:
					Font.Append("The Scarab Unity is comprised of cyborgs:  half human, half machine.");
					break;
				}
				
				Font.DisplayText(1, 0, 5+51+1, ry-4, 0xFFFFFFFF, Globals.gFullScreenWidth-70);
			}
			
			if (Globals.gMTouch.FindCurrentReleasedMoving(Globals.gFullScreenWidth-128,0,128,64) != null)			
			{
				Globals.SetRenderScreen(5);
			}
			
			if (Globals.gMTouch.FindCurrentDown(Globals.gFullScreenWidth-128,0,128,64) != 0)
				SaveSlots.DisplayInfoBox(Globals.gFullScreenWidth-128, 64, 128, 62, 1);
			else
				SaveSlots.DisplayInfoBox(Globals.gFullScreenWidth-128, 64, 128, 62, 0);
			
			Font.Append("Back");
			Font.DisplayText(1.0f, 1, Globals.gFullScreenWidth-128+64, 40, 0xFFFFFFFF, 0);
						
			Globals.gGraphics.RenderTextBuffered();				
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.FindCurrentReleasedStill(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			Globals.gMTouch.ClearProcessed();
	  }	
	}
	
	void SaveSlotScreenUpdate()
	{		
		int i1;	
		int rx,ry;
	
	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);											

			Font.Append("Select Save Slot");
			Font.DisplayText(1.0f, 1, Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight+192+32-Globals.AD_OFFSET+20, 0xFFFFFFFF, 0);
			
			int Pressed = -1;
			for (i1=0;i1<Globals.MAX_SAVESLOTS;i1++)
			{
				rx=0;
				ry=Globals.gHalfFullScreenHeight+192+32-i1*64-Globals.AD_OFFSET;
				if (Globals.gSaveSlots.m_SaveSlots[i1].m_Active == 1 && Globals.gMTouch.FindCurrentLongPress(rx,ry-64,Globals.gFullScreenWidth,64) != null)				
					Globals.gConfirm.Add("Delete Slot?",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,9,i1,0);
				else if (Globals.gMTouch.FindCurrentReleasedMoving(rx,ry-64,Globals.gFullScreenWidth,64) != null)			
				{
					Globals.gSaveSlot = i1;
					if (Globals.gSaveSlots.m_SaveSlots[i1].m_Active == 1)
					{
						Globals.SetRenderScreen(0);
						Globals.Reset();
						Globals.gActivity.LoadSavedGame(i1);						
					}
					else
						Globals.SetRenderScreen(6);
				}
				if (Globals.gMTouch.FindCurrentDown(rx,ry-64,Globals.gFullScreenWidth,64) != 0)
					Pressed = i1;
			}
			
			for (i1=0;i1<Globals.MAX_SAVESLOTS;i1++)
			{
				ry=Globals.gHalfFullScreenHeight+192+32-i1*64-Globals.AD_OFFSET;			
				int Bright=0;
				if (Globals.gConfirm.m_Active == 1)
				{
					if (Globals.gConfirm.m_Command == 9 && Globals.gConfirm.m_CommandData == i1)
						Bright = 1;
				}
				if (Pressed == i1)
					Bright=1;
				
				Globals.gSaveSlots.DisplaySlot(i1,0,ry,Globals.gFullScreenWidth,64,Bright);
			}
									
			Globals.gGraphics.RenderTextBuffered();	
			
			Globals.gConfirm.Render();	
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.FindCurrentReleasedStill(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			Globals.gMTouch.ClearProcessed();
	  }	
	}
	
	void TitleScreenUpdate()
	{		
		float cx,cy,x,y;
		float scalefactor;
		int itemheight;
		int barheight;
		int item_padding;
		int top_padding;
		float x1;
		int ChangeLoadScreen;
		float Scale;

		if (Globals.gGraphics.m_Ready != 1 && Globals.gLoadState == Globals.gCurrentLoadState && Globals.gOrientation == Globals.gCurrentOrientation)
	  	{	  		 		
			if (Globals.gPlayWelcome==1)
			{
				Globals.gSoundManager.playSound(41);
				Globals.gPlayWelcome=0;
			}
			
			Scale = 1.0f;
			int ScreenHeight = Globals.gRealFullScreenHeight-Globals.AD_OFFSET;
			if (ScreenHeight < 512)
			{
				if (Globals.gTitleScreenState == 0 || Globals.gTitleScreenState == 3 || Globals.gTitleScreenState == 4)
					Scale = (float)ScreenHeight/512.0f;			
			}
			
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			cx = Globals.gFullScreenWidth/2;
			cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38;
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);												
			
			ChangeLoadScreen = -1;
			switch (Globals.gTitleScreenState)
			{
			case 0:						
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 13, Globals.ALPHA_OFF, 0, cx-256*Scale, cy-256*Scale,512*Scale,512*Scale,0,0,512,512,0xFFFFFFFF);
				
				if (Globals.RenderButton("Play", (int)cx-(int)(150*Scale)/2, (int)(cy-128*Scale), (int)(150*Scale), (int) (64*Scale), 1) == 1)
				{						
					Globals.gTitleScreenState = 1;
				}
				break;
			case 1:
			{
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, cx-256*Scale, cy-256*Scale,512*Scale,512*Scale,0,0,512,512,0xFFFFFFFF);
								
				int clickable=1;
				int LineCount;
				int Color;
				x=cx-64;
				y=64+cy+32+20;
				
				if (Globals.RenderButton("", (int)x-12, (int)y, 128+24, 64, 1) == 1)
				{
					Globals.Reset();
					Globals.gWave.m_Difficulty=0;
					Globals.gPlayer.SetUnitIndex(9);
					Globals.gPlayer.m_Credits = 250;
					Globals.gPlayer.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer.m_UT.m_WeaponSystemType[1] = -1;
					Globals.gPlayer.m_UT.m_WeaponSystemLevel[1] = -1;
					
					Globals.gPlayer2.m_Active = 1;
					Globals.gPlayer2.m_x=48;
					Globals.gPlayer2.SetUnitIndex(9);
					Globals.gPlayer2.m_Credits = 0;
					Globals.gPlayer2.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer2.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer2.m_UT.m_WeaponSystemType[1] = -1;
					Globals.gPlayer2.m_UT.m_WeaponSystemLevel[1] = -1;

					Globals.gLoadAlienTexture = 1;
					Globals.gTitleScreenState = 2;
				}
				
				if (Globals.gHighScores[0] > 0)
					LineCount=2;
				else
					LineCount=1;
				
				Color = 0xFFFFFFFF;
				if (clickable == 0)
					Color = 0xFF888888;

				Font.Append("Sector 1");
				Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10, Color, 0);
				if (Globals.gHighScores[0] > 0)
				{
					Font.Append("\n");
					Font.Append('\u000e');
					Font.Append("\\as");
					Font.Append(Globals.gHighScores[0]);
					Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10-6, Color, 0);
				}
				
				if (Globals.gLevelCompleted > 0)
					clickable = 1;
				else
					clickable = 0;
				
				x=cx-64;
				y=cy+32;
				if (Globals.RenderButton("", (int)x-12, (int)y, 128+24, 64, clickable) == 1)
				{
					Globals.Reset();
					Globals.gWave.m_Difficulty=1;
					Globals.gPlayer.SetUnitIndex(10);
					Globals.gPlayer.m_Credits = 500;
					Globals.gPlayer.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer.m_UpgradeIncinerator = 1;
					
					Globals.gPlayer2.m_x=48;
					Globals.gPlayer2.SetUnitIndex(10);
					Globals.gPlayer2.m_Credits = 500;
					Globals.gPlayer2.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer2.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer2.m_UpgradeIncinerator = 1;

					Globals.gLoadAlienTexture = 2;
					Globals.gTitleScreenState = 2;
				}
				
				if (Globals.gHighScores[1] > 0)
					LineCount=2;
				else
					LineCount=1;
				
				Color = 0xFFFFFFFF;
				if (clickable == 0)
					Color = 0xFF888888;

				Font.Append("Sector 2");
				Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10, Color, 0);
				if (Globals.gHighScores[1] > 0)
				{
					Font.Append("\n");
					Font.Append('\u000e');
					Font.Append("\\as");
					Font.Append(Globals.gHighScores[1]);
					Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10-6, Color, 0);					
				}
				
				if (Globals.gLevelCompleted > 1)
					clickable = 1;
				else
					clickable = 0;
				
				x=cx-64;
				y=32+cy-64-20;
				if (Globals.RenderButton("", (int)x-12, (int)y, 128+24, 64, clickable) == 1)
				{
					Globals.Reset();
					Globals.gWave.m_Difficulty=2;
					Globals.gPlayer.SetUnitIndex(11);
					Globals.gPlayer.m_Credits = 1000;
					Globals.gPlayer.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer.m_UpgradeAsteroidBlaster = 1;
					Globals.gPlayer.m_UpgradeIncinerator = 1;
					
					Globals.gPlayer2.m_Active = 1;
					Globals.gPlayer2.m_x=48;
					Globals.gPlayer2.SetUnitIndex(11);
					Globals.gPlayer2.m_Credits = 1000;
					Globals.gPlayer2.m_Hull = Globals.gPlayer.GetHullMax();
					Globals.gPlayer2.m_Shield = Globals.gPlayer.GetShieldMax();
					Globals.gPlayer2.m_UpgradeAsteroidBlaster = 1;
					Globals.gPlayer2.m_UpgradeIncinerator = 1;
					
					Globals.gLoadAlienTexture = 3;
					Globals.gTitleScreenState = 2;
				}
				
				if (Globals.gHighScores[2] > 0)
					LineCount=2;
				else
					LineCount=1;
				
				Color = 0xFFFFFFFF;
				if (clickable == 0)
					Color = 0xFF888888;

				Font.Append("Sector 3");
				Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10, Color, 0);
				if (Globals.gHighScores[2] > 0)
				{
					Font.Append("\n");
					Font.Append('\u000e');
					Font.Append("\\as");
					Font.Append(Globals.gHighScores[2]);
					Font.DisplayText(1.0f, 1, 64+x, y-32+6+(LineCount/2)*10-6, Color, 0);					
				}
				break;
			}
			case 2:
			{
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, cx-256*Scale, cy-256*Scale,512*Scale,512*Scale,0,0,512,512,0xFFFFFFFF);
								
				if (Globals.RenderButton("One Player", (int)cx-64, (int)cy+70, 128, 64, 1) == 1)
				{
					Globals.gNumPlayers=1;					
					Globals.gPlayer2.m_Spawn = 1;
					Globals.gRandomSynced.setSeed(System.currentTimeMillis());
					if (Globals.gWave.m_Difficulty == 0)
					{
						ChangeLoadScreen = 1;
						Globals.gTitleScreenState = 3;
					}
					else
					{
						Globals.gTitleScreenState = 0;						
						Globals.gWave.EnterSector();
						ChangeLoadScreen = 6;
					}
					Globals.gMTouch.Init();					
				}

				if (Globals.RenderButton("Two Player", (int)cx-64, (int)cy-6, 128, 64, 1) == 1)
				{
					Globals.gNumPlayers=2;
					Globals.gRandomSynced.setSeed(System.currentTimeMillis());
					if (Globals.gWave.m_Difficulty == 0)
					{
						ChangeLoadScreen = 1;
						Globals.gTitleScreenState = 3;
					}
					else
					{
						Globals.gCurrentOrientation=Globals.gOrientation;
						Globals.gOrientation=0;															
						Globals.gWave.EnterSector();
						ChangeLoadScreen = 6;
					}
					Globals.gMTouch.Init();					
				}
				break;
			}
			case 3:
			{
				float size = Globals.gFullScreenWidth*512/512.0f;
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 13, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET-64*Globals.GAMESCALE-size, size,size, 0,0,512,512, 0xFFFFFFFF);												
				
				if (Globals.gMTouch.FindCurrentReleased(0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight) != null)
				{
					Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3)+1);
					
					Globals.gTitleScreenState = 4;
				}
				break;
			}
			case 4:
			{
				float size = Globals.gFullScreenWidth*512/512.0f;
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET-64*Globals.GAMESCALE-size, size,size, 0,0,512,512, 0xFFFFFFFF);												
				SaveSlots.DisplayInfoBox(0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, (int)(64*Globals.GAMESCALE), 1);
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_KEY, 0, 12,  Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET+6, 48*Globals.GAMESCALE, 48*Globals.GAMESCALE, 0,144,48,48,0xFFFFFFFF);
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 2, Globals.ALPHA_ADD, (Globals.gTimer*5)%360, 0+4,  Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET-2, 64*Globals.GAMESCALE,64*Globals.GAMESCALE, 1,33,94,94,255,255,255,255);								
				
				Font.Append("Control");
				Font.DisplayText(Globals.GAMESCALE, 1, Globals.gFullScreenWidth/2, Globals.gFullScreenHeight-Globals.AD_OFFSET-10, 0xFFFFFFFF, 0);
								
				if (Button.Render2(0,(int)(Globals.gFullScreenWidth - 64*Globals.GAMESCALE+1), (int) (Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET+2), (int)(60*Globals.GAMESCALE), (int)(60*Globals.GAMESCALE), 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
				{
					Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3)+1);
					
					Globals.gTitleScreenState = 0;
										
					Globals.SetRenderScreen(0);
					Globals.gMTouch.Init();
					
					Globals.gWave.EnterSector();
					
					ChangeLoadScreen = 6;
				}
				break;		
			}
			case 5:
			{
				Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, cx-256*Scale, cy-256*Scale,512*Scale,512*Scale,0,0,512,512,0xFFFFFFFF);
				
				if (Globals.gNumPlayers == 2)
				{
					Font.Append("P1 ");
					if (Globals.gPlayer.m_Score >= Globals.gHighScores[Globals.gWave.m_Difficulty])
					{
						Font.Append('\u000e');
						Font.Append("\\as");
					}
					else
					{
						Font.Append('\r');
						Font.Append("\\a3");					
					}
						
					Font.Append(Globals.gPlayer.m_Score);
					Font.Append("\\a0\n");
					Font.Append("P2 ");
					if (Globals.gPlayer2.m_Score >= Globals.gHighScores[Globals.gWave.m_Difficulty])
					{
						Font.Append('\u000e');
						Font.Append("\\as");
					}
					else
					{
						Font.Append('\r');
						Font.Append("\\a3");					
					}						
					Font.Append(Globals.gPlayer2.m_Score);	
			
					Font.DisplayTextImmediate(1.0f, 0, Globals.gHalfFullScreenWidth-32, cy-256*Scale+200*Scale, 255, 255, 255, 255, 0);
					
					if (Globals.gMTouch.FindCurrentReleased(0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight) != null)
					{
						Globals.gTitleScreenState = 1;
						ChangeLoadScreen = 0;
					}
				}
				else
				{
					if (Globals.gPlayer.m_Score >= Globals.gHighScores[Globals.gWave.m_Difficulty])
					{
						Font.Append('\u000e');
						Font.Append("\\as");
					}
					else
					{
						Font.Append('\r');
						Font.Append("\\a3");					
					}
						
					Font.Append(Globals.gPlayer.m_Score);	
					Font.DisplayTextImmediate(1.0f, 1, Globals.gHalfFullScreenWidth, cy-256*Scale+200*Scale, 255, 255, 255, 255, 0);
					
					if (Globals.gMTouch.FindCurrentReleased(0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight) != null)
					{
						Globals.gSoundManager.playSound(Globals.gRandomSynced.nextInt(3)+1);					
						Globals.gTitleScreenState = 1;
						ChangeLoadScreen = 0;
					}
				}
				break;
			}
			}			
			
			scalefactor = Globals.gFullScreenWidth / (float)320;
			if (scalefactor > 1.5f)
				scalefactor=1.5f;
			
			barheight = (int)(76 * scalefactor);
			item_padding = (int)(3 * scalefactor);
			itemheight = (int)(68 * scalefactor);
			top_padding = (barheight - itemheight) / 2;
			
			x = item_padding;
			y = 0 - top_padding - itemheight;
			x1 = itemheight;
						
			SaveSlots.DisplayInfoBox(0, Globals.gFullScreenHeight, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0);
			
			Notifications.Render();				
			
			Globals.gGraphics.RenderTextBuffered();
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();			
			Globals.gGraphics.m_Ready=1;
			
			if (ChangeLoadScreen != -1)		
				Globals.gLoadState=ChangeLoadScreen;
			
			Globals.gMTouch.ClearProcessed();
	  }	
	}
	
	void AchievementScreenUpdate()
	{		
		if (Globals.gGraphics.m_Ready != 1 && Globals.gLoadState == Globals.gCurrentLoadState)
	  	{	  		
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			float size = Globals.gFullScreenWidth*512/512.0f;
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 14, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET-64*Globals.GAMESCALE-size,size,size, 0,0,512,512, 0xFFFFFFFF);
			Globals.gAchievements.RenderInterface();
			Globals.gGraphics.RenderTextBuffered();
			SaveSlots.DisplayInfoBox(0, Globals.gFullScreenHeight, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0);
			SaveSlots.DisplayInfoBox(0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, (int)(64*Globals.GAMESCALE), 1);									
			
			Font.Append("Missions");
			Font.DisplayTextImmediate(Globals.GAMESCALE,1, Globals.gHalfFullScreenWidth,Globals.gFullScreenHeight-10-Globals.AD_OFFSET,0xFFFFFFFF,0);
			
			if (Button.Render2(0,(int)(Globals.gFullScreenWidth - 64*Globals.GAMESCALE+1), (int) (Globals.gFullScreenHeight-64*Globals.GAMESCALE-Globals.AD_OFFSET+2), (int)(60*Globals.GAMESCALE), (int)(60*Globals.GAMESCALE), 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				Globals.gChangeLoadScreen=Globals.gReturnLoadState;
			}
			
			Notifications.Render();
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();
			
			if (Globals.gChangeLoadScreen != -1)
			{
				Globals.gLoadState = Globals.gChangeLoadScreen;
				Globals.SetRenderScreen(Globals.gReturnRenderScreen);
				Globals.gChangeLoadScreen = -1;
			}
	  }		
	}
	
	void IntroScreenUpdate()
	{
		float cx,cy;
	
	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			cx = Globals.gFullScreenWidth/2;
			cy = Globals.gFullScreenHeight/2;
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 0xFF000000);											

			Globals.gGraphics.DrawSpriteBuffered(0, 3, 11, Globals.ALPHA_OFF, 0, cx-256,cy-256,512,512,0,0,512,512,0xFFFFFFFF);

			Globals.gGraphics.RenderTextBuffered();			
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			Globals.gGraphics.m_Ready=1; 
			
			if (Globals.gMTouch.FindCurrentReleased(0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight) != null)
				Globals.SetRenderScreen(0);
			
			Globals.gMTouch.ClearProcessed();
	  }	
	}
	
	void ShipScreenUpdate()
	{
		int i;
		int XOffset,YOffset,ItemSize;
		int YOffset1,YOffset2;
		int Equipped;
		int Color;
		int YSize;
	  	if (Globals.gGraphics.m_Ready != 1)
	  	{
	  		Globals.gInterfaceScreenX=0;
	  		Globals.gMTouch.GetCurrentDown();
	  		Globals.gMTouch.SetProcessed();
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight-64-Globals.AD_OFFSET);
						
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight, 0, 0, 1,1, 6, 24, 38, 255);								
			
			XOffset=(int)-Globals.gInterfaceScreenX;
			YOffset=(int) (Globals.gFullScreenHeight-Globals.gInterfaceScreenY[0]);
			YOffset-=4;
			YOffset1=YOffset-Globals.AD_OFFSET;
			
			if (Button.Render2(0xFFFFFFFF,XOffset+Globals.gFullScreenWidth - 70, YOffset1-128 - 16, 64, 64, 256, 416, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
			{
				Globals.gConfirm.Add("Warp Home?",Globals.gFullScreenWidth / 2, Globals.gFullScreenHeight / 2,7,0,0);
			}
			
			Font.Append("\\a5        ");
			Font.Append(Globals.gPlayer.m_UT.m_Name);
			Font.Append("\n        Level: ");
			Font.Append(Globals.gPlayer.m_Level+1);
			Font.Append("\n        ");
			Font.Append("\\a0");
			Font.Append('\u0002');
			Font.Append("\\a5");
			Font.Append(Globals.gPlayer.m_Exp);
			Font.Append("/");
			Font.Append(Globals.gPlayerTable.m_Exp[Globals.gPlayer.m_Level+1]);
			Font.Append("\\a0\n        ");
			Font.Append('\u0003');
			Font.Append("\\a6");
			Font.Append(Globals.gPlayer.m_Credits);
			Font.Append("\\a0\n        ");
			Font.Append('\u0001');
			Font.Append("\\a5");
			Font.Append(Globals.gPlayer.m_Influence);
			Font.Append("\nShield: ");
			Font.Append(Globals.gPlayer.m_Shield);
			Font.Append("/");
			Font.Append(Globals.gPlayer.GetShieldMax());
			Font.Append("\nHull: ");
			Font.Append(Globals.gPlayer.m_Hull);
			Font.Append("/");
			Font.Append(Globals.gPlayer.GetHullMax());
			Font.Append("\nEnergy: ");
			Font.Append(Globals.gPlayer.m_Energy);
			Font.Append("/");
			Font.Append(Globals.gPlayer.GetEnergyMax());														
			if (Globals.gPlayer.m_InterfaceStatExpandFlag == 1)
			{
				Font.Append("\nShield Regen: ");
				Font.Append(Globals.gPlayer.GetShieldRegen());
				Font.Append("\nOShield Regen: ");
				Font.Append(Globals.gPlayer.GetOShieldRegen());
				Font.Append("\nHull Regen: ");
				Font.Append(Globals.gPlayer.GetHullRegen());
				Font.Append("\nOHull Regen: ");
				Font.Append(Globals.gPlayer.GetOHullRegen());
				Font.Append("\nEnergy Regen: ");
				Font.Append(Globals.gPlayer.GetEnergyRegen());
				Font.Append("\nOEnergy Regen: ");
				Font.Append(Globals.gPlayer.GetOEnergyRegen());
				Font.Append("\nArmor: ");
				Font.Append(Globals.gPlayer.GetArmor());
				Font.Append("\nSpeed: ");
				Font.Append((int)Globals.gPlayer.GetMaxSpeed());
				Font.Append("\nDamage: ");
				Font.Append(Globals.gPlayer.GetDamageMin());
				Font.Append("-");
				Font.Append(Globals.gPlayer.GetDamageMax());				
				Font.Append("\nAttack Rate: ");
				Font.Append(Globals.gPlayer.GetWeaponSystemCooldownRate(0));
				Font.Append("\nRange: ");
				Font.Append((int)Globals.gPlayer.GetWeaponSystemRange());					
				Font.Append("\nShield Steal: ");
				Font.Append((int)(Globals.gPlayer.GetShieldSteal()*100));
				Font.Append("%");
				Font.Append("\nHull Steal: ");
				Font.Append((int)(Globals.gPlayer.GetHullSteal()*100));
				Font.Append("%");
				Font.Append("\nEnergy Steal: ");
				Font.Append((int)(Globals.gPlayer.GetEnergySteal()*100));
				Font.Append("%");								
				Font.Append("\nCritical Chance: ");
				Font.Append(Globals.gPlayer.GetCritChance());
				Font.Append("%");
				Font.Append("\nCritical Damage: ");
				Font.Append((int)(Globals.gPlayer.GetCritDamagePercent() * 100));
				Font.Append("%");
				Font.Append("\nArmor Pierce: ");
				Font.Append(Globals.gPlayer.GetArmorPierce());
				Font.Append("\nBolt Res: ");
				Font.Append(Globals.gPlayer.GetBoltRes());
				Font.Append("\nMissile Res: ");
				Font.Append(Globals.gPlayer.GetMissileRes());
				Font.Append("\nLaser Res: ");
				Font.Append(Globals.gPlayer.GetLaserRes());				
				Font.Append("\nExp Bonus: ");
				Font.Append((int)(Globals.gPlayer.GetExpBonusPercent()*100));
				Font.Append("%");
				Font.Append("\nCredit Bonus: ");
				Font.Append((int)(Globals.gPlayer.GetCreditBonusPercent() * 100));
				Font.Append("%");
			}
			
			ItemSize=Font.DisplayText(1.0f,0,XOffset+6,YOffset1-64,255,255,255,255,0);
						
			Globals.gGraphics.DrawSpriteBuffered(0, 3, 0, Globals.ALPHA_OFF, 0, XOffset+3, YOffset1-64-64-6, 64,64, (Globals.gPlayer.m_Index % 3)*336,(Globals.gPlayer.m_Index / 3)*48,48,48,0xFFFFFFFF);						
			
			ItemSize+=64;			
			
			YOffset2=YOffset1-ItemSize;
			YOffset2-=10;
			ItemSize+=14;
			
			ItemSize +=Globals.AD_OFFSET;
			
			if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,YOffset2,Globals.gFullScreenWidth,ItemSize - 64) != null)			
			{				
				Globals.gPlayer.m_InterfaceStatExpandFlag=(Globals.gPlayer.m_InterfaceStatExpandFlag+1)%2;				
			}
			//Display items
			for (i=0;i<Globals.MAX_ITEM_TYPES;i++)
			{
				Equipped=Globals.gPlayer.m_Items.m_Equipped[i];
				
				if (Globals.gPlayer.m_InterfaceItemExpandFlag[i] != 0)
				{
					int j;
					int Bright;
					int equipped;
					for (j=0;j<Globals.MAX_ITEMS;j++)
					{						
						if (Globals.gPlayer.m_Items.m_Items[i][j].m_Active != 0 || j == 0)
						{
							equipped=0;
							Bright=0;
							Color=Font.GetColor(9, 36, 57, 255);
							Color = 0xFFFFFFFF;
							
							if (Equipped == j)
								equipped=1;
							
							if (Globals.gConfirm.m_Active == 1)
							{
								if (Globals.gConfirm.m_Command == 1 && Globals.gConfirm.m_CommandData == i && Globals.gConfirm.m_CommandData2 == j)
									Bright=1;
							}
							
							int inum=-1;
							if (j == 0)
								inum = Globals.gPlayer.m_Items.GetCount(i);
							YSize = Globals.gPlayer.m_Items.m_Items[i][j].DisplayInfo(XOffset,YOffset2,null,Color,108,equipped,Bright, inum)+1;
							if (Globals.gPlayer.m_Items.m_Items[i][j].m_Active == 1)
							{									
								if (Button.RenderCheck(0, XOffset, YOffset2-32-6-64, 64, 96, XOffset+7, YOffset2-32-6-64, 64, 32, 256,416,64,32,0xFFFFFFFF, 0xFFFFFFFF) == 1)
								{
									Globals.gConfirm.Add("Eject?",Globals.gFullScreenWidth / 2,Globals.gFullScreenHeight / 2,1,i,j);
								}
							}
							
							if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,YOffset2-YSize,Globals.gFullScreenWidth,YSize) != null)
							{										
								Globals.gPlayer.m_InterfaceItemExpandFlag[i]=0;
								Globals.gPlayer.m_Items.Equip(i, j);
							}
							
							ItemSize += YSize;
							YOffset2 -= YSize;	
						}
					}
					for (j=0;j<Globals.MAX_ITEMS;j++)
					{						
						if (Globals.gPlayer.m_Items.m_Items[i][j].m_Active != 1)
						{
							Color=Font.GetColor(9, 36, 57, 255);
							YSize = Item.DisplayInfoBox(i,XOffset,YOffset2,Globals.gFullScreenWidth,32,Color);
							
							if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,YOffset2-YSize,Globals.gFullScreenWidth,YSize) != null)
								Globals.gPlayer.m_InterfaceItemExpandFlag[i]=0;					
							
							ItemSize += YSize;
							YOffset2 -= YSize;																
						}
					}							
				}
				else
				{
					Color=Font.GetColor(36, 75, 111, 255);
					Color = 0xFFFFFFFF;
					
					if (Equipped == -1)
						YSize = Item.DisplayInfoBox(i,XOffset,YOffset2,Globals.gFullScreenWidth,108,Color);
					else
					{
						int inum = Globals.gPlayer.m_Items.GetCount(i);
						YSize = Globals.gPlayer.m_Items.m_Items[i][Globals.gPlayer.m_Items.m_Equipped[i]].DisplayInfo(XOffset,YOffset2,null,Color,108,1,0, inum)+1;							
					}
					
					if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,YOffset2-YSize,Globals.gFullScreenWidth,YSize) != null)
					{
						Globals.gPlayer.m_InterfaceItemExpandFlag[i]=1;
						Globals.gDestInterfaceScreenY[0]=-ItemSize+64+Globals.AD_OFFSET;						
						ItemSize += YSize*5;
					}					
					
					ItemSize += YSize;
					YOffset2 -= YSize;																
				}
					
				ItemSize += 16;
				YOffset2 -= 16;
			}			
			
			//display upgrades
			int Count=0;
			for (i=0;i<24;i++)
			{
				if (Count % 2 == 0)
					Color = Font.GetColor(9, 36, 57, 255);
				else
					Color = Font.GetColor(36, 75, 111, 255);
				
				if (Globals.gPlayer.m_Comps[i] > 0)
				{
					//display player components
					YSize=Comps.DisplayInfo(i, XOffset, YOffset2, Color,54);
					YOffset2-=YSize;
					ItemSize+=YSize;
					Count++;					
				}
			}					
			
			YSize=Globals.gPowerPuzzle.Render(XOffset,YOffset2);
			YOffset2-=YSize;
			ItemSize+=YSize;
			
			if (Globals.gPlayer.m_InterfaceStatExpandFlag == 1)
			{
				YSize = Globals.gMaze.Render(XOffset, YOffset2);
				YOffset2 -= YSize;
				ItemSize += YSize;
			}
			
			YOffset2-=10;
			ItemSize+=10;			
			YSize=Globals.gConnectionPuzzle.Render(XOffset,YOffset2);
			YOffset2-=YSize;
			ItemSize+=YSize;
			
			YOffset2-=10;
			ItemSize+=10;			
			YSize=Globals.gIslandPuzzle.Render(XOffset,YOffset2);
			YOffset2-=YSize;
			ItemSize+=YSize;
			
			YOffset2-=10;
			ItemSize+=10;			
			YSize=Globals.gLightUpPuzzle.Render(XOffset,YOffset2);
			YOffset2-=YSize;
			ItemSize+=YSize;
			
			Globals.gScrollYLimit[0]=ItemSize;
			
			int dif = Globals.gScrollYLimit[0];
			dif -= Globals.gFullScreenHeight;
			if (dif < 0)
				dif = 0;
			if (Globals.gDestInterfaceScreenY[0] < -dif)
				Globals.gDestInterfaceScreenY[0]=-dif;
			if (Globals.gDestInterfaceScreenY[0] > 0)
				Globals.gDestInterfaceScreenY[0]=0;
			
			Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
			
			if (Globals.gMTouch.FindCurrentReleasedStill(XOffset,Globals.gFullScreenHeight-64-Globals.AD_OFFSET,Globals.gFullScreenWidth-64,64) != null)
			{
				Globals.gIslandPuzzle.m_CurrentMap++;
				if (Globals.gIslandPuzzle.m_CurrentMap==5)
				{
					Globals.gIslandPuzzle.m_CurrentMap=0;
					Globals.gIslandPuzzle.m_CurrentSize=(Globals.gIslandPuzzle.m_CurrentSize+1)%3;					
				}
				Globals.gIslandPuzzle.GeneratePuzzle();
				
				Globals.gLightUpPuzzle.m_CurrentMap++;
				if (Globals.gLightUpPuzzle.m_CurrentMap==3)
				{
					Globals.gLightUpPuzzle.m_CurrentMap=0;
					Globals.gLightUpPuzzle.m_CurrentSize=(Globals.gLightUpPuzzle.m_CurrentSize+1)%2;
				}
				Globals.gLightUpPuzzle.GeneratePuzzle();
				
				Globals.gPowerPuzzle.GeneratePuzzle(10,7);
				Globals.gConnectionPuzzle.GeneratePuzzle(7,7);
			}
			if (Globals.gDestInterfaceScreenX < 0)
				Globals.gDestInterfaceScreenX=-Globals.gDestInterfaceScreenX*0.5f+Globals.gDestInterfaceScreenX;
			if (Globals.gDestInterfaceScreenX > Globals.gFullScreenWidth*3)
				Globals.gDestInterfaceScreenX=(Globals.gFullScreenWidth*3-Globals.gDestInterfaceScreenX)*0.5f+Globals.gDestInterfaceScreenX;			
												
			Globals.gGraphics.RenderTextBuffered(); 
			
			XOffset=(int)-Globals.gInterfaceScreenX;
			
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, XOffset, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, Globals.gFullScreenWidth, 64, 0, 0, 1,1, 0, 0, 0, 255);	
			Font.Append("Ship Screen");
			Font.DisplayTextImmediate(1.0f,1, Globals.gHalfFullScreenWidth+XOffset,Globals.gFullScreenHeight - 10 - Globals.AD_OFFSET,0xFFFFFFFF,0);						
			
			if (Button.Render2(0,Globals.gFullScreenWidth - 64, Globals.gFullScreenHeight-64-Globals.AD_OFFSET, 64, 64, 320, 448, 64, 64, 0xFFFFFFFF,0xFFFFFFFF) == 1)
				Globals.SetRenderScreen(0);
			Globals.gGraphics.DrawSpriteBuffered(0, 3, -1, Globals.ALPHA_OFF, 0, 0, Globals.gFullScreenHeight-Globals.AD_OFFSET, Globals.gFullScreenWidth, Globals.AD_OFFSET, 0, 0, 1,1, 6, 24, 38, 255);				
			
			Globals.gConfirm.Render();	
			
			Globals.gGraphics.PrepareRenderTextBuffered();
			Globals.gGraphics.PrepareRenderBuffered();
			
			float ix=Globals.gInterfaceScreenX;
			Globals.gInterfaceScreenX=((Globals.gDestInterfaceScreenX-Globals.gInterfaceScreenX)*0.15f)+Globals.gInterfaceScreenX;
			if (Math.abs(ix-Globals.gInterfaceScreenX) < 1)
			{
				if (Math.abs(Globals.gDestInterfaceScreenX-Globals.gInterfaceScreenX) < 1)
					Globals.gInterfaceScreenX=Globals.gDestInterfaceScreenX;
				else
				{
					if (Globals.gInterfaceScreenX > Globals.gDestInterfaceScreenX)
						Globals.gInterfaceScreenX-=1;
					else
						Globals.gInterfaceScreenX+=1;
				}
			}
			
			for (i=0;i<4;i++)
			{
				Globals.gInterfaceScreenY[i]=(Globals.gDestInterfaceScreenY[i]-Globals.gInterfaceScreenY[i])*0.15f+Globals.gInterfaceScreenY[i];
			}
			
			Globals.gGraphics.m_Ready=1; 
			Globals.gMTouch.ClearProcessed();
	  }
	}
	
	void Update()
	{		
		Globals.gSoundManager.Update();
		
		if (Globals.gProfile==2 && Globals.gFrameNumber==3600)
		{
			Debug.stopMethodTracing();
			Globals.gMenuPaused = 1;
		}
		
		m_Timer++;		
		
		if (Globals.gRendererReady == 0)
			Globals.gActiveTimer=100;
			
		boolean ActiveFlag=true;
		
		if (Globals.gActiveTimer > 0)
		{
			Globals.gActiveTimer--;
			ActiveFlag=true;
		}
		else
			ActiveFlag=false;
		Globals.gActiveTimer = 100;
		if (Globals.gQuit == 1)
		{
			Globals.gMenuPaused = 0;
			Globals.gLoadState = 0;
			Globals.gQuit = 0;
			Globals.Reset();					
			
			Globals.SetRenderScreen(4);
			Globals.gTitleScreenState = 0;
			
			if (Globals.gOrientation != Globals.gCurrentOrientation)
				Globals.gActivity.runOnUiThread(Globals.gOrientationCurrent);
		}
		else
		{
			Globals.gTimer++;			

			if (Globals.gPaused == 0 && Globals.gRendererReady == 1 && ActiveFlag == true)
			{
				// Touches released since the last update become queryable before the screen's SetProcessed
				Globals.gMTouch.Clear();
				switch (Globals.gRenderScreen)
				{
				case 0:
					Globals.gRenderDirection=0;
					Globals.gActiveTimer = 100;
					Globals.gMTouch.GetCurrentDown();
					Globals.gMTouch.SetProcessed();
					Globals.gMTouch.SetLimit(0, 0, Globals.gFullScreenWidth, Globals.gFullScreenHeight);
					
					GameUpdate();
					
					Globals.gMTouch.ClearProcessed();
					break;
				case 1:
					Globals.gInterfaceScreenX=0;				
					ShopUpdate();
					break;
				case 2:
					Globals.gInterfaceScreenX=0;				
					ShipScreenUpdate();
					break;
				case 3:
					PlanetUpdate();
					break;
				case 4:
					Globals.gGameStarted = 0;				
					Globals.gRenderDirection=0;
					Globals.gInterfaceScreenX=0;
					TitleScreenUpdate();
					break;
				case 6:
					Globals.gInterfaceScreenX=0;
					RaceSelectScreenUpdate();
					break;
				case 7:
					Globals.gInterfaceScreenX=0;
					RaceInfoScreenUpdate();
					break;
				case 8:
					Globals.gInterfaceScreenX=0;
					IntroScreenUpdate();
					break;
				case 5:
					Globals.gInterfaceScreenX=0;
					SaveSlotScreenUpdate();
					break;
				case 10:
					Globals.gInterfaceScreenX=0;
					SurvivalShopUpdate();
					break;
				case 11:
					Globals.gInterfaceScreenX=0;
					AchievementScreenUpdate();
					break;
				}
			}

			Globals.gMusic.Update();
			
			long CurrentTime = System.currentTimeMillis();				
			long ElapsedTime = CurrentTime - m_LastTime;
			
			long SleepTime = 33;		
			
			if (ElapsedTime > SleepTime)
				ElapsedTime = SleepTime;									
			if (ElapsedTime < 0)
				ElapsedTime=0;
				
			try {
					Thread.sleep(SleepTime - ElapsedTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
 			
			m_LastTime = System.currentTimeMillis();		
		}
	}
	
	@Override
	public void run() 
	{
		while (m_ThreadStopped == 0)
		{				
			Update();
		}
		
		m_ThreadExited=1;
	}
}
