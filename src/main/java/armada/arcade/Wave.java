package armada.arcade;

class Wave
{
	int m_Timer[]; //Current wave decreasing Timer, a second counter of -1 disables the timed level end
	Unit m_Unit;
	int m_UnitType[]; //Current wave unit type to spawn
	int m_UnitChance[]; //Chance of spawning the unit specified above
	int MAX_UNITTYPES;
	int m_TotalUnits; //Total number of units for this level
	int m_CurrentWave; //Current wave number
	int m_Difficulty;
	
	int m_KillCount;
	int m_IntroTimer;
	
	int m_VictoryTimer;
	int m_DeathTimer;
	
	int m_CloudR;
	int m_CloudG;
	int m_CloudB;
	
	float m_StationX;
	float m_StationY;
	int m_Planet;
	float m_PlanetSize;
	int m_Station;
	float m_StationSize;
	
	int m_WarpDirection;
	int m_WarpInTimer;
	
	int m_GameType;
	int m_StationHull;
	int m_StationHullMax;
	int m_StarbaseTimer;
	
	int m_WarpingOut;
	
	int m_BossLevel; //Boss enemy
	
	float m_EscortDestX;
	float m_EscortDestY;
	
	int m_TerranSaved;
	int m_TerranSavedTotal;
	int m_AlienCaptured;
	int m_AlienCapturedTotal;
	int m_AlienTexture1;
	int m_AlienTexture2;
	
	/**
	 * Wave Constructor
	 */
	Wave()
	{
		MAX_UNITTYPES=10;
		m_Timer=new int[2];
		m_UnitType=new int[MAX_UNITTYPES];
		m_UnitChance=new int[MAX_UNITTYPES];
		m_WarpInTimer=0;
		m_GameType=Globals.GAMETYPE_NORMAL;
		m_StationHull=0;
		m_StationHullMax=0;
		m_StarbaseTimer=0;
		Reset();
	}
	
	/**
	 * Reset the wave
	 */
	void Reset()
	{
		m_BossLevel=0;
		m_DeathTimer=0;
		m_IntroTimer=0;
		m_TotalUnits=25;
		m_Timer[0]=100;
		m_Timer[1]=100;
		for(int i=0; i<MAX_UNITTYPES; i++)
		{
			m_UnitType[i]=-1;
			m_UnitChance[i]=0;
		}
		m_CurrentWave=0;
		m_Difficulty=0;
		m_KillCount=0;
	
		m_VictoryTimer=0;
		m_DeathTimer=0;
		
		m_Planet=0;
		m_Station=0;
		m_PlanetSize=0;
		m_StationSize=0;
		
		m_WarpDirection=0;
		m_WarpInTimer=0;
		
		m_GameType=Globals.GAMETYPE_NORMAL;
		m_StationHull=0;
		m_StationHullMax=0;
		m_StarbaseTimer=0;
		
		m_WarpingOut=0;
		
		m_Unit=null;
		m_EscortDestX=0;
		m_EscortDestY=0;
		m_TerranSaved=0;
		m_TerranSavedTotal=20;
		m_AlienCaptured=0;
		m_AlienCapturedTotal=6;
	}

	/**
	 * Set up the wave, called right before the warp in
	 */
	void SetupWave()
	{
		Globals.gDestCameraX=0;
		Globals.gDestCameraY=0;
		Globals.gCameraX=0;
		Globals.gCameraY=0;
		Globals.gUnits.Reset();
		Globals.gGameItems.Reset();
		Globals.gShots.Reset();
		Globals.gEffects.Reset();
		
		Globals.gCloudOffsetX=Globals.gRandomSynced.nextInt(512);
		Globals.gCloudOffsetY=Globals.gRandomSynced.nextInt(512);
		
		m_VictoryTimer=0;
		m_DeathTimer=0;
		m_WarpInTimer=0;
		
		m_BossLevel=0;
		m_TerranSaved=0;
		m_AlienCaptured=0;
		
		if(m_CurrentWave==10)
			m_BossLevel=1;
		
		for(int i=0; i<MAX_UNITTYPES; i++)
		{
			m_UnitType[i]=-1;
			m_UnitChance[i]=0;
		}
		
		m_Planet=Globals.gRandomSynced.nextInt(9);
		m_Station=Globals.gRandomSynced.nextInt(13);
		if(m_Station==1 || m_Station==12)
			m_Station=Globals.gRandomSynced.nextInt(10)+2;
		if(Globals.gRandomSynced.nextInt(100)<50)
			m_Station=-1;
		m_PlanetSize=Globals.gRandomSynced.nextFloat()*0.25f+0.75f;
		m_StationSize=Globals.gRandomSynced.nextFloat()*0.5f+0.5f;
		int r=Globals.gRandomSynced.nextInt(360);
		float dis=Globals.gRandomSynced.nextFloat()*64+64;
		m_StationX=Globals.gAngleSlopeTableX[r]*dis;
		m_StationY=Globals.gAngleSlopeTableY[r]*dis;
		
		
		m_CloudR=Globals.gRandom.nextInt(206)+50;
		m_CloudG=Globals.gRandom.nextInt(206)+50;
		m_CloudB=Globals.gRandom.nextInt(206)+50;
		
		
		m_GameType=Globals.GAMETYPE_NORMAL;
		m_StationHull=0;
		m_StationHullMax=0;
		m_StarbaseTimer=0;
		Globals.MAPSIZE=1000;
		m_Unit=null;
		m_EscortDestX=0;
		m_EscortDestY=0;
		
		m_WarpingOut=0;
		
		Globals.gUniverseCenter.x=0;
		Globals.gUniverseCenter.y=0;
		
		m_Timer[1]=-1;
		int DifficultyOffset=11;
		switch(m_CurrentWave)
		{//Set up units and chance of spawning each
			case 0:{m_UnitType[0]=(600)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=100; m_Timer[0]=5400; m_Timer[1]=m_Timer[0];break;}
			case 1:{m_UnitType[0]=(601)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=65;	m_UnitType[1]=(602)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=35; m_Timer[0]=5400; m_Timer[1]=m_Timer[0];break;}
			case 2:
			{
				m_UnitType[0]=(603)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=45;	m_UnitType[1]=(601)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=35; m_UnitType[2]=(602)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=20; m_Timer[0]=5400; m_Timer[1]=m_Timer[0];
				if(Globals.gNumPlayers==2)
				{
					switch(Globals.gRandomSynced.nextInt(3))
					{
						case 0: m_GameType=Globals.GAMETYPE_RESCUE; break;
						case 1: m_GameType=Globals.GAMETYPE_ESCORT; break;
						case 2: m_GameType=Globals.GAMETYPE_CAPTURE; break;
					}
				}
				else
				{
					switch(Globals.gRandomSynced.nextInt(4))
					{
						case 0: m_GameType=Globals.GAMETYPE_RESCUE; break;
						case 1: m_GameType=Globals.GAMETYPE_STARBASEDEFENSE; break;
						case 2: m_GameType=Globals.GAMETYPE_ESCORT; break;
						case 3: m_GameType=Globals.GAMETYPE_CAPTURE; break;
					}
				}
				break;
			}
			case 3:{m_UnitType[0]=(604)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=200; m_UnitType[1]=(608)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=10; m_Timer[0]=5400; m_Timer[1]=m_Timer[0];break;}
			case 4:{m_UnitType[0]=(600)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=40;	m_UnitType[1]=(603)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=40; m_UnitType[2]=(601)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=20; m_Timer[0]=5400; m_Timer[1]=m_Timer[0];break;}
			case 5:{m_UnitType[0]=(605)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=80;	m_UnitType[1]=(604)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=20; m_Timer[0]=5400; m_Timer[1]=m_Timer[0]; m_GameType=Globals.GAMETYPE_MINIBOSS;break;}
			case 6:{m_UnitType[0]=(605)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=50;	m_UnitType[1]=(606)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=50; m_UnitType[2]=(608)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=1; m_Timer[0]=5400; m_Timer[1]=m_Timer[0]; break;}
			case 7:{m_UnitType[0]=(605)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=50;	m_UnitType[1]=(606)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=50; m_UnitType[2]=(607)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=50; m_Timer[0]=5400; m_Timer[1]=m_Timer[0]; break;}
			case 8:{m_UnitType[0]=(600)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=50;	m_UnitType[1]=(601)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=10; m_UnitType[2]=(602)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=50; m_UnitType[3]=(603)+(m_Difficulty*DifficultyOffset); m_UnitChance[3]=50; m_UnitType[4]=(604)+(m_Difficulty*DifficultyOffset); m_UnitChance[4]=10; m_UnitType[5]=(605)+(m_Difficulty*DifficultyOffset); m_UnitChance[5]=50; m_UnitType[6]=(606)+(m_Difficulty*DifficultyOffset); m_UnitChance[6]=50;
				m_UnitType[7]=(607)+(m_Difficulty*DifficultyOffset); m_UnitChance[7]=50;
				m_Timer[0]=5400; m_Timer[1]=m_Timer[0];
				if(Globals.gNumPlayers==2)
				{
					switch(Globals.gRandomSynced.nextInt(3))
					{
						case 0: m_GameType=Globals.GAMETYPE_RESCUE; break;
						case 1: m_GameType=Globals.GAMETYPE_ESCORT; break;
						case 2: m_GameType=Globals.GAMETYPE_CAPTURE; break;
					}
				}
				else
				{
					switch(Globals.gRandomSynced.nextInt(4))
					{
						case 0: m_GameType=Globals.GAMETYPE_RESCUE; break;
						case 1: m_GameType=Globals.GAMETYPE_STARBASEDEFENSE; break;
						case 2: m_GameType=Globals.GAMETYPE_ESCORT; break;
						case 3: m_GameType=Globals.GAMETYPE_CAPTURE; break;
					}
				}
				break;
			}
			case 9:{m_UnitType[0]=(608)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=75;	m_UnitType[1]=(604)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=5; m_UnitType[2]=(605)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=5; m_UnitType[3]=(606)+(m_Difficulty*DifficultyOffset);
				m_UnitChance[3]=5;
				m_UnitType[4]=(607)+(m_Difficulty*DifficultyOffset);
				m_UnitChance[4]=10; m_Timer[0]=5400; m_Timer[1]=m_Timer[0]; break;}
			case 10:{m_UnitType[0]=(604)+(m_Difficulty*DifficultyOffset);				m_UnitChance[0]=40;	m_UnitType[1]=(605)+(m_Difficulty*DifficultyOffset); m_UnitChance[1]=30; m_UnitType[2]=(606)+(m_Difficulty*DifficultyOffset);	m_UnitChance[2]=60; m_UnitType[3]=(607)+(m_Difficulty*DifficultyOffset); m_UnitChance[3]=70; m_Timer[0]=5400; m_Timer[1]=m_Timer[0]; break;}
			default:
			{
				for(int i=0; i<3; i++)
				{
					m_UnitType[i]=Globals.gRandomSynced.nextInt(7)+600;
					m_UnitChance[i]=33;
				}
				m_Timer[0]=5400; m_Timer[1]=m_Timer[0];
				break;
			}
		}
		
		m_TotalUnits=(m_Difficulty*10)+55+(m_CurrentWave*5);
		if(Globals.gNumPlayers==2)
		{
			m_TotalUnits+=20;
			if(m_TotalUnits>120)
				m_TotalUnits=120;
		}
		else
		{
			switch(m_Difficulty)
			{
				case 0:
				{
					if(m_TotalUnits>80)
						m_TotalUnits=80;
					break;
				}
				case 1:
				{
					if(m_TotalUnits>90)
						m_TotalUnits=90;
					break;
				}
				case 2:
				{
					if(m_TotalUnits>100)
						m_TotalUnits=100;
					break;
				}
			}
		}
		if(m_GameType==Globals.GAMETYPE_RESCUE)
		{
			m_Timer[1]=-1;
			m_CloudR=Globals.gRandom.nextInt(50)+0;
			m_CloudG=Globals.gRandom.nextInt(50)+0;
			m_CloudB=Globals.gRandom.nextInt(106)+150;
			
			m_Station=-1;
			m_Planet=-1;
		}
		if(m_GameType==Globals.GAMETYPE_STARBASEDEFENSE)
		{
			m_Timer[1]=-1;
			m_Planet=-1;
			m_StationSize=1.0f;
			m_StationX=0;
			m_StationY=0;
			m_Station=12;
			m_StationHull=5;
			m_StationHullMax=5;
			m_StarbaseTimer=0;
		}
		if(m_GameType==Globals.GAMETYPE_ESCORT)
		{
			m_Timer[1]=-1;
			Unit u=Globals.gUnits.Add(78,0,0,0);
			u.m_SpawnX=9000;
			u.m_SpawnY=9000;
			u.m_Team=0;
			u.m_Hull=50;
			u.m_Hull=(int)((float)u.m_Hull*u.m_UT.m_Hull*0.01f);
			u.m_HullMax=u.m_Hull;
			u.m_Shield=0;
			u.m_ScaleX=1;
			u.m_ScaleY=1;
			u.m_Level=m_CurrentWave;
			u.m_MissionID=13;
			u.m_MaxSpeed=2.5f;
			u.m_PushAmount=0.5f;
			u.m_AiType=0;
			u.m_AiType2=1;
			u.m_AttackFlag=0;
			u.m_RangeDeleteFlag=0;
			
			m_Unit=u;
			m_EscortDestX=u.m_SpawnX;
			m_EscortDestY=u.m_SpawnY;
			
			Globals.MAPSIZE=500;
		}
		if(m_GameType==Globals.GAMETYPE_CAPTURE)
		{
			Unit u=Globals.gUnits.Add(100,0,0,0);
			u.m_SpawnX=0;
			u.m_SpawnY=0;
			u.m_Team=0;
			u.m_Hull=50;
			u.m_Hull=(int)((float)u.m_Hull*u.m_UT.m_Hull*0.01f);
			u.m_HullMax=u.m_Hull;
			u.m_Shield=0;
			u.m_ScaleX=1;
			u.m_ScaleY=1;
			u.m_Level=m_CurrentWave;
			u.m_MissionID=20;
			u.m_MaxSpeed=2.5f;
			u.m_AiType=0;
			u.m_AiType2=0;
			u.m_Targetable=0;
			u.m_ImmuneTimer=1000000;
			u.m_RangeDeleteFlag=0;
			u.m_Buffs.AddBuff(u,0,10000,12,0,0);
			
			m_StationSize=1.0f;
			m_StationX=0;
			m_StationY=0;
			m_Station=1;
			m_StationHull=5;
			m_StationHullMax=5;
			m_StarbaseTimer=0;
			m_Planet=-1;
		}
		if(m_GameType==Globals.GAMETYPE_MINIBOSS)
		{
			//Keep only unit types sharing the first texture, the boss takes the first free slot
			int Texture=-1;
			int Index=0;
			for(int i=0; i<MAX_UNITTYPES; i++)
			{
				if(m_UnitType[i]!=-1)
				{
					if(Texture==-1)
					{ 
						Texture=Globals.gUnitTable[m_UnitType[i]].m_Texture;
					}
					if(Globals.gUnitTable[m_UnitType[i]].m_Texture!=Texture)
					{
						m_UnitType[i]=-1;
						m_UnitChance[i]=0;
						if(Index==0)
						{
							Index=i;
						}
					}
				}
				else
				{
					if(Index==0)
					{ 
						Index=i;
					}
				}
			}

			m_UnitType[Index]=(609)+(m_Difficulty*DifficultyOffset);
			m_UnitChance[Index]=0;
			GetAlienTextures();

			Unit u=Globals.gUnits.Add((609)+(m_Difficulty*DifficultyOffset),0,-500,500);
			u.m_Boss=1;
			u.m_SpawnX=0;
			u.m_SpawnY=0;
			u.m_AiType=2;
			u.m_AiType2=2;
			u.m_Hull=(m_Difficulty*700)+700;
			u.m_Hull=(int)((float)u.m_Hull*u.m_UT.m_Hull*0.01f);
			u.m_HullMax=u.m_Hull;
			u.m_Shield=0;
			u.m_ScaleX=1;
			u.m_ScaleY=1;
			u.m_Level=m_CurrentWave;
			m_TotalUnits=30;
			m_Timer[0]=5400; m_Timer[1]=m_Timer[0];
			u.m_RangeDeleteFlag=0;
			u.m_DeathSpawn=0;
		}
		if(m_BossLevel==1)
		{
			int Texture=-1;
			int Index=0;
			for(int i=0; i<MAX_UNITTYPES; i++)
			{
				if(m_UnitType[i]!=-1)
				{
					if(Texture==-1)
					{ 
						Texture=Globals.gUnitTable[m_UnitType[i]].m_Texture;
					}
					if(Globals.gUnitTable[m_UnitType[i]].m_Texture!=Texture)
					{
						m_UnitType[i]=-1;
						m_UnitChance[i]=0;
						if(Index==0)
						{
							Index=i;
						}
					}
				}
				else
				{
					if(Index==0)
					{ 
						Index=i;
					}
				}
			}

			m_UnitType[Index]=(610)+(m_Difficulty*DifficultyOffset);
			m_UnitChance[Index]=0;
			GetAlienTextures();

			Unit u=Globals.gUnits.Add((610)+(m_Difficulty*DifficultyOffset),0,500,500);
			u.m_Boss=1;
			u.m_SpawnX=0;
			u.m_SpawnY=0;
			u.m_AiType=2;
			u.m_AiType2=2;
			u.m_Hull=(m_Difficulty*2000)+1000;
			u.m_Hull=(int)((float)u.m_Hull*u.m_UT.m_Hull*0.01f);
			u.m_HullMax=u.m_Hull;
			u.m_Shield=0;
			u.m_ScaleX=1;
			u.m_ScaleY=1;
			u.m_Level=m_CurrentWave;
			u.m_RangeDeleteFlag=0;
			u.m_DeathSpawn=0;
			m_TotalUnits=30;
			m_Timer[0]=5400; m_Timer[1]=m_Timer[0];
		}
		
		if(Globals.gRandomSynced.nextInt(100)<100 && (m_GameType==Globals.GAMETYPE_NORMAL || m_GameType==Globals.GAMETYPE_MINIBOSS))
		{
			Unit u=Globals.gUnits.Add((72)+Globals.gRandomSynced.nextInt(6),0,0,0);
			u.m_SpawnX=0;
			u.m_SpawnY=0;
			u.m_Team=0;
			u.m_Hull=50;
			u.m_Hull=(int)((float)u.m_Hull*u.m_UT.m_Hull*0.01f);
			u.m_HullMax=u.m_Hull;
			u.m_Shield=0;
			u.m_ScaleX=1;
			u.m_ScaleY=1;
			u.m_Level=m_CurrentWave;
			u.m_MaxSpeed=4.0f;
			u.m_AiType=2;
			u.m_AiType2=3;
			u.m_AttackFlag=1;
			u.m_RangeDeleteFlag=0;
			u.m_PushAmount=1.5f;
			u.m_MissionID=55;
		}
		
		m_WarpDirection=Globals.gRandomSynced.nextInt(360);
		m_KillCount=0;
		m_IntroTimer=100;
		m_CurrentWave++;
		
		GetAlienTextures();
	}
	
	void GetAlienTextures()
	{
		m_AlienTexture1=0;
		m_AlienTexture2=0;
		for(int i=0; i<MAX_UNITTYPES; i++)
		{
			if(m_UnitType[i]!=-1)
			{
				int Texture=Globals.gUnitTable[m_UnitType[i]].m_Texture;
				if(m_AlienTexture1==0)
				{
					m_AlienTexture1=Texture;
				}
				else
				{
					if(m_AlienTexture1!=Texture)
					{
						m_AlienTexture2=Texture;
					}
				}
			}
		}
	}
	
	/**
	 * Update the wave, including the wave timer, wave state and player stats
	 */
	void Update()
	{
		if(m_GameType==Globals.GAMETYPE_STARBASEDEFENSE && m_KillCount>=Globals.STARBASE_KILLVICTORY && Globals.gWave.m_VictoryTimer==0 && Globals.gWave.m_DeathTimer==0)
		{
			Globals.gWave.WarpOut();
			Globals.gWave.m_VictoryTimer=240;
			Globals.gMusic.Fade(90);
			Globals.gMusic.PlayTrack(4);
		}

		if(m_GameType==Globals.GAMETYPE_ESCORT)
		{
			if(m_Unit!=null)
			{
				Globals.gUniverseCenter.x=m_Unit.m_x;
				Globals.gUniverseCenter.y=m_Unit.m_y;
				
				if(m_WarpInTimer>0)
					m_Unit.m_Speed=0;
				
				float sx=m_Unit.m_x-m_EscortDestX;
				float sy=m_Unit.m_y-m_EscortDestY;

				if((sx*sx)+(sy*sy)<100*100)
				{
					m_Unit.m_Speed=0;
					m_Unit.m_DestSpeed=0;
					if(m_WarpingOut==0)
					{
						Globals.gPlayer.m_Credits+=1000;
						Globals.gPlayer2.m_Credits+=1000;
						
						Globals.gWave.WarpOut();
						m_VictoryTimer=240;
						
						m_Unit.m_ImmuneTimer=1000;
						
						Globals.gMusic.Fade(90);
						Globals.gMusic.PlayTrack(4);
					}
				}
			}
			else
			{
				if(m_VictoryTimer==0)
				{
					Globals.gWave.WarpOut();
					m_VictoryTimer=240;
					
					Globals.gMusic.Fade(90);
					Globals.gMusic.PlayTrack(3);
				}
			}
		}
		
		m_StarbaseTimer++;
		if(m_WarpInTimer>0)
		{
			m_WarpInTimer--;
			if(m_WarpInTimer==0)
			{
				Globals.gSoundManager.playSound(30);
				Globals.gPlayer.m_Spawn=0;
				Globals.gEffects.AddEffectList(10,null,Globals.gPlayer.m_x,Globals.gPlayer.m_y);
				if(Globals.gNumPlayers==2)
				{
					Globals.gPlayer2.m_Spawn=0;
					Globals.gEffects.AddEffectList(10,null,Globals.gPlayer2.m_x,Globals.gPlayer2.m_y);
				}
			}
		}
		else
		{
			if(m_GameType==Globals.GAMETYPE_STARBASEDEFENSE)
			{
				float sx=24.0f-Globals.gPlayer.m_x;
				float sy=-24.0f-Globals.gPlayer.m_y;
				if((sx*sx)+(sy*sy)<3*3)
				{
					Globals.gPlayer.m_x=24.0f;
					Globals.gPlayer.m_y=-24.0f;
					m_Timer[0]-=30;
					if(m_Timer[0]<0)
						m_Timer[0]=0;
				}
				else
				{
					Globals.gPlayer.PointAt(sx, sy);
					Globals.gPlayer.m_DestSpeed=3.0f;
					Globals.gPlayer.m_DestMoveFacing=Point.GetAngle(sx, sy);
				}

				sx=-24.0f-Globals.gPlayer2.m_x;
				sy=24.0f-Globals.gPlayer2.m_y;
				if((sx*sx)+(sy*sy)<3*3)
				{
					Globals.gPlayer2.m_x=-24.0f;
					Globals.gPlayer2.m_y=24.0f;
				}
				else
				{
					Globals.gPlayer2.PointAt(sx, sy);
					Globals.gPlayer2.m_DestSpeed=3.0f;
					Globals.gPlayer2.m_DestMoveFacing=Point.GetAngle(sx, sy);
				}
			}
		}
		if(m_IntroTimer>0)
			m_IntroTimer--;
		
		if(m_DeathTimer>0)
		{
			m_DeathTimer--;
			if(m_DeathTimer==0)
			{
				m_DeathTimer=-1;
				ResetLevelStats();
				Globals.gMusic.Pause();
				Globals.gTitleScreenState=1;
				Globals.SetRenderScreen(4);
				Globals.gLoadState=0;
				if(Globals.gOrientation!=Globals.gCurrentOrientation)
					Globals.gActivity.runOnUiThread(Globals.gOrientationCurrent);
			}
		}
		else
		{
			if(m_BossLevel==1 && m_VictoryTimer==0)
			{
				if(Globals.gUnits.FindBoss()==null)
				{
					LevelCompleted();
					Globals.gAchievements.SectorCompleted(m_Difficulty);
					Globals.gMusic.Fade(90);
					Globals.gMusic.PlayTrack(4);
					Globals.gPlayer.m_Shield=Globals.gPlayer.GetShieldMax();
					Globals.gPlayer.m_Hull=Globals.gPlayer.GetHullMax();
					Globals.gPlayer2.m_Shield=Globals.gPlayer2.GetShieldMax();
					Globals.gPlayer2.m_Hull=Globals.gPlayer2.GetHullMax();
					Globals.gSoundManager.playSound(44);
					
					Globals.gPlayer.m_Score*=2;
					if(Globals.gPlayer.m_Score>Globals.gHighScores[Globals.gWave.m_Difficulty])
						Globals.gHighScores[Globals.gWave.m_Difficulty]=Globals.gPlayer.m_Score;
					if(Globals.gNumPlayers==2)
					{
						Globals.gPlayer2.m_Score*=2;
						if(Globals.gPlayer2.m_Score>Globals.gHighScores[Globals.gWave.m_Difficulty])
							Globals.gHighScores[Globals.gWave.m_Difficulty]=Globals.gPlayer2.m_Score;
					}

					m_VictoryTimer=240;
				}
			}
			if(m_Timer[0]>0)
			{
				if(m_VictoryTimer==0 && m_DeathTimer==0)
					m_Timer[0]--;
			}
			else
			{
				if(m_Timer[1]!=-1 && m_BossLevel==0 && m_VictoryTimer==0)
				{
					Globals.gWave.WarpOut();
					LevelCompleted();
					Globals.gMusic.Fade(130);
					m_VictoryTimer=150;
				}
			}
			if(m_VictoryTimer>0)
			{
				m_VictoryTimer--;
				if(m_VictoryTimer==0)
				{
					m_VictoryTimer=-1;
					
					if(Globals.gHighScores[m_Difficulty]<Globals.gPlayer.m_Score)
						Globals.gHighScores[m_Difficulty]=Globals.gPlayer.m_Score;
					if(Globals.gNumPlayers==2 && Globals.gHighScores[m_Difficulty]<Globals.gPlayer2.m_Score)
						Globals.gHighScores[m_Difficulty]=Globals.gPlayer2.m_Score;
					Globals.gPlayer.m_ImmuneTimer=0;
					if(Globals.gNumPlayers==2)
						Globals.gPlayer2.m_ImmuneTimer=0;

					if(m_BossLevel==1)
					{
						if(Globals.gLevelCompleted<Globals.gWave.m_Difficulty+1)
							Globals.gLevelCompleted=Globals.gWave.m_Difficulty+1;
						
						Globals.gTitleScreenState=5;
						Globals.gLoadState=m_Difficulty+2;
						Globals.gMTouch.SetDelay(60);
						Globals.SetRenderScreen(4);
						if(Globals.gOrientation!=Globals.gCurrentOrientation)
							Globals.gActivity.runOnUiThread(Globals.gOrientationCurrent);
					}
					else
					{
						Globals.SetRenderScreen(10);
						Globals.gLoadState=5;
					}
					
					Globals.gMTouch.Init();
					Globals.gConfirm.Reset();
					if(m_GameType==Globals.GAMETYPE_RESCUE)
					{
						Globals.gPlayer.m_Credits+=500;
						Globals.gPlayer2.m_Credits+=500;
					}
					if(m_GameType==Globals.GAMETYPE_STARBASEDEFENSE)
					{
						if(m_StationHull>=0)
						{
							Globals.gPlayer.m_Credits+=1000;
							Globals.gPlayer2.m_Credits+=1000;
						}
					}
					else if(m_GameType==Globals.GAMETYPE_CAPTURE)
					{
						if(m_AlienCaptured>=m_AlienCapturedTotal)
						{
							Globals.gPlayer.m_Credits+=1000;
							Globals.gPlayer2.m_Credits+=1000;
						}
					}
					else
					{
						Globals.gPlayer.m_Credits+=(Globals.gWave.m_KillCount/20)*100;
						Globals.gPlayer2.m_Credits+=(Globals.gWave.m_KillCount/20)*100;
					}
					Globals.gMusic.Pause();
				}
			}
		}
	}

	/**
	 * Render wave messages
	 */
	void Render(Player p)
	{
		float YOffset=32;
		float YOffset2=(Globals.gFullScreenHeight+16);
		float YMult=1;
		if(Globals.gNumPlayers==1 || Globals.gSplitScreen==1)
		{
			YMult=-1;
			YOffset2=0;
		}

		float Alpha=1;
		if(m_IntroTimer>0)
		{
			//Display Area Text
			switch(m_GameType)
			{
				case Globals.GAMETYPE_NORMAL:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);

					if(m_BossLevel==1)
						Font.Append("\n\\a2Primary Target");
					break;
				}
				case Globals.GAMETYPE_MINIBOSS:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);
					
					if(m_BossLevel==1)
						Font.Append("\n\\a2Primary Target");
					break;
				}
				case Globals.GAMETYPE_RESCUE:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);
					Font.Append("\n\\a2Rescue");
					break;
				}
				case Globals.GAMETYPE_STARBASEDEFENSE:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);
					Font.Append("\n\\a2Starbase Defense");
					break;
				}
				case Globals.GAMETYPE_ESCORT:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);
					Font.Append("\n\\a2Escort Mission");
					break;
				}
				case Globals.GAMETYPE_CAPTURE:
				{
					Font.Append("Area ");
					Font.Append(m_CurrentWave);
					Font.Append("\n\\a2Capture");
					break;
				}
			}
			
			Alpha=(float)m_IntroTimer/50.0f;
			
			if(Alpha>1)
				Alpha=1;
		}
		
		if(m_VictoryTimer>0)
		{
			if(m_BossLevel==1)
			{
				Font.Append("\\a3");
				switch(m_Difficulty)
				{
					case 0:
					{
						Font.Append("\nBrain Destroyed");
						break;
					}
					case 1:
					{
						Font.Append("\nHydra Destroyed");
						break;
					}
					case 2:
					{
						Font.Append("\nQueen Destroyed");
						break;
					}
				}
			}
			else if(m_GameType==Globals.GAMETYPE_RESCUE)
			{
				Font.Append("Rescue Completed\n");
				Font.Append("Bonus ");
				Font.Append('\u0003');
				Font.Append(500);
			}
			else if(m_GameType==Globals.GAMETYPE_CAPTURE)
			{
				if(m_AlienCaptured>=m_AlienCapturedTotal)
				{
					Font.Append("Research Completed\n");
					Font.Append("Bonus ");
					Font.Append('\u0003');
					Font.Append(1000);
				}
				else
				{
					Font.Append("Research Incomplete\n");
				}
			}
			else if(m_GameType==Globals.GAMETYPE_ESCORT)
			{
				if(m_Unit==null)
				{
					Font.Append("Cargo Destroyed");
				}
				else
				{
					Font.Append("Cargo Delivered\n");
					Font.Append("Bonus ");
					Font.Append('\u0003');
					Font.Append(1000);
				}
			}
			else if(m_GameType==Globals.GAMETYPE_STARBASEDEFENSE)
			{
				if(m_StationHull<0)
				{
					Font.Append("Starbase Destroyed");
				}
				else
				{
					Font.Append("Area Cleared\n");
					Font.Append("Bonus ");
					Font.Append('\u0003');
					Font.Append(1000);
				}
			}
			else
			{
				Font.Append("Area Cleared");
				if(Globals.gWave.m_KillCount>=20)
				{
					Font.Append("\nBounty  ");
					Font.Append('\u0003');
					Font.Append((Globals.gWave.m_KillCount/20)*100);
				}
			}
		}

		if(Globals.gRealFullScreenWidth<320)
		{
			YOffset2-=16;
		}
		Font.DisplayTextImmediate(1.0f,1,Globals.gHalfFullScreenWidth,YOffset2-(((Globals.gFullScreenHeight-YOffset)-20)*YMult),255,255,255,(int)(255*Alpha),0);
		
		float fade;

		if(m_VictoryTimer==-1 || (m_VictoryTimer>0 && m_VictoryTimer<60))
		{
			fade=1.0f-((float)m_VictoryTimer/60.0f);
			if(m_VictoryTimer==-1)
				fade=1;
			Globals.gGraphics.DrawSpriteBuffered(0,0,-1,Globals.ALPHA_KEY,0,0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight,0,0,1,1,0,0,0,(int)(255*fade));
		}
		
		if(m_DeathTimer==-1 || (m_DeathTimer>0 && m_DeathTimer<60))
		{
			fade=1.0f-((float)m_DeathTimer/60.0f);
			if(m_DeathTimer==-1)
				fade=1;
			Globals.gGraphics.DrawSpriteBuffered(0,0,-1,Globals.ALPHA_KEY,0,0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight,0,0,1,1,0,0,0,(int)(255*fade));
		}
		
		if(m_WarpInTimer>0 && m_WarpInTimer<60)
		{
			fade=m_WarpInTimer/60.0f;
			Globals.gGraphics.DrawSpriteBuffered(0,0,-1,Globals.ALPHA_KEY,0,0,0,Globals.gFullScreenWidth,Globals.gFullScreenHeight,0,0,1,1,0,0,0,(int)(255*fade));
		}
	}

	/**
	 * Returns a random unit ID, used to spawn units in battle
	 */
	int GetRandomUnit()
	{
		int i=400; //Default unit type
		int TotalChance=0;
		for(int i1=0; i1<MAX_UNITTYPES; i1++)
			TotalChance+=m_UnitChance[i1];
		
		if(TotalChance!=0)
		{
			int Chance=Globals.gRandomSynced.nextInt(TotalChance);
			int Total=0;
			for(int i1=0; i1<MAX_UNITTYPES; i1++)
			{
				Total+=m_UnitChance[i1];
				if(Chance<Total)
				{
					i=m_UnitType[i1];
					break;
				}
			}
		}
		return i;
	}
	
	/**
	 * Add to the player's score, doubled when the kill multiplier is 5 or more
	 */
	void AddScore(Player p,int score)
	{
		if(p!=null)
		{
			if(p.m_KillMult>=5)
				score*=2;

			p.m_Score+=score;
			p.m_LevelScore+=score;
			Globals.gAchievements.LevelScoreCompleted(p.m_LevelScore);
			Globals.gAchievements.SectorScoreCompleted(p.m_Score);

			if(p.m_Score>Globals.gHighScores[m_Difficulty])
				Globals.gHighScores[m_Difficulty]=p.m_Score;
		}
	}

	void ResetLevelStats()
	{
		Globals.gPlayer.m_LevelCredits=0;
		Globals.gPlayer2.m_LevelCredits=0;
		Globals.gPlayer.m_LevelBomb=0;
		Globals.gPlayer2.m_LevelBomb=0;
	}
	
	void LevelCompleted()
	{
		if(Globals.gWave.m_GameType==Globals.GAMETYPE_NORMAL || Globals.gWave.m_GameType==Globals.GAMETYPE_MINIBOSS)
		{
			if(Globals.gNumPlayers==2)
			{
				Globals.gPlayer.m_Transcendence++;
				Globals.gAchievements.TranscendenceCompleted(Globals.gPlayer.m_Transcendence);
				
				Globals.gPlayer2.m_Transcendence++;
				Globals.gAchievements.TranscendenceCompleted(Globals.gPlayer2.m_Transcendence);
				
				if(Globals.gPlayer.m_Transcendence==-1)
					Globals.gPlayer.m_Transcendence=0;
				if(Globals.gPlayer2.m_Transcendence==-1)
					Globals.gPlayer2.m_Transcendence=0;
				
				Globals.gAchievements.LevelLowScoreComplete(Globals.gPlayer.m_Score);
				Globals.gAchievements.LevelLowScoreComplete(Globals.gPlayer2.m_Score);
			}
			else
			{
				Globals.gPlayer.m_Transcendence++;
				Globals.gAchievements.TranscendenceCompleted(Globals.gPlayer.m_Transcendence);
				
				if(Globals.gPlayer.m_Transcendence==-1)
					Globals.gPlayer.m_Transcendence=0;

				Globals.gAchievements.LevelLowScoreComplete(Globals.gPlayer.m_Score);
			}
		}
		Globals.gPlayer.m_LevelCredits=0;
		Globals.gPlayer2.m_LevelCredits=0;
		Globals.gPlayer.m_LevelBomb=0;
		Globals.gPlayer2.m_LevelBomb=0;
		if(Globals.gWave.m_GameType==Globals.GAMETYPE_NORMAL || Globals.gWave.m_GameType==Globals.GAMETYPE_MINIBOSS)
			Globals.gAchievements.PacifismComplete(m_KillCount);
		Globals.gAchievements.Save();
	}

	void WarpOut()
	{
		m_WarpingOut=1;
		Globals.gSoundManager.playSound(30);
		if(Globals.gPlayer.m_Spawn==0)
			Globals.gEffects.AddEffectList(10,null,Globals.gPlayer.m_x,Globals.gPlayer.m_y);
		if(Globals.gPlayer2.m_Spawn==0)
			Globals.gEffects.AddEffectList(10,null,Globals.gPlayer2.m_x,Globals.gPlayer2.m_y);
	}
	
	void EnterSector()
	{
		Globals.gGameStarted=1;
		Globals.gSurvivalShopPlayer=0;
		Globals.gAchievements.ClearDisplyAchievement();
		int WarpDirection=m_WarpDirection;
		Globals.gWave.SetupWave();
		Globals.SetRenderScreen(0);
		
		Globals.gPlayer.m_LevelScore=0;
		Globals.gPlayer.m_x=Globals.gRandomSynced.nextInt(256)-128;
		Globals.gPlayer.m_y=Globals.gRandomSynced.nextInt(256)-128;
		Globals.gGraphics.GenerateStars();
		Globals.gGraphics.UpdateStars(Globals.gPlayer.m_x,Globals.gPlayer.m_y);
		Globals.gPlayer.m_DestFacing=WarpDirection;
		Globals.gPlayer.m_DestSpeed=0;
		Globals.gPlayer.m_Speed=0;
		int r=WarpDirection;
		Globals.gPlayer.m_Velocity.x=Globals.gAngleSlopeTableX[r]*10;
		Globals.gPlayer.m_Velocity.y=Globals.gAngleSlopeTableY[r]*10;

		Globals.gPlayer2.m_LevelScore=0;
		Globals.gPlayer2.m_x=Globals.gRandomSynced.nextInt(256)-128;
		Globals.gPlayer2.m_y=Globals.gRandomSynced.nextInt(256)-128;
		Globals.gPlayer2.m_DestFacing=WarpDirection;
		Globals.gPlayer2.m_DestSpeed=0;
		Globals.gPlayer2.m_Speed=0;
		Globals.gPlayer2.m_Velocity.x=Globals.gAngleSlopeTableX[r]*10;
		Globals.gPlayer2.m_Velocity.y=Globals.gAngleSlopeTableY[r]*10;

		if(Globals.gNumPlayers==2)
		{
			if(Globals.gPlayer.m_Spawn==1)
			{
				Globals.gPlayer.m_Spawn=0;
				Globals.gPlayer.m_Hull=1;
			}
			if(Globals.gPlayer2.m_Spawn==1)
			{
				Globals.gPlayer2.m_Spawn=0;
				Globals.gPlayer2.m_Hull=1;
			}
		}
		Globals.gDestCameraX=0;
		Globals.gDestCameraY=0;
		Globals.gCameraX=0;
		Globals.gCameraY=0;

		if(Globals.gWave.m_BossLevel==1)
			Globals.gSoundManager.playSound(43);

		Globals.gMTouch.Init();
		Globals.gCloudOffsetX=Globals.gRandomSynced.nextInt(512);
		Globals.gCloudOffsetY=Globals.gRandomSynced.nextInt(512);

		Globals.gMusic.PlayMusic((Globals.gWave.m_CurrentWave+Globals.gWave.m_Difficulty)%3);
		m_WarpInTimer=60;
		Globals.gPlayer.m_Spawn=1;
		Globals.gPlayer2.m_Spawn=1;

		Globals.gLoadFiles=3;
		System.gc();
	}
}
