/*
 * Manages a fixed pool of game units and the work that scans it: touch steering, per-unit updates,
 * camera follow, range culling and wave spawning, collision response, target queries and HUD
 * drawing. Slots 0 and 1 hold the two Player objects, which are also published through Globals.
 * Every other slot is a reusable Unit that Add activates and that Remove detaches from other units
 * and passes to Init. m_Count holds the number of active slots, and most scans take a snapshot of
 * it and stop once that many active units have been seen. Update runs ProcessTouch, then each
 * active unit's Update, then the camera step and DoGeneration. FindUnitTargets and
 * FindUnitTargetsScale fill the shared m_Targets buffer, so a caller must read it before the next
 * such call.
 */
package armada.arcade;

import android.util.FloatMath;

class Units
{
  /**
   * Fixed pool of MAX_UNITS slots, filled once in the constructor and never replaced, so each slot
   * index equals that unit's m_ID.
   */
  Unit  		m_Units[];
  /**
   * Number of active slots, including the two players. Add raises it, Remove lowers it, and the
   * scans below use it as their stop count.
   */
  int  			m_Count;
	/**
	 * How many entries the last FindUnitTargets or FindUnitTargetsScale call wrote into m_Targets.
	 */
	int 			m_TargetCount;
  /**
   * Scratch result buffer of 32 entries; both finders stop at 30, so the last two are never
   * written by them.
   */
  Unit				m_Targets[];			
  
  /**
   * Builds every unit object up front so gameplay only toggles slots and never allocates.
   */
  Units()
  {
  	m_Units = new Unit[Globals.MAX_UNITS];
  	m_Count = 0;
  	m_Targets = new Unit[32];


		// The players take the first two slots so that Globals.gPlayer and gPlayer2 can be cast
		// straight from m_Units[0] and m_Units[1].
		m_Units[0] = new Player();
		m_Units[1] = new Player();
		m_Units[0].m_ID = 0;
		m_Units[1].m_ID = 1;

  	for (int i = 2; i < Globals.MAX_UNITS; ++i)
  	{
			m_Units[i] = new Unit();
			m_Units[i].m_ID = i;
			// Only the generic slots get their buff holder pointed back at their own unit here.
			m_Units[i].m_Buffs.m_Target = m_Units[i];
			
  	}
		Globals.gPlayer = ((Player)m_Units[0]);
		Globals.gPlayer2 = ((Player)m_Units[1]);
		
  	// Starts at 2 so the two player slots count as occupied before any Add.
  	m_Count = 2;
  }
  
  /**
   * Removes every active non-player unit, leaving the two players in place.
   */
  void Reset()
  {
    // The snapshot is taken before the loop because Remove lowers m_Count mid-scan; reading the
    // live value would end the scan early.
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{    		
				if (AiUnit.m_Type != Globals.UNIT_PLAYER)
				{
					// Count rises only for removed units, so the players do not use up the stop
					// count and the scan reaches every non-player.
					Count++;
					Remove( AiUnit );		
				}
    	}
    }
  }
    
  /**
   * Calls SetFinalScale on every active unit, stopping after m_Count active slots have been
   * visited.
   */
  void SetFinalScales()
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
    		Count++;
    		AiUnit.SetFinalScale();
    	}
    }
  }
  
  /**
   * Pulls every mobile unit owned by Owner to a point one unit to the right of the owner.
   */
  void WarpOwned(Unit Owner)
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
				// Units whose table max speed is 0 stay where they are.
				if ((AiUnit.m_Owner == Owner) && (AiUnit.m_UT.m_MaxSpeed != 0))
				{
					AiUnit.m_x = AiUnit.m_Owner.m_x + 1;
					AiUnit.m_y = AiUnit.m_Owner.m_y;
				}
				Count++;
				
    	}
    }
  }
  
  /**
   * Takes the first slot whose m_Active is not 1, sets its level, index and start position, and
   * returns it. It returns null when m_Count has reached MAX_UNITS or no free slot is found.
   */
  public Unit Add( int Index, int Level, float x, float y )
  {
  	// Capacity is checked against m_Count, which already includes the two player slots.
  	if (m_Count >= Globals.MAX_UNITS)	return null;
  	
  	for (Unit AiUnit : m_Units)
  	{
  		// Only the value 1 marks a slot as taken here; any other value lets the slot be reused.
  		if (AiUnit.m_Active==1) continue;

  		AiUnit.m_Level = Level;
  		AiUnit.m_Index = Index;
  		// Called before m_UT is read below, when the texture is copied.
  		AiUnit.SetUnitIndex(Index);
  		AiUnit.m_Active = 1;
  		AiUnit.m_x = x;
  		AiUnit.m_y = y;
  		// The spawn point starts at the creation position; DoGeneration later moves it for spawned
  		// units.
  		AiUnit.m_SpawnX = x;
  		AiUnit.m_SpawnY = y;
  		AiUnit.m_Texture = AiUnit.m_UT.m_Texture;

  		// Texture values of 100 or more that match one of the wave's two alien textures are folded
  		// to 17 or 18, the values Render draws in its first two passes.
  		if (AiUnit.m_Texture >= 100)
  		{
  			if (AiUnit.m_Texture == Globals.gWave.m_AlienTexture1)
  			{
  				AiUnit.m_Texture = 17;
  			}
  			else if (AiUnit.m_Texture == Globals.gWave.m_AlienTexture2)
  			{
  				AiUnit.m_Texture = 18;
  			}
  		}
  		
  		m_Count++;
  		
  		// Computed last, after the unit index is set, so it reflects the new unit type.
  		AiUnit.m_Asteroid = AiUnit.IsAsteroid();

  		return AiUnit;
  	}
  	
		return null;
  }
  
  
  /**
   * Removes every active unit whose shop type equals Type.
   */
  void RemoveShopType( int Type )
  {
    int TotalCount = m_Count;
    int Count = 0;    
    
    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
				if (AiUnit.m_ShopType == Type)
				{
					Remove(AiUnit);
				}

				Count++;
    	}
    }
  }
  
  /**
   * Detaches a unit from all holders of references to it, then returns the slot to the pool. The
   * caller must pass an active unit, because m_Count is lowered every time.
   */
  public void Remove( Unit unit )
  {
		// ClearTarget also removes units owned by this one, so removing an owner cascades down its
		// whole ownership chain.
		ClearTarget( unit );
		                      		
  	Globals.gEffects.ClearTarget( unit );
  	Globals.gShots.ClearTarget( unit );

  	if (Globals.gWave.m_Unit == unit) Globals.gWave.m_Unit = null;

  	// Init runs only after every reference is cleared, so no other unit keeps pointing at the
  	// reset slot.
  	unit.Init();
		m_Count--;
  }      
  
  /**
   * Removes the units owned by Owner whose index equals Index, spawning effect EffectType at each
   * one's position.
   */
  void RemoveOwned(Unit Owner, int Index, int EffectType)
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{ 
    		Count++;

				if ((AiUnit.m_Owner == Owner) && (AiUnit.m_Index == Index))
				{
		  		// The effect is added before Remove so it uses the unit's position before Init
		  		// runs.
		  		Globals.gEffects.AddEffectList( EffectType, null, AiUnit.m_x, AiUnit.m_y );
					Remove(AiUnit);
				}
    	}
    }
  }
  
  /**
   * Removes every active unit whose mission ID equals ID.
   */
  void RemoveMissionID( int ID )
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{    		
				if (AiUnit.m_MissionID == ID)
				{
					Remove(AiUnit);
				}
				Count++;
    	}
    }
  }
  
  /**
   * Returns the first active unit in slot order with the given mission ID, or null if there is
   * none.
   */
  Unit FindMissionID(int ID)
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
    		Count++;

				if (AiUnit.m_MissionID == ID)
				{
					return AiUnit;
				}
    	}
    }


		return null;
  }
  
  /**
   * Returns the first active unit matching both the mission ID and the team, or null.
   */
  Unit FindMissionIDTeam(int ID, int Team)
  {
    int TotalCount = m_Count;
    int Count = 0;

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
				if ((AiUnit.m_MissionID == ID) && (AiUnit.m_Team == Team))
				{
					return AiUnit;
				}
    	}
    }


		return null;
  }  
  
/**
 * Clears every active unit's m_Target that points at Target, and removes units owned by Target.
 */
void ClearTarget( Unit Target )
{
  int TotalCount = m_Count;
  int Count = 0;

  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
			
  		if (AiUnit.m_Target == Target)
  		{
  			AiUnit.m_Target = null;
  		}
  		// Remove calls back into ClearTarget for the owned unit, so owners of owners are removed
  		// as well.
  		if (AiUnit.m_Owner == Target)
  		{
  			Remove(AiUnit);
  		}
  	}
  }    

}

/**
 * Like ClearTarget, but owned units are released rather than removed, and only when they are
 * capture-stunned.
 */
void ClearTargetOnly( Unit Target )
{
  int TotalCount = m_Count;
  int Count = 0;

  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
			
  		if (AiUnit.m_Target == Target)
  		{
  			AiUnit.m_Target = null;
  		}
  		// A captured unit loses its owner, its capture flag and its buffs; owned units that are
  		// not capture-stunned keep their owner.
  		if ((AiUnit.m_Owner == Target) && (AiUnit.m_CaptureStun == 1))
  		{
  			AiUnit.m_Owner = null;
  			AiUnit.m_CaptureStun = 0;
  			AiUnit.m_Buffs.Init();
  		}  		
  	}
  }    

}

/**
 * Returns the unit Source currently holds in capture, or null. ProcessCollision uses it to allow
 * one capture per player at a time.
 */
Unit FindCaptureStun(Unit Source)
{
  int TotalCount = m_Count;
  int Count = 0;    

  for (Unit unit : m_Units)
  {
  	if (Count >= TotalCount) break;

    if (unit.m_Active != 0)
    {
    	Count++;
    	
    	if( (unit.m_CaptureStun == 1) && (unit.m_Owner == Source))
			{
				return unit;
			}				
    }
  }

	return null;
 }

 
/**
 * Counts the active units whose m_SpawnCircle equals Index.
 */
public int GetSpawnCircleCount( int Index )
{
	int Count = 0;
  int TotalCount = m_Count;
  int SCCount = 0;    

  for (Unit unit : m_Units)
  {
  	if (Count >= TotalCount) break;

    if (unit.m_Active != 0)
    {
    	Count++;
    	
    	if( unit.m_SpawnCircle == Index)
			{
				SCCount++;
			}				
    }
  }

	return SCCount;
 }

 // Picks an NPC with a chat index near the camera and shows its chat line
void DoNPCChat()
{
	// Squared distance of the camera from the world origin; 9000000 is 3000 squared.
	float c = Globals.gCameraX * Globals.gCameraX + Globals.gCameraY * Globals.gCameraY;
	// No chatting in the void
	if( c > 9000000.0f ) return;
  int FoundFlag = 0;
  Unit FoundUnit = null;
  int Count = 0;    
  int TotalCount = m_Count;
    
  for (Unit unit : m_Units)
  {
  	if (Count >= TotalCount) break;


    if (unit.m_Active != 0)
    {
    	Count++;

    	if( unit.m_NPCChatIndex != -1 )
    	{
				float sx = unit.m_x - Globals.gCameraX;
				float sy = unit.m_y - Globals.gCameraY;
				float m2 = sx * sx + sy * sy;
				// 6400 is 80 squared, so only chat NPCs within 80 units of the camera are
				// candidates.
				if( m2 < 6400.0f )
				{
					// Until a unit with m_ChatFlag 1 is met, each nearby candidate overwrites
					// FoundUnit, and that flagged unit then stays chosen. Example: with nearby
					// candidates A, B (flag 1), C in slot order, B is picked; with no flag set, C
					// is picked.
					if( FoundFlag == 0 )
					{
						FoundUnit = unit;
					}
					if( unit.m_ChatFlag == 1 )
					{
						FoundFlag = 1;
					}
				}
				// Every chat NPC's flag is cleared each call, so afterwards only the unit picked
				// below holds the flag, which keeps the same speaker on the next call.
				unit.m_ChatFlag = 0;
    	}
    }
  }
  
 	if( FoundUnit != null )
 	{
		float sx = FoundUnit.m_x - Globals.gCameraX;
		float sy = FoundUnit.m_y - Globals.gCameraY;
		FoundUnit.m_DestSpeed = 0.0f;
		// The angle of the vector from the unit to the camera, so the speaker stops and turns
		// toward the view centre.
		FoundUnit.m_DestFacing = Point.GetAngle( -sx, -sy );
		FoundUnit.m_ChatFlag = 1;
		int Index = 0;
		
		// Entries are walked in order while their influence requirement is at most the player's.
		// Example: requirements 0, 50, 100 and influence 70 give Index 1. If the first entry
		// already fails, Index stays 0.
		for( int i = 0; i < Globals.MAX_NPCCHATENTRIES; ++i )
		{
			NPCChat nchat = Globals.gNPCChat[ FoundUnit.m_NPCChatIndex ][ i ];
			if( nchat == null ) break;
			if( nchat.m_Influence > Globals.gPlayer.m_Influence ) break;
			Index = i;
	}
	// Zeroing the first element empties the shared text buffer before the name and line are
	// appended.
	Globals.gTextBuffer[0] = 0;
	Font.Append( Globals.gTextBuffer, "\\a4" );
	Font.Append( Globals.gTextBuffer, FoundUnit.m_UT.m_Name );
	Font.Append( Globals.gTextBuffer, ":\\a0  " );
	Font.Append( Globals.gTextBuffer, Globals.gNPCChat[ FoundUnit.m_NPCChatIndex ][ Index ].m_Text );
    // The finished line is attached to the speaker so it shows at that unit.
    Globals.gEffects.AddText( 100, Globals.gTextBuffer , FoundUnit, 30 );
 	}
}
 
/**
 * Turns the active touches into player movement, or into taps on units in starbase defense.
 */
void ProcessTouch()
{
		
  for (int i = 0; i < Globals.MAX_TOUCH; ++i)
  {
    Touch t = Globals.gMTouch.m_Released[i];
    if (t.m_Active==1)
    {
    	Player p = Globals.gPlayer;
    	float RealHalfScreenWidth = Globals.gRealFullScreenWidth / 2;
    	float RealHalfScreenHeight = Globals.gRealFullScreenHeight / 2;
    	if (Globals.gNumPlayers == 2)
    	{
    		float From = t.m_FirstDownY;
    		if (From < Globals.gRealFullScreenHeight/2)
    		{
    			p = Globals.gPlayer;
    			float MidX = Globals.gRealFullScreenWidth / 2;
    			float MidY = Globals.gRealFullScreenHeight / 4;
    		}
    		else
    		{
    			p = Globals.gPlayer2;
    			float MidX = Globals.gRealFullScreenWidth / 2;
    			float MidY = Globals.gRealFullScreenHeight - Globals.gRealFullScreenHeight / 4;
    		}    
    	}
    }
  }
  
 // Each active touch is handled in turn; in one-player games only the first active one steers.
 for (int i = 0; i < Globals.MAX_TOUCH; ++i)
	{
		Touch t = Globals.gMTouch.m_Touch[i];
  	if (t.m_Active==1)
  	{
  		int CurrentX = t.m_CurrentX;
  		int CurrentY = t.m_CurrentY;
  		Player p = Globals.gPlayer;
  		int Reverse = 0;
  		// In two-player games a touch that first went down in the top half drives gPlayer. One
  		// from the bottom half drives gPlayer2, and its vector is negated later.
  		if (Globals.gNumPlayers == 2)
			{
				float From = t.m_FirstDownY;
				if (From < Globals.gRealFullScreenHeight/2)
				{
					p = Globals.gPlayer;
				}
				else
				{
					Reverse = 1;
          p = Globals.gPlayer2;
				}
			}
  		float scale = Globals.gRealFullScreenWidth / 320.0f;          
  		// The touch density is clamped to 0.75 through 2, so the stick radius MaxDis ranges from
  		// 37.5 to 100 pixels. A density of 1.5 gives 75.
  		float Percent = Globals.gTouchDensity;
	  	if( Percent < 0.75f ) Percent = 0.75f;
	  	if( Percent > 2.0f ) Percent = 2.0f;
  		float MaxDis = 50.0f * Percent;

  		// Input style 1 is a floating stick: the movement vector is the offset from the down
  		// point, not the raw touch position.
  		if (Globals.gInputStyle == 1 && Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE)
  		{
  			CurrentX -= t.m_DownX;
  			CurrentY -= t.m_DownY;
				float Magnitude = Point.Magnitude( t.m_CurrentX,t.m_CurrentY,t.m_DownX,t.m_DownY );
				// If the finger moves past MaxDis, the down point is dragged after it so it stays
				// MaxDis behind. Example: down at (100,100), current (200,100), MaxDis 50 gives a
				// new down point at (150,100). This frame still uses the 100-pixel offset taken
				// above.
				if( Magnitude > MaxDis )
				{
					float sx = t.m_CurrentX - t.m_DownX;
					float sy = t.m_CurrentY - t.m_DownY;
					sx = sx / Magnitude;
					sy = sy / Magnitude;
					t.m_DownX = (int) (t.m_CurrentX - sx * MaxDis);
          t.m_DownY = (int) (t.m_CurrentY - sy * MaxDis);
				}
				// Each player's stick is kept inside its own half: the down point stays at least
				// MaxDis from the middle line and the current point never crosses it.
				if (Globals.gNumPlayers == 2)
				{
					float From = t.m_FirstDownY;
					if (From < Globals.gRealFullScreenHeight/2)
					{
						if (t.m_DownY > Globals.gRealFullScreenHeight / 2 - MaxDis) t.m_DownY = (int) (Globals.gRealFullScreenHeight / 2 - MaxDis);
						if (t.m_CurrentY > Globals.gRealFullScreenHeight/2) t.m_CurrentY = Globals.gRealFullScreenHeight/2;
					}
					else
					{
			 			if (t.m_DownY < Globals.gRealFullScreenHeight / 2 + MaxDis) t.m_DownY = (int) (Globals.gRealFullScreenHeight / 2 + MaxDis);
            if (t.m_CurrentY < Globals.gRealFullScreenHeight/2) t.m_CurrentY = Globals.gRealFullScreenHeight/2;
					}
				}  			
  		}
  		// Outside style 1, CurrentX and CurrentY are still raw screen coordinates, so Dis and the
  		// angle below are measured from the screen origin.
  		float Dis = FloatMath.sqrt( CurrentX * CurrentX + CurrentY * CurrentY );
  		
  		// Starbase defense uses taps instead of steering, and the method returns after the first
  		// tap in one-player games.
  		if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE)
  		{
  			Player p2 = Globals.gPlayer2;
  			if (Globals.gWave.m_DeathTimer <= 0 && Globals.gWave.m_VictoryTimer <= 0)
  			{
  				// Shifts the touch so the screen centre becomes (0,0); the result is then used
  				// directly as a world position for the effect and hit tests.
  				CurrentX -= Globals.gHalfFullScreenWidth;
  				CurrentY -= Globals.gHalfFullScreenHeight;
  				
  				Globals.gEffects.AddEffectList( 16, null, CurrentX, CurrentY );

  	      // Every team 1 unit within 35 scaled units plus its own final scale takes 1 damage from
  	      // this player.
  	      int num = Globals.gUnits.FindUnitTargetsScale( CurrentX, CurrentY, 35.0f * Globals.GAMESCALE, 1 );

  	      for( int j = 0; j < num; ++j )
  	      {
  					Globals.gUnits.m_Targets[j].ApplyDamage( p, 1, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0 );  	      	
  					// A struck unit is shoved 2 units per frame away from the world origin along
  					// its own position vector.
  					if( Globals.gUnits.m_Targets[j].m_Asteroid == 0 )
  					{
  						float sx = Globals.gUnits.m_Targets[j].m_x;
  						float sy = Globals.gUnits.m_Targets[j].m_y;
  						float Magnitude = Point.Magnitude( sx,sy );
  						sx /= Magnitude;
  						sy /= Magnitude;
	  					Globals.gUnits.m_Targets[j].m_Velocity.x += sx * 2.0f;
  						Globals.gUnits.m_Targets[j].m_Velocity.y += sy * 2.0f;
  					}
  					else
  					{
							// A struck asteroid also gets its spawn point set 10000 units out
							// along that line and is turned to face outward.
							float sx = Globals.gUnits.m_Targets[j].m_x;
							float sy = Globals.gUnits.m_Targets[j].m_y;
							float Magnitude = Point.Magnitude( sx,sy );
							sx /= Magnitude;
							sy /= Magnitude;
  						Globals.gUnits.m_Targets[j].m_Velocity.x += sx * 2.0f;
  						Globals.gUnits.m_Targets[j].m_Velocity.y += sy * 2.0f;
  						Globals.gUnits.m_Targets[j].m_SpawnX = sx * 10000.0f;
  						Globals.gUnits.m_Targets[j].m_SpawnY = sy * 10000.0f;
  						Globals.gUnits.m_Targets[j].PointAt( sx, sy );
  						Globals.gUnits.m_Targets[j].m_Facing = Point.GetAngle( sx, sy );
  	  				Globals.gUnits.m_Targets[j].m_DestFacing = Globals.gUnits.m_Targets[j].m_Facing;
  					}
     			}

  				// A tap that lands on a non-player team 0 unit costs the station one hull point,
  				// resets the kill multiplier and plays the loss sound.
  				num = Globals.gUnits.FindUnitTargetsScale( CurrentX, CurrentY, 10.0f * Globals.GAMESCALE, 0 );
  	      for( int j = 0; j < num; ++j )
  	      {
  	      	if( Globals.gUnits.m_Targets[j].m_Type != Globals.UNIT_PLAYER )
  	      	{
  	      		Globals.gTextBuffer[0] = 0;
	  					Font.Append( Globals.gTextBuffer, "\\a7Friendly Destroyed" );
	 						Globals.gEffects.AddInterfaceText( 20, Globals.gTextBuffer , Globals.gHalfFullScreenWidth, Globals.gHalfFullScreenHeight + 100, 100 );
	  					Globals.gUnits.m_Targets[j].ApplyDamage( p, 0, 0, 0, 100, 0.0f, 0.0f, 0.0f, 0 );  
	  					// Station hull counts down once per friendly lost. Reaching 0 only plays a
	  					// warning, and the next loss, which takes it to -1, ends the station.
	  					Globals.gWave.m_StationHull--;
  	      		p.m_KillMult = 0;
  	      		Globals.gSoundManager.playSound( 30 );     
	  					
	  					if( Globals.gWave.m_StationHull == 0 ) Globals.gSoundManager.playSound( 42 );

	  					// On destruction the wave warps out, the victory timer is set to 240, the
	  					// music changes, and every team 1 unit within 800 scaled units takes the
	  					// same damage call.
	  					if( Globals.gWave.m_StationHull == -1 )
	  					{
	  						Globals.gWave.WarpOut();
	  						Globals.gEffects.AddDeathExplosion( null, 0, 0, 128 );
              Globals.gWave.m_VictoryTimer = 240;
              Globals.gMusic.Fade(90);
              Globals.gMusic.PlayTrack(3);
              Globals.gSoundManager.playSound( 9 );
              Globals.gEffects.AddEffectList( 9, null, 0.0f, 0.0f );
							num = Globals.gUnits.FindUnitTargetsScale( 0.0f, 0.0f, 800.0f * Globals.GAMESCALE, 1 );
							int k = 0;
							for( k = 0; k < num; ++k )
							{
								Globals.gUnits.m_Targets[k].ApplyDamage( null, 0, 0, 0, 100, 0.0f, 0.0f, 0.0f, 0 );
							}
							// m_Targets now holds the aliens, not the touched friendlies
							break;
	  					}
  	      	} 
    	 	}	            	
  				// Two-player games keep reading touches; otherwise, and whenever the death or
  				// victory timer is running, the first tap ends touch handling.
  				if( Globals.gNumPlayers == 2 ) continue;
  			}
  			return;
  		}
  		else
  		{  			
  			// Negating the vector flips the bottom player's stick, so pushing away from their own
  			// edge always means forward for them.
  			if( Reverse == 1 )
  			{
  				CurrentX *= -1;
  				CurrentY *= -1;
  			}
  			float Speed = 1.0f;
  			// Full speed is reached at two-thirds of the stick radius. Example with MaxDis 50: Dis
  			// 20 gives 20 / 33.35, about 0.6, of max speed, and Dis 40 or more gives full speed.
  			Speed = Dis / ( 0.667f * MaxDis );
  			if( Speed > 1.0f ) Speed = 1.0f;
  			p.m_DestSpeed = p.GetMaxSpeed() * Speed;
  			p.m_DestMoveFacing = Point.GetAngle( CurrentX, CurrentY );	
  			// The ship turns toward the stick only when it has no target, so a targeted ship can
  			// strafe while aiming.
  			if( p.m_Target == null ) p.PointAt( CurrentX, CurrentY );
  			// In two-player games the loop continues, and a later touch for the same player
  			// overwrites the earlier one's steering.
  			if( Globals.gNumPlayers == 1 ) break;
  		}
  	}
	}	
}
 
  /**
   * One simulation step: input, unit updates, camera, then culling and spawning.
   */
  public void Update()
  {
  	// Touch input runs first so this frame's unit updates see the new destination speed and
  	// facing.
  	ProcessTouch();
  	int Count = 0;  	
  	int TotalCount = m_Count;

  	// Every active slot is updated; this loop does not stop early on m_Count.
  	for (Unit AiUnit : m_Units)
  	{
  		if (AiUnit.m_Active==0) continue;
  		
		  Count++;
		  AiUnit.Update();
  	}
  	// Two players share one camera aimed at their midpoint; a single player snaps the camera onto
  	// the ship.
  	if (Globals.gNumPlayers == 2)
  	{
      Globals.gDestCameraX = (Globals.gPlayer.m_x + Globals.gPlayer2.m_x) / 2.0f;
  	  Globals.gDestCameraY = (Globals.gPlayer.m_y + Globals.gPlayer2.m_y) / 2.0f;  		
  	}
  	else
  	{
      Globals.gCameraX = Globals.gPlayer.m_x;
      Globals.gCameraY = Globals.gPlayer.m_y;
  	}
  	
		// Eases the camera 1.5% of the way toward its destination each frame. Example: a 100-unit
		// gap shrinks to 98.5 after one frame and halves in about 46 frames. In one-player games
		// this only nudges the snapped camera toward whatever gDestCameraX holds.
		Globals.gCameraX = Globals.gCameraX + ( ( Globals.gDestCameraX - Globals.gCameraX ) * 0.015f );
		Globals.gCameraY = Globals.gCameraY + ( ( Globals.gDestCameraY - Globals.gCameraY ) * 0.015f );
  	
    // Culling and spawning run after movement, so they measure distances from this frame's
    // positions.
    DoGeneration();
  	Globals.gCloudColor[0] = Globals.gWave.m_CloudR;
  	Globals.gCloudColor[1] = Globals.gWave.m_CloudG;
  	Globals.gCloudColor[2] = Globals.gWave.m_CloudB;
  }
  
  public void RenderPlayerInfo()
  {
  	
  }

/**
 * Draws a health bar for each non-player unit whose info timer is running, placed relative to the
 * camera.
 */
public void RenderInfo()
{
	int Count = 0;
  int TotalCount = m_Count;

	float px = Globals.gCameraX;
  float py = Globals.gCameraY;
  
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active == 0) continue;
  		
  	// Players and units with index 414 are skipped before Count rises, so they do not use up the
  	// stop count.
  	if (AiUnit.m_Type == Globals.UNIT_PLAYER) continue;
  	if( AiUnit.m_Index == 414 ) continue;
  	Count++;
  	
  	
		if( AiUnit.m_InfoTimer > 0 )
		{
			UnitTable ut = Globals.gUnitTable[ AiUnit.m_Index ];
			float x = AiUnit.m_x - px;
			float y = AiUnit.m_y - py;
			float sp = 0.0f;
			// The ratio is forced to 0 when the unit table gives no shield, which also avoids
			// dividing by a zero maximum.
			if( ut.m_Shield == 0 ) sp = 0.0f;
			else sp = ( (float) AiUnit.m_Shield / AiUnit.GetShieldMax() );
			float hp = 0.0f;
			if( ut.m_Hull == 0 ) hp = 0.0f;
			else hp = ( (float) AiUnit.m_Hull / AiUnit.GetHullMax() );
			x += 0.0f;
			// Moves the bar by half the unit's scaled size, to the unit's edge.
			y += ( ut.m_Size * AiUnit.m_ScaleX ) / 2.0f;
			// Bar width is the hull fraction of 64 pixels. Example: hull 30 of 60 gives 32.
			int h = (int) ( hp * 64 );
			int he = (int) ( sp * 32 );
			Globals.gGraphics.DrawSpriteBuffered( 0,0,0,Globals.ALPHA_KEY, 0, x, y, h, 2, 1021, 2, 1, 1, -1 );
		}
  }
  
}

/**
 * Draws a blinking marker for every active boss on the zoomed-out map, reading the pool through
 * Globals.gUnits.
 */
void RenderBossZMap()
{
	float px = Globals.gCameraX;
  float py = Globals.gCameraY;
  int Count = 0;    
  int TotalCount = Globals.gUnits.m_Count;

  for (Unit AiUnit : Globals.gUnits.m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active==0) continue;
  		
  	Count++;
    
		if( AiUnit.m_Boss != 0 )
		{

			float x = AiUnit.m_x - px;
			float y = AiUnit.m_y - py;
			// 0.006666667 is 1/150, so a boss 1500 units from the camera is drawn 10 units from
			// the map centre.
			x *= 0.006666667f;
			y *= 0.006666667f;

			// The two offsets step through 16 columns 32 pixels apart and switch between two rows
			// every 16 frames. Example: frame 20 gives 640 and 432.
			Globals.gGraphics.DrawSpriteBuffered( 0,0,0,Globals.ALPHA_ADD, 0, x, y, 32, 32, ( Globals.gFrameNumber % 16 ) * 32 + 512, ( ( Globals.gFrameNumber % 32 )	/ 16 ) * 32 + 400, 32, 32, 255,128,128,255 );
		}
  }
}

void DrawMiniMap()
{

}
  
/**
 * Draws the HUD for player p: station hull, virtual stick, fire button, shield and hull pips,
 * level and experience, credits, wave progress, score and bombs.
 */
void DrawInterface( Player p )
{
  	// One pip per point of maximum station hull, 24 pixels apart from 60 left of centre; lost
  	// points are drawn dimmed.
  	if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE && Globals.gWave.m_WarpingOut == 0 )
  	{
			for( int i = 0; i < Globals.gWave.m_StationHullMax; ++i )
			{
				if( Globals.gWave.m_StationHull > i )
				{
					Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, (float) ( Globals.gHalfFullScreenWidth - 60 ) + ( i * 24 + 0), Globals.gHalfFullScreenHeight + 48, 48, 48, 928, 512, 32, 32, 255,255,255,255 );
				}
				else
				{
					Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, (float) ( Globals.gHalfFullScreenWidth - 60 ) + ( i * 24 + 0), Globals.gHalfFullScreenHeight + 48, 48, 48, 928, 512, 32, 32, 64,64,64,255 );
				}
			}		
  	}		
  	
  	// The stick is drawn only when the pad is on, the player is not spawning, nothing is paused,
  	// the wave is not warping out and the mode is not starbase defense.
  	if( Globals.gVPad == 1 && p.m_Spawn == 0 && Globals.gMenuPaused == 0 && Globals.gAutoMenuPaused == 0 && Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE && Globals.gWave.m_WarpingOut == 0 )
   	{
   		int Touched1 = 0;
   		int Touched2 = 0;
   		for( int i = 0; i < Globals.MAX_TOUCH; ++i )
   		{
 				Touch t = Globals.gMTouch.m_Touch[i];
 				if( t.m_Active == 1 )
 				{
          float scale = Globals.gRealFullScreenWidth / 320.0f;
          // Same clamp and radius as ProcessTouch, so the drawn ring matches the area that steers
          // the ship.
          float Percent = Globals.gTouchDensity;
	  			if( Percent < 0.75f ) Percent = 0.75f;
	  			if( Percent > 2.0f ) Percent = 2.0f;
          float MaxDis = 50.0f * Percent;
          // Only the first touch in each half is drawn. The same half-screen clamps as
          // ProcessTouch are applied here, and they change the touch fields too.
          if (Globals.gNumPlayers == 2)
     			{
     				float From = t.m_FirstDownY;
           	if (From < Globals.gRealFullScreenHeight / 2)
           	{
           		if( Touched1 == 1 ) continue;
           		Touched1 = 1;
  							if (t.m_DownY > Globals.gRealFullScreenHeight / 2 - MaxDis) t.m_DownY = (int) (Globals.gRealFullScreenHeight / 2 - MaxDis);
	  						if (t.m_CurrentY > Globals.gRealFullScreenHeight/2) t.m_CurrentY = Globals.gRealFullScreenHeight/2;           	
           	}
           	else
           	{
           		if( Touched2 == 1 ) continue;
           		Touched2 = 1;
  							if (t.m_DownY < Globals.gRealFullScreenHeight / 2 + MaxDis) t.m_DownY = (int) (Globals.gRealFullScreenHeight / 2 + MaxDis);
	  						if (t.m_CurrentY < Globals.gRealFullScreenHeight/2) t.m_CurrentY = Globals.gRealFullScreenHeight/2;	           		
           	}
     			}
          if (Globals.gNumPlayers == 2)
          {
 	         	if (p == Globals.gPlayer)
 	         	{
 	         		if (t.m_DownY < Globals.gRealFullScreenHeight / 2)
 	         		{
 	         			Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, t.m_DownX - MaxDis, t.m_DownY - MaxDis, MaxDis*2.0f, MaxDis*2.0f, 0, 384, 128, 128, 255,255,255,255 );
									Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, t.m_CurrentX - MaxDis / 2, t.m_CurrentY - MaxDis / 2, MaxDis, MaxDis, 384, 384, 128, 128, 255,255,255,128 );
 	         		}
 	         	}
 	         	else if( p == Globals.gPlayer2 )
 	         	{
 	         		if (t.m_DownY > Globals.gRealFullScreenHeight / 2)
 	         		{
 	         			// Player 2's stick is mirrored through the screen centre, matching the
 	         			// negated vector ProcessTouch uses for that player.
 	         			Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, Globals.gRealFullScreenWidth - t.m_DownX - MaxDis, Globals.gRealFullScreenHeight - t.m_DownY - MaxDis, MaxDis*2.0f, MaxDis*2.0f, 0, 384, 128, 128, 255,255,255,255 );
									Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, Globals.gRealFullScreenWidth - t.m_CurrentX - MaxDis / 2, Globals.gRealFullScreenHeight - t.m_CurrentY - MaxDis / 2, MaxDis, MaxDis, 384, 384, 128, 128, 255,255,255,128 );
 	         		}
 	         	}
          }
          else
          {
          	// With one player only the first active touch is drawn: a ring twice MaxDis wide at
          	// the down point and a half-alpha knob at the finger.
          	if( Touched1 == 1 ) break;
          	Touched1 = 1;
	       		Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, t.m_DownX - MaxDis, t.m_DownY - MaxDis, MaxDis*2.0f, MaxDis*2.0f, 0, 384, 128, 128, 255,255,255,255 );
							Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, t.m_CurrentX - MaxDis / 2, t.m_CurrentY - MaxDis / 2, MaxDis, MaxDis, 384, 384, 128, 128, 255,255,255,128 );
          }
 				}
   		}
   	}   
	// The fire button is hidden when auto-fire is on.
	if( Globals.gAutoFire != 1 ) Globals.gGraphics.DrawSpriteBuffered( 0, 3, 9, Globals.ALPHA_KEY, 0, Globals.gFireButtonX, Globals.gFireButtonY, 128, 128, 0, 192, 64, 64, 255,255,255,255 );

	// Shield and hull pips are 24 pixels wide but placed 12 apart, so they overlap by half. Filled
	// pips show current points and dimmed ones show the rest up to the maximum.
	for( int i = 0; i < p.GetShieldMax(); ++i )
	{
		if( p.m_Shield > i ) Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + 0, Globals.gFullScreenHeight - 24, 24, 24, 800, 512, 32, 32, 255,255,255,255 );
		else Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + 0, Globals.gFullScreenHeight - 24, 24, 24, 800, 512, 32, 32, 64,64,64,255 );
	}
	for( int i = 0; i < p.GetHullMax(); ++i )
	{
		if( p.m_Hull > i ) Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + 0, Globals.gFullScreenHeight - 40, 24, 24, 768, 512, 32, 32, 255,255,255,255 );
		else Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + 0, Globals.gFullScreenHeight - 40, 24, 24, 768, 512, 32, 32, 64,64,64,255 );
	}
	Font.Append( '\2' );
	// The shown level is m_Level plus 1, 10 or 25 by difficulty. Example: level 3 on difficulty 2
	// shows 28.
	int LevelAdd = 1;
	if( Globals.gWave.m_Difficulty == 1 ) LevelAdd = 10;
	else if( Globals.gWave.m_Difficulty == 2 ) LevelAdd = 25;	
	Font.Append( p.m_Level + LevelAdd );
	// Measures the level text so the experience bar can start right after it at w + 10.
	Font.GetLineWidths( 1.0f );
	int w = Font.m_LineWidth[0];

	Font.DisplayTextImmediate( 1.0f, 0, 10.0f, Globals.gFullScreenHeight - 36, 255,255,255,255,0 );
	// Experience toward the next level, whose threshold is (level + 1) * EXPLEVEL. Example: at
	// level 2 with 1.5 * EXPLEVEL experience the fraction is 0.5 and the marker sits 44.5 pixels
	// along the 89-pixel bar.
	float Percent = (float) p.m_Exp / ((p.m_Level + 1) * Globals.EXPLEVEL);
	float Width = 89;
	Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_KEY, 0, w + 10, Globals.gFullScreenHeight - 36 - 10 + 2, Width, 2, 1018, 2, 1, 1, -1 );
	Width = 89 * Percent;
	Globals.gGraphics.DrawSpriteBuffered( 0, 3, 5, Globals.ALPHA_KEY, 0, w + 8 + Width, Globals.gFullScreenHeight - 41 - 10, 16, 16, 32, 16, 16, 16, -1 );
	Font.Append( '\3' );
	Font.Append( p.m_Credits );
	Font.DisplayTextImmediate( 1.0f, 0, 10.0f, Globals.gFullScreenHeight - 55, 255,255,255,255,0 );	
	// The right-side counters are shown only outside boss levels.
	if( Globals.gWave.m_BossLevel == 0 )
	{
		if( Globals.gWave.m_Timer[1] != -1 )
		{
			// A timer limit of -1 means the wave is untimed and has no percentage. Otherwise the
			// shown value is 100 * (1 - Timer[0] / Timer[1]). Example: 750 of 3000 shows 75.
			Percent = (float) Globals.gWave.m_Timer[0] / Globals.gWave.m_Timer[1];
			Percent = 1.0f - Percent;
			Percent *= 100.0f;
			Font.Append( '\17' );
			Font.Append( (int)Percent );
			Font.Append( "%" );
			Font.DisplayTextImmediate( 1.0f, 2, Globals.gFullScreenWidth - 5, Globals.gFullScreenHeight - 24, 255,255,255,255,0 );
		}
		if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE )
		{
			Font.Append( '\27' );
			// Each mode shows its own count against its goal: kills against the starbase victory
			// count, captures, or rescues.
			int KillGoal = Globals.STARBASE_KILLVICTORY;
			Font.Append( Globals.gWave.m_KillCount );
			Font.Append( "/" );
			Font.Append( KillGoal );
			Font.GetLineWidths( 1.0f );
			Font.DisplayTextImmediate( 1.0f, 2, Globals.gFullScreenWidth - 5, Globals.gFullScreenHeight - 8, 255,255,255,255,0 );
		}
		else if( Globals.gWave.m_GameType == Globals.GAMETYPE_CAPTURE )
		{
			Font.Append( '\31' );
			int KillGoal = Globals.gWave.m_AlienCapturedTotal;
			Font.Append( Globals.gWave.m_AlienCaptured );
			Font.Append( "/" );
			Font.Append( KillGoal );
			Font.GetLineWidths( 1.0f );
			Font.DisplayTextImmediate( 1.0f, 2, Globals.gFullScreenWidth - 5, Globals.gFullScreenHeight - 8, 255,255,255,255,0 );
		}
		else if( Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE )
		{
			Font.Append( '\30' );
			int KillGoal = Globals.gWave.m_TerranSavedTotal;
			Font.Append( Globals.gWave.m_TerranSaved );
			Font.Append( "/" );
			Font.Append( KillGoal );
			Font.GetLineWidths( 1.0f );
			Font.DisplayTextImmediate( 1.0f, 2, Globals.gFullScreenWidth - 5, Globals.gFullScreenHeight - 8, 255,255,255,255,0 );
		}
		else
		{
			Font.Append( '\20' );
			// The default goal is the next multiple of 20 above the kill count. Example: 0 or 19
			// kills give 20, and 20 kills give 40.
			int KillGoal = ( Globals.gWave.m_KillCount / 20 + 1 ) * 20;
			Font.Append( Globals.gWave.m_KillCount );
			Font.Append( "/" );
			Font.Append( KillGoal );
			Font.GetLineWidths( 1.0f );
			Font.DisplayTextImmediate( 1.0f, 2, Globals.gFullScreenWidth - 5, Globals.gFullScreenHeight - 8, 255,255,255,255,0 );
			// m_Killed works as a flash counter. Each frame lowers it and the icon alpha is 255 *
			// m_Killed / 30, so a value of 30 fades out over 30 frames.
			if( p.m_Killed > 0 )
			{
				p.m_Killed--;
				float x = Globals.gFullScreenWidth - 5;
				x -= Font.m_LineWidth[0];
				float y = Globals.gFullScreenHeight - 24;
				Font.m_Count = 0;
				Globals.gGraphics.DrawSpriteBuffered( 0, 3, 5, Globals.ALPHA_ADD, 0, x-2.0f, y-2.0f, 20.0f, 20.0f, 0.0f, 16.0f, 16.0f, 16.0f, 255, 255, 255,(int)(255.0f*((float)p.m_Killed/30.0f)) );
			}
		}
	}
	// A kill multiplier of 5 or more adds an extra glyph in front of the score.
	if( p.m_KillMult >= 5 ) Font.Append( '\21' );

	// A score that has reached the stored best for this difficulty gets a different glyph and
	// color code; a zero score never does.
	if( p.m_Score >= Globals.gHighScores[Globals.gWave.m_Difficulty] && p.m_Score != 0 )
	{
		Font.Append( '\16' );
		Font.Append( "\\as" );
	}
	else
	{
		Font.Append( '\15' );
		Font.Append( "\\a3" );
	}
	
	Font.Append( p.m_Score );
	
	
	Font.DisplayTextImmediate( 1.0f, 1, Globals.gHalfFullScreenWidth, Globals.gFullScreenHeight - 5, 255,255,255,255,0 );
	int cx = Globals.gFullScreenWidth / 2;

	cx -= 18;
	// Three bomb slots centred under the score, 12 pixels apart; slots past p.m_Bombs are drawn
	// with the dim color 0xff444444.
	for( int i = 0; i < 3; ++i )
	{
		if( p.m_Bombs > i ) Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + cx, Globals.gFullScreenHeight - 36, 16, 16, 896, 512, 32, 32, -1 );
		else Globals.gGraphics.DrawSpriteBuffered( 0, 3, 0, Globals.ALPHA_ADD, 0, i * 12 + cx, Globals.gFullScreenHeight - 36, 16, 16, 896, 512, 32, 32, 0xff444444 );
	}


	
}
  
  /**
   * First culls or recalls far-away units, then may spawn one new unit ring-side of a player,
   * picking its type, stats and destination point by game mode.
   */
  void DoGeneration()
  {
    int TotalCount = m_Count;
    int Count = 0;    
		float px = Globals.gPlayer.m_x;
  	float py = Globals.gPlayer.m_y;
		float px2 = Globals.gPlayer2.m_x;
  	float py2 = Globals.gPlayer2.m_y;
  	
  	float FarthestGuy = 10000 * 10000;
  	float Range = 1100.0f * 1100.0f;
  	float CurrentDis = px * px + py * py;
  	
  	for (Unit AiUnit : m_Units)
  	{
  		if (Count >= TotalCount) break;

  		if (AiUnit.m_Active==0) continue;
  		
  		Count++;
    

  		// Only units flagged for range deletion are culled, and only when they are more than 1100
  		// units from every player.
  		if( AiUnit.m_RangeDeleteFlag != 0 )
  		{
				float sx = AiUnit.m_x - px;
				float sy = AiUnit.m_y - py;
				float Mag = sx * sx + sy * sy;
				float Mag2 = FarthestGuy;
				if( Globals.gNumPlayers == 2 )
				{
					sx = AiUnit.m_x - px2;
					sy = AiUnit.m_y - py2;					
					Mag2 = sx * sx + sy * sy;
				}
  			if( Mag > Range && Mag2 > Range )
  			{
  				// A mobile unit with an owner is recalled to its owner's position plus a random
  				// offset of 0 to 1 on each axis, instead of being removed.
  				if( AiUnit.m_Owner != null && AiUnit.m_UT.m_MaxSpeed != 0 )
  				{
  					AiUnit.m_x = AiUnit.m_Owner.m_x + Globals.gRandomSynced.nextFloat();
  					AiUnit.m_y = AiUnit.m_Owner.m_y + Globals.gRandomSynced.nextFloat();
  				}
  				else
  				{
  					Remove( AiUnit );
  				}
  			}
  			else
  			{
  				// A flagged unit still in range drops its target once it is farther from player 1
  				// than its table's target range.
  				float TargetRange = Globals.gUnitTable[AiUnit.m_Index].m_TargetRange;
  				if( Mag > TargetRange * TargetRange ) AiUnit.m_Target = null;
  			}
  		}
  	}

  	// r is a random spawn angle in whole degrees, used to index the angle slope tables.
  	int r = Globals.gRandomSynced.nextInt(360);
  	float sx = 0, sy = 0, x = 0, y = 0;
  	int Level = 0;

  	// One player: the spawn point is 1000 units from the player along angle r.
  	if( Globals.gNumPlayers == 1 )
  	{
  		x = Globals.gPlayer.m_x;
  		y = Globals.gPlayer.m_y;
			sx = Globals.gAngleSlopeTableX[r] * 1000.0f;
			sy = Globals.gAngleSlopeTableY[r] * 1000.0f; 
  	}
  	else
  	{
  		float dx = Globals.gPlayer.m_x - Globals.gPlayer2.m_x;
  		float dy = Globals.gPlayer.m_y - Globals.gPlayer2.m_y;

  		float angle = Point.GetAngle( dx, dy );
  		Player p = Globals.gPlayer2;

  		// Two players: spawns ring the player on the side r points toward. If r is within 90
  		// degrees of the direction from player 2 to player 1, player 1 is the centre; otherwise
  		// player 2 is. The radius is 900.
  		if( Point.GetAngleDifference( (int) angle, r ) <= 90 ) p = Globals.gPlayer;

  		x = p.m_x;
  		y = p.m_y;

			sx = Globals.gAngleSlopeTableX[r] * 900.0f;
			sy = Globals.gAngleSlopeTableY[r] * 900.0f; 
  	}

   	int SpawnTimer = 0;
   	// Spawning is allowed while Timer[0] is above 750 or the wave is untimed (Timer[1] of -1).
   	if( Globals.gWave.m_Timer[0] > 750 || Globals.gWave.m_Timer[1] == -1 ) SpawnTimer = 1;


   	// Rescue waves always allow up to 100 units in the pool.
   	if( Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE ) Globals.gWave.m_TotalUnits = 100;
   	
   	float SpeedMult = 1.0f;
   	if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE )
   	{
   		SpawnTimer = 1;
   		// Works out to 31 - StarbaseTimer / 540, capped at 80. Example: a timer of 0 allows 31
   		// units and 5400 allows 21. Once the hull is below 0 or victory is running, the cap is 0
   		// and nothing spawns.
   		Globals.gWave.m_TotalUnits = (int) ( 30.0f + ( 1.0f - ( ((float) Globals.gWave.m_StarbaseTimer / 54000.0f) * 100.0f ) ) );
   		if( Globals.gWave.m_TotalUnits > 80 ) Globals.gWave.m_TotalUnits = 80;
   		if( Globals.gWave.m_StationHull < 0 || Globals.gWave.m_VictoryTimer > 0 ) Globals.gWave.m_TotalUnits = 0;
   		// Enemy speed grows with the starbase timer: 0.5 at 0, 1.0 at 27000, and capped at 1.25
   		// from 40500 on.
   		SpeedMult = ( (float) Globals.gWave.m_StarbaseTimer / 54000.0f ) + 0.5f;
   		if( SpeedMult > 1.25f ) SpeedMult = 1.25f;
   	}

   	// Nothing spawns while the wave is warping out.
   	if( Globals.gWave.m_WarpingOut == 1 ) SpawnTimer = 0;
   	
   	int SpawnFlag = 1;

  	// At most one unit spawns per call, and only while the whole pool, players included, is below
  	// the wave's unit cap.
  	if( m_Count < Globals.gWave.m_TotalUnits && SpawnTimer == 1 )
  	{
    	Unit unit = null;
  		int CreatureCount = Globals.gUnits.GetTeamCountNonAsteroid(1);
  		int CreatureChance = 30;

  		 // Generate AI units
  		switch( Globals.gWave.m_GameType )
  		{
  			case Globals.GAMETYPE_RESCUE:
  				float s;
  				// 8% of rescue spawns are index 73 rescue targets with mission ID 15, which
  				// ProcessCollision counts as saved on player contact.
  				if( Globals.gRandomSynced.nextInt(100) < 8 )
  				{
  					Count = Globals.gUnits.GetTeamCountNonAsteroid(0);
  					// Spawning stops for this call while more than 6 team 0 non-asteroid units
  					// exist.
  					if( Count > 6 ) return;
  					unit = Add( 73, Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 1.0f;
  					unit.m_Team = 0;
  					s = 1.0f;
  					unit.m_ScaleX = s;
  					unit.m_ScaleY = s;
  					unit.m_AttackFlag = 0;
  					unit.m_Hull = 6;
  					unit.m_MissionID = 15;
  					unit.m_AiType = 4;
  					unit.m_AiType2 = 2;
  					// The rescue target's roam point is random within MAPSIZE - 300 of the origin
  					// on each axis. SpawnFlag 0 stops the code below from replacing it.
  					unit.m_SpawnX = Globals.gRandomSynced.nextInt( ( (int) Globals.MAPSIZE - 300 ) * 2 ) - ( Globals.MAPSIZE - 300.0f );
  					unit.m_SpawnY = Globals.gRandomSynced.nextInt( ( (int) Globals.MAPSIZE - 300 ) * 2 ) - ( Globals.MAPSIZE - 300.0f );
  					SpawnFlag = 0;
  				}
  				else
  				{
  					// The other 92% are untargetable index 414 units with a huge hull, scale 1.25
  					// to 2.25 and speed 1.75 to 5.75; any scale above 2 caps the speed at 2.
  					unit = Add( 414, Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 1.75f + Globals.gRandomSynced.nextFloat() * 4.0f;
  					s = Globals.gRandomSynced.nextFloat() * 1.0f + 1.25f;
  					unit.m_ScaleX = s;
  					unit.m_ScaleY = s;
  					unit.m_Hull = 10000000;
  					unit.m_AiType2 = 1;
  					unit.m_Targetable = 0;
  					if( s > 2.0f ) unit.m_MaxSpeed = 2.0f;
  					unit.SetFinalScale();
  				}
      		unit.m_Targetable = 0;
  				break;
  			case Globals.GAMETYPE_STARBASEDEFENSE:
  				// Spawning stops once kills plus living team 1 creatures reach the starbase
  				// victory count, so no more enemies appear than the goal needs.
  				if( Globals.gWave.m_KillCount + CreatureCount >= Globals.STARBASE_KILLVICTORY ) return;
  				// Roll 0-99: 3% index 75 and 10% index 77, both untargetable team 0; 47% indices
  				// 400-402 on team 1 with hull 10; 40% a random wave creature.
  				int num = Globals.gRandomSynced.nextInt(100);
  				if( num < 3 )
  				{
	  				unit = Add( 75, Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 1.0f + Globals.gRandomSynced.nextFloat() * 1.0f;
						unit.m_Team = 0;
						s = 1.0f;
						unit.m_ScaleX = s;
						unit.m_ScaleY = s;
						unit.m_Targetable = 0;
						unit.m_AiType2 = 1;
						unit.m_Hull = Globals.gWave.m_CurrentWave / 3 + 3 + Globals.gWave.m_Difficulty * 3;
						unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
						unit.m_AttackFlag = 0;
  				}
  				else if( num < 13 )
  				{
	  				unit = Add( 77, Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 1.5f + Globals.gRandomSynced.nextFloat() * 2.0f;
						unit.m_Team = 0;
						s = 1.0f;
						unit.m_ScaleX = s;
						unit.m_ScaleY = s;
						unit.m_Targetable = 0;
						unit.m_AiType2 = 1;
						unit.m_Hull = Globals.gWave.m_CurrentWave / 3 + 3 + Globals.gWave.m_Difficulty * 3;
						unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
						unit.m_AttackFlag = 0;
  				}
  				else if( num < 60 )
  				{
  					unit = Add( 400 + Globals.gRandomSynced.nextInt(3), Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 2.75f + Globals.gRandomSynced.nextFloat() * 2.5f;
  					s = Globals.gRandomSynced.nextFloat() * 0.5f + 0.75f;
  					unit.m_ScaleX = s;
  					unit.m_ScaleY = s;
  					unit.m_AiType2 = 1;
						unit.m_Targetable = 1;
						unit.m_Team = 1;
						unit.m_Hull = 10;
  					unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
						unit.SetFinalScale();
						unit.m_AttackFlag = 0;
  				}
  				else
  				{
	  				unit = Add( Globals.gWave.GetRandomUnit(), Level, x + sx, y + sy );
						// Creature hull grows with wave and difficulty. Example: wave 4,
						// difficulty 1 gives 6 + 12 + 3 + 4 = 25, and two players raise it to 31,
						// since the compound multiply truncates 31.25.
						unit.m_Hull = (int) (Globals.gWave.m_CurrentWave * 1.5f) + 12 + Globals.gWave.m_Difficulty * 3 + Globals.gWave.m_Difficulty * Globals.gWave.m_CurrentWave;
						if( Globals.gNumPlayers == 2 ) unit.m_Hull *= 1.25f;
						unit.m_AiType2 = 0;
						unit.m_MaxSpeed = 4.5f + Globals.gRandomSynced.nextFloat() * 1.5f;
						unit.m_MaxSpeed *= SpeedMult;
						unit.m_AttackFlag = 0;
  				}
  				break; 				
  			case Globals.GAMETYPE_ESCORT:
  				num = Globals.gRandomSynced.nextInt(100);
  				// Escort waves stop spawning once the escorted unit is within 2000 units of its
  				// destination, since 4000000 is 2000 squared.
  				if( Globals.gWave.m_Unit != null )
  				{
  					float dx = Globals.gWave.m_Unit.m_x - Globals.gWave.m_EscortDestX;
  					float dy = Globals.gWave.m_Unit.m_y - Globals.gWave.m_EscortDestY;
  					if( dx * dx + dy * dy < 4000000.0f ) return;
  				}
  				// Roll 0-99: 1% indices 410-413, 74% indices 400-402, and 25% a wave creature,
  				// which is skipped while creatures exceed a quarter of the unit cap.
  				if( num < 1 )
  				{
  					unit = Add( 410 + Globals.gRandomSynced.nextInt(4), Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 2.0f;
  					unit.m_Hull = 5;
  					unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
  				}
  				else if( num < 75 )
  				{
  					unit = Add( 400 + Globals.gRandomSynced.nextInt(3), Level, x + sx, y + sy );
  					unit.m_MaxSpeed = 2.75f + Globals.gRandomSynced.nextFloat() * 2.5f;
  					s = Globals.gRandomSynced.nextFloat() * 0.5f + 0.75f;
  					unit.m_ScaleX = s;
  					unit.m_ScaleY = s;
  					unit.m_AiType2 = 1;
						unit.m_Targetable = 1;
						unit.m_Team = 1;
						unit.m_Hull = Globals.gWave.m_CurrentWave / 3 + 3 + Globals.gWave.m_Difficulty * 3;
  					unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
						unit.SetFinalScale();
  				}
  				else
  				{
  					if( CreatureCount > Globals.gWave.m_TotalUnits / 4 ) return;
  					unit = Add( Globals.gWave.GetRandomUnit(), Level, x + sx, y + sy );
						unit.m_Hull = (int) (Globals.gWave.m_CurrentWave * 1.5f) + 3 + Globals.gWave.m_Difficulty * 3 + Globals.gWave.m_Difficulty * Globals.gWave.m_CurrentWave;
						if( Globals.gNumPlayers == 2 ) unit.m_Hull *= 1.25f;
						unit.m_AiType2 = 2;
						unit.m_AiType = 2;
						unit.m_MaxSpeed = 4.5f + Globals.gRandomSynced.nextFloat() * 1.5f;
  				}
   				break;   			
  			default:
  				// Default modes: a creature with 30% chance while creatures are under a quarter of
  				// the cap. Otherwise 1% of the time (10 in 1000) indices 410-413, and else indices
  				// 400-402.
  				if( SpawnTimer == 1 && CreatureCount < Globals.gWave.m_TotalUnits / 4 && Globals.gRandomSynced.nextInt(100) < CreatureChance )
 		   		{
	  				unit = Add( Globals.gWave.GetRandomUnit(), Level, x + sx, y + sy );
						unit.m_Hull = (int) (Globals.gWave.m_CurrentWave * 1.5f) + 4 + Globals.gWave.m_Difficulty * 3 + Globals.gWave.m_Difficulty * Globals.gWave.m_CurrentWave;
						if( Globals.gNumPlayers == 2 ) unit.m_Hull *= 1.25f;
						unit.m_AiType2 = 2;
						unit.m_AiType = 2;
						unit.m_MaxSpeed = 3.0f;
						if( Globals.gWave.m_Difficulty == 2 ) unit.m_MaxSpeed = 3.5f;
   				}
   				else
   				{
						if( Globals.gRandomSynced.nextInt(1000) < 10 )
   		   		{
	   		   		unit = Add( 410 + Globals.gRandomSynced.nextInt(4), Level, x + sx, y + sy );
	   		   		unit.m_MaxSpeed = 2.0f;
	   		   		unit.m_Hull = 5;
	   		   		unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);   		   			
   		   		}
   		   		else
   		   		{
  	 					unit = Add( 400 + Globals.gRandomSynced.nextInt(3), Level, x + sx, y + sy );
  	 					unit.m_MaxSpeed = 2.75f + Globals.gRandomSynced.nextFloat() * 0.5f;
  	 					s = Globals.gRandomSynced.nextFloat() * 0.5f + 0.75f;
  	 					unit.m_ScaleX = s;
  	 					unit.m_ScaleY = s;
	  					unit.m_Hull = Globals.gWave.m_CurrentWave / 3 + 3 + Globals.gWave.m_Difficulty * 3;
  	 					unit.m_MoveFacing = Globals.gRandomSynced.nextInt(360);
  	 					
  						// About 74% of these (rolls 26-99) get a random grey tint from 0.75 to 1.
  						if( Globals.gRandomSynced.nextInt(100) > 25 )
  						{
	  						float col = 0.75f + ( Globals.gRandomSynced.nextFloat() * 0.25f );
	  						unit.m_ColorMultR = col;
	  						unit.m_ColorMultG = col;
	  						unit.m_ColorMultB = col;  								
  						}
  						
	  					unit.SetFinalScale();
 								
   		   		}
   					unit.m_AiType2 = 1;
   				}
   				break;
  		}
  		
  		// Outside starbase defense, speed is scaled by the table's speed percentage, and hull is
  		// always scaled by the table's hull percentage. Example: speed 3.0 with table speed 80
  		// gives 2.4, and hull 25 with table hull 200 gives 50.
  		if( Globals.gWave.m_GameType != Globals.GAMETYPE_STARBASEDEFENSE ) unit.m_MaxSpeed = unit.m_MaxSpeed * unit.m_UT.m_MaxSpeed * 0.01f;
  		unit.m_Hull = (int) ( (float) unit.m_Hull * unit.m_UT.m_Hull * 0.01f );
  		unit.m_HullMax = unit.m_Hull;
  		// Turns the heading 90 to 269 degrees from the spawn angle, so the unit's destination lies
  		// away from the side it appeared on.
  		r += 90;
  		r += Globals.gRandomSynced.nextInt(180);
  		r = r % 360;  		

  		// In starbase defense, non-team-0 units head at the origin. Units whose race is not 6 get
  		// -15 to +14 degrees of jitter.
  		if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE && unit.m_Team != 0 )
  		{
  			r = Point.GetAngle( -unit.m_x, -unit.m_y );
  			if( unit.m_UT.m_Race != 6 )
  			{
  				r += 360 + Globals.gRandomSynced.nextInt(30) - 15;
  				r = r % 360;
  			}
  			if( r > 200 && r < 60 || r > 120 && r < 240 )
  			{

  				unit.m_MaxSpeed = unit.m_MaxSpeed;
  			}
  			else
  			{
  				// Headings outside the open range 120 to 240 degrees get half speed.
  				unit.m_MaxSpeed *= 0.5f;
  			}
  		}

  		sx = Globals.gAngleSlopeTableX[r] * 10000.0f;
  		sy = Globals.gAngleSlopeTableY[r] * 10000.0f;
  		// The destination is 10000 units from the spawn centre along r, unless a branch above
  		// already set its own.
  		if( SpawnFlag == 1 )
  		{
  			unit.m_SpawnX = x + sx;
  			unit.m_SpawnY = y + sy;
  		}  		
	  	unit.m_Shield = 0;
	  	unit.m_Level = Globals.gWave.m_CurrentWave;
	  	unit.SetFinalScale();
  	}
  }
  
  /**
   * Draws active units in three passes by texture, 17, then 18, then 0, followed by the health
   * bars; units with any other texture value are not drawn here.
   */
  public void Render()
  {
  	int TotalCount = m_Count;
  	int Count = 0;
  	
  	for( Unit AiUnit : m_Units )
  	{
  		if (Count >= TotalCount) break;
  		if (AiUnit.m_Active==0) continue;
  		Count++;

  		if (AiUnit.m_Texture == 17) AiUnit.Render();
  	}

  	Count = 0;
  	for( Unit AiUnit : m_Units )
  	{
  		if (Count >= TotalCount) break;
  		if (AiUnit.m_Active==0) continue;
  		Count++;

  		if (AiUnit.m_Texture == 18) AiUnit.Render();
  	}
  	
  	Count = 0;
  	for( Unit AiUnit : m_Units )
  	{
  		if (Count >= TotalCount) break;
  		if (AiUnit.m_Active==0) continue;
  		Count++;

  		if (AiUnit.m_Texture == 0) AiUnit.Render();
  	}  	

	RenderInfo();
  }
  
  /**
   * Returns the first active unit in slot order on the given team, other than Source and not
   * immune, within range plus half its scaled size of (x, y). This is the first match, not the
   * nearest.
   */
  Unit FindUnit( Unit Source, float x, float y, float range, int team )
  {
    int TotalCount = m_Count;
    int Count = 0;   

    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
    		Count++;
		
				if ((AiUnit.m_Team == team) && (AiUnit != Source) && (AiUnit.m_ImmuneTimer == 0))
				{
					float sx = x - AiUnit.m_x;
					float sy = y - AiUnit.m_y;
					float Mag = sx * sx + sy * sy;

					float size = AiUnit.m_UT.m_Size * Globals.GAMESCALE * 0.5f + range;
					if (Mag < size * size)
					{
						return AiUnit;
					}
				}
    	}
    }
            
		return null;
  }

  /**
   * Returns the first asteroid, in slot order, within range plus half its scaled size of Source.
   */
  Unit FindAsteroid( Unit Source, float range )
  {
    int Count = 0;

		float x = Source.m_x;
		float y = Source.m_y;
		int TotalCount = m_Count;
    
    for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
				Count++;
				if ((AiUnit != Source) && (AiUnit.m_Asteroid != 0))
				{
					float sx = x - AiUnit.m_x;
					float sy = y - AiUnit.m_y;
					float Mag = sx * sx + sy * sy;
					float size = AiUnit.m_UT.m_Size * Globals.GAMESCALE * 0.5f + range;
					if (Mag < size * size)
					{
						return AiUnit;
					}
				}
    	}
    }
    
		return null;
  }
  
  /**
   * Returns the first shop unit within range of (x, y); shop size is not added to the range.
   */
  Unit FindShop( float x, float y, float range )
  {
    int Count = 0;
		int TotalCount = m_Count;
    
    for( Unit AiUnit : m_Units )
    {
    	if (Count >= TotalCount) break;

    	if (AiUnit.m_Active != 0)
    	{
				Count++;
				if (AiUnit.m_ShopType != 0)
				{
					float sx = x - AiUnit.m_x;
					float sy = y - AiUnit.m_y;
					float Mag = sx * sx + sy * sy;
					if (Mag < range * range)
					{
						return AiUnit;
					}
				}
    	}
    }
    
		return null;
  } 
  
/**
 * Returns the first active unit whose m_Boss is 1, or null.
 */
Unit FindBoss()
{
  int Count = 0;
	int TotalCount = m_Count;
    
  for( Unit AiUnit :  m_Units )
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
  		if( AiUnit.m_Boss == 1 ) return AiUnit;
  	}
  }

	return null;
}

/**
 * Returns the first active unit with the given table index, or null.
 */
Unit FindIndex( int Index )
{
  int Count = 0;
  int TotalCount = m_Count;
    
  for( Unit AiUnit : m_Units )
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
  		if( AiUnit.m_Index == Index ) return AiUnit;
  	}
  }

	return null;
}

/**
 * Counts the active non-player units whose AI subtype equals Ai.
 */
int GetAiType2Count( int Ai )
{
  int Count = 0;
  int AiCount = 0;
  int TotalCount = m_Count;
    
  for( Unit AiUnit: m_Units )
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
  		if( ( AiUnit.m_Type != Globals.UNIT_PLAYER ) && ( AiUnit.m_AiType2 == Ai ) ) AiCount++;
  	}
  }

	return AiCount;
}


/**
 * Counts the active units on Team whose asteroid flag is not 1.
 */
int GetTeamCountNonAsteroid( int Team )
{
  int Count = 0;
  int TeamCount = 0;
  int TotalCount = m_Count;
    
  for( Unit AiUnit : m_Units )
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
  		if( ( AiUnit.m_Asteroid != 1 ) && ( AiUnit.m_Team == Team ) ) TeamCount++;
  	}
  }

	return TeamCount;
}

 // Finds closest enemy
void AcquireTarget( Unit Source )
{
  int Count = 0;
	
  // Asteroids never pick targets, and non-player units pick one only while their attack flag is
  // set.
  if( Source.m_Asteroid == 1 ) return;
  if( Source.m_Type != Globals.UNIT_PLAYER && Source.m_AttackFlag == 0 ) return;
  
  // Mission 20 units use the capture search instead. They keep a target until it leaves the map
  // radius around the origin or is already captured.
  if( Source.m_MissionID == 20 )
	{
  	if( Source.m_Target == null )
  	{
  		Source.m_Target = Globals.gUnits.FindCaptureTarget( Source, 400.0f );
  	}
  	else
  	{
  		float sx = Source.m_Target.m_x;
  		float sy = Source.m_Target.m_y;
  		if( sx * sx + sy * sy > Globals.MAPSIZE * Globals.MAPSIZE ) Source.m_Target = null;
  		else if( Source.m_Target.m_CaptureStun == 1 ) Source.m_Target = null;
  	}
  	return;
	}

  float x = Source.m_x;
  float y = Source.m_y;

  
  float Size = Source.m_UT.m_Size * 0.5f * Globals.GAMESCALE;
  float targetRange = Source.m_UT.m_TargetRange;
  // Search radius: 300 scaled units plus final scale, 200 more for team 0, a flat 550 for bosses,
  // and for players 200 + 50 per shot-range upgrade, scaled. Example: 2 upgrades give 300 scaled
  // units.
  float range = 300.0f * Globals.GAMESCALE + Source.m_FinalScale;
  if( Source.m_Team == 0 ) range += 200.0f * Globals.GAMESCALE;
  if( Source.m_Boss == 1 ) range = 550.0f * Globals.GAMESCALE;
  if( Source.m_Type == Globals.UNIT_PLAYER ) { range = 200 + ( (Player) Source ).m_UpgradeShotRange * 50; range *= Globals.GAMESCALE; }

  int team = Source.m_Team;

  Unit NearestEnemyUnit = null;
  Unit NearestFriendlyUnit = null;

  float EnemyDistance = range , FriendlyDistance = range;
  int TotalCount = m_Count;
  float sx, sy, Mag;
    
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
			Count++;
		  
			// Neutral team 2, cloaked, spawning, untargetable, stunned and captured units are
			// never chosen.
			if (AiUnit == Source) continue;
			if( AiUnit.m_Team == 2 ) continue;
			if( AiUnit.m_Buffs.m_Cloaked == 1 ) continue;
			if( AiUnit.m_Spawn == 1 ) continue;
			if( AiUnit.m_Targetable == 0 ) continue;
			if( AiUnit.m_Buffs.m_Stun == 1 ) continue;
			if( AiUnit.m_CaptureStun == 1 ) continue;
			
			sx = x - AiUnit.m_x;
			sy = y - AiUnit.m_y;
			Mag = FloatMath.sqrt( sx * sx + sy * sy );
			
			// Distance is reduced by the difference between the candidate's half size and the
			// source's, so larger units count as closer.
			Mag -= ( AiUnit.m_UT.m_Size * 0.5f * Globals.GAMESCALE - Size );

			if (AiUnit.m_Team != team)
			{
				if (Mag < EnemyDistance)
				{
					EnemyDistance = Mag;
					NearestEnemyUnit = AiUnit;
					// Once a player becomes the nearest enemy, the bar is halved, so another unit
					// must be under half that distance to replace it. Example: a player at 100
					// sets the bar to 50, so a creature at 60 loses and one at 40 wins.
					if( NearestEnemyUnit.m_Type == Globals.UNIT_PLAYER ) EnemyDistance /= 2.0f;
				}
			}
			else
			{
				if (Mag < FriendlyDistance)
				{
					FriendlyDistance = Mag;
					NearestFriendlyUnit = AiUnit;
				}
			}
  	}
  }

  Source.m_Target = NearestEnemyUnit;
  Source.m_FriendlyTarget = NearestFriendlyUnit;
}

/**
 * Picks the team 1 non-asteroid, uncaptured unit nearest the world origin among those beyond
 * MAPSIZE / 1.5 from it.
 */
Unit FindCaptureTarget( Unit Source, float range )
{
	float x = Source.m_x;
	float y = Source.m_y;
  int Count = 0;
  float Size = Source.m_UT.m_Size * 0.5f;
  int team = Source.m_Team;

  Unit NearestEnemyUnit = null;
  int TotalCount = m_Count;
  float mindis = Globals.MAPSIZE / 1.5f;
    
  float EnemyDistance = Globals.MAPSIZE;
  
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
			Count++;
			
			if (AiUnit == Source) continue;
			if( AiUnit.m_Team != 1 ) continue;
			if( AiUnit.m_Asteroid == 1 ) continue;
			if( AiUnit.m_CaptureStun == 1 ) continue;			

			// Distances here are measured from the world origin, not from Source.
			float sx = AiUnit.m_x;
			float sy = AiUnit.m_y;

			float Mag = FloatMath.sqrt( sx * sx + sy *sy );

  		Mag -= ( AiUnit.m_UT.m_Size * 0.5f - Size );

			// Example with MAPSIZE 3000: units at 2500 and 2900 qualify and 2500 wins; one at 1500
			// is ignored.
			if( ( Mag > mindis ) && ( Mag < EnemyDistance ) )
			{												
				EnemyDistance = Mag;
				NearestEnemyUnit = AiUnit;
			}
  	}
  }
  
	return NearestEnemyUnit;
}

/**
 * Returns the nearest enemy of Source within range that is not neutral, cloaked, an asteroid,
 * stunned or captured. Sizes are used without GAMESCALE here.
 */
Unit FindNearestNonAsteroid(Unit Source, float range )
{
  float x = Source.m_x;
  float y = Source.m_y;
  
  float Size = Source.m_UT.m_Size * 0.5f;
  int team = Source.m_Team;

  Unit NearestEnemyUnit = null;
  int Count = 0;

  float EnemyDistance = range , FriendlyDistance = range;
  float sx, sy, Mag;
  int TotalCount = m_Count;
    
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
			Count++;
		  
			if (AiUnit == Source) continue;
			if( AiUnit.m_Team == 2 ) continue;
			if( AiUnit.m_Buffs.m_Cloaked == 1 ) continue;
			if (AiUnit.m_Asteroid == 1) continue;
			if( AiUnit.m_CaptureStun == 1 ) continue;
			if( AiUnit.m_Buffs.m_Stun == 1 ) continue;
			if( AiUnit.m_CaptureStun == 1 ) continue;
			
			sx = x - AiUnit.m_x;
			sy = y - AiUnit.m_y;			
			Mag = FloatMath.sqrt( sx * sx + sy * sy );			
			Mag -= ( AiUnit.m_UT.m_Size * 0.5f - Size );

			if (AiUnit.m_Team != team)
			{
				if (Mag < EnemyDistance)
				{
					EnemyDistance = Mag;
					NearestEnemyUnit = AiUnit;
				}
			}
			else
			{
				if (Mag < FriendlyDistance)
				{
					FriendlyDistance = Mag;
				}
			}
  	}
  }

  return NearestEnemyUnit;
}

/**
 * Fills m_Targets with the team's active units within range * GAMESCALE of (x, y) and returns how
 * many were found.
 */
int FindUnitTargets( float x, float y, float range, int team )
{
	int TotalCount = m_Count;

	m_TargetCount = 0;
	// Range is squared and then scaled by GAMESCALE squared, so the compare is against (range *
	// GAMESCALE) squared. Example: range 10 with GAMESCALE 2 compares against 400.
	range = range * range;

	range *= Globals.GAMESCALE * Globals.GAMESCALE;

	int Count = 0;
    
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
			Count++;
			if (AiUnit.m_Team == team)
			{
				float sx = x - AiUnit.m_x;
				float sy = y - AiUnit.m_y;
				if ( ( sx * sx + sy * sy ) < range)
				{
					m_Targets[m_TargetCount++] = AiUnit;
					// Stops at 30 hits, so results after the 30th are dropped.
					if( m_TargetCount >= 30 ) return m_TargetCount;
				}
			}
  	}
  }
    
  return m_TargetCount;
}

/**
 * Like FindUnitTargets, but range is used as given and each unit's own final scale is added.
 * Callers multiply by GAMESCALE themselves.
 */
int FindUnitTargetsScale( float x, float y, float range, int team )
{
	int TotalCount = m_Count;

	m_TargetCount = 0;

	int Count = 0;
    
  for (Unit AiUnit : m_Units)
  {
  	if (Count >= TotalCount) break;

  	if (AiUnit.m_Active != 0)
  	{
  		Count++;
  		if (AiUnit.m_Team == team)
  		{
  			float sx = x - AiUnit.m_x;
  			float sy = y - AiUnit.m_y;
  			float Mag = sx * sx + sy * sy;
  			float r = range + AiUnit.m_FinalScale;
  			if (Mag < r * r)
  			{
  				m_Targets[m_TargetCount++] = AiUnit;
  				if( m_TargetCount >= 30 ) return m_TargetCount;
  			}
  		}
  	}
  }
    
  return m_TargetCount;
}

/**
 * Resolves at most one overlap for unit u per call: push-apart, contact damage, captures, rescues
 * and asteroid throws. A collision returns at once, while a capture lets the scan go on.
 */
void ProcessCollision(Unit u)
{

	// No collisions while warping out, for inactive units or asteroids, or for team 0 in starbase
	// defense.
	if( Globals.gWave.m_WarpingOut == 1 ) return;
  if( u.m_Active == 0 ) return;
  if( ( u.m_Asteroid == 1 ) ) return;
  if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE && u.m_Team == 0 ) return;

  float ux = u.m_x;
  float uy = u.m_y;
  float Size = u.m_UT.m_Size * Globals.GAMESCALE;
  int Count = 0;
  int TotalCount = m_Count;
  float sx, sy;
  float Mag;

  // Player branch: checks the player against every active, non-spawning, uncaptured unit.
  if (u.m_Type == Globals.UNIT_PLAYER)
  {
  	Player p = (Player) u;

  	for (Unit AiUnit : m_Units)
    {
    	if (Count >= TotalCount) return;

    	if (AiUnit.m_Active != 0)
    	{
				Count++;
				
				if( AiUnit.m_Spawn == 1 ) continue;
				if( AiUnit.m_CaptureStun == 1 ) continue;
				
  			if( u != AiUnit )
  			{
					sx = ux - AiUnit.m_x;
  				sy = uy - AiUnit.m_y;
  				Mag = sx * sx + sy * sy;
  				// Overlap when the centre distance is under half the sum of the scaled sizes.
  				// Example: sizes 20 and 40 with GAMESCALE 1 overlap under 30.
  				float MaxDis = ( AiUnit.m_UT.m_Size * Globals.GAMESCALE + Size ) * 0.5f;
  				if( Mag < MaxDis * MaxDis )
  				{
  					// Touching a stunned unit captures it, but only if this player holds no
  					// capture yet.
  					if( AiUnit.m_Buffs.m_Stun == 1 )
  					{
  						if( FindCaptureStun(u) == null )
  						{
  							AiUnit.m_CaptureStun = 1;
  							AiUnit.m_Owner = p;
  							AiUnit.m_Buffs.Init();
  						}
  					}
  					else
  					{						
  	  				// The separation is scaled to length 1.5 and then times 5, so 7.5. Example:
  	  				// offset (3,4) becomes (4.5,6.0). An immune player gets no push.
  	  				Mag = FloatMath.sqrt( Mag );
  	  				Mag = 1.5f / Mag;
  	  				sx *= Mag;
  	  				sy *= Mag;
							sx *= 5.0f;
							sy *= 5.0f;
							if( u.m_ImmuneTimer > 0 )
							{
								sx = 0;
								sy = 0;
							}
  	  				
							// Team 0 units nudge the player by a quarter; other non-asteroid,
							// non-player units are shoved back at half strength.
							if( AiUnit.m_Team == 0 )
							{
								u.m_Velocity.x = u.m_Velocity.x + sx * 0.25f;
								u.m_Velocity.y = u.m_Velocity.y + sy * 0.25f;
							}
							else
							{
								if (AiUnit.m_Type != Globals.UNIT_PLAYER)
								{
									if (AiUnit.m_Asteroid == 0)
									{
										AiUnit.m_Velocity.x = AiUnit.m_Velocity.x - sx * 0.5f;
										AiUnit.m_Velocity.y = AiUnit.m_Velocity.y - sy * 0.5f;
									}
								}
							}
              // Two players bumping only push each other apart.
              if( AiUnit.m_Type == Globals.UNIT_PLAYER )
              {
              	u.m_Velocity.x = u.m_Velocity.x + sx * 0.35f;
              	u.m_Velocity.y = u.m_Velocity.y + sy * 0.35f;
              	return;
              }
  	  				else if( AiUnit.m_Boss == 1 )
  	  				{
  	  					// An enemy boss knocks the player back at triple strength and, if the
  	  					// player is not immune, deals difficulty + 1 damage with a shield splash.
  	  					if( AiUnit.m_Team != u.m_Team )
  	  					{
									u.m_Velocity.x = u.m_Velocity.x + sx * 3.0f;
									u.m_Velocity.y = u.m_Velocity.y + sy * 3.0f;
									if( u.m_ImmuneTimer == 0 )
									{
										u.ApplyDamage( AiUnit, Globals.gWave.m_Difficulty + 1, 4, 0, 0, 0.0f, 0.0f, 0.0f, 0 );
			  						Globals.gEffects.AddShieldSplash( u, 0, Point.GetAngle( sx, sy ), u.m_x, u.m_y, 512, 896, 32, 32, 16, 0.0f, 16 );
									}
  	  						return;
  	  					}
  	  					else
  	  					{
  	  						u.m_Velocity.x = u.m_Velocity.x + sx * 0.15f;
  	  						u.m_Velocity.y = u.m_Velocity.y + sy * 0.15f;
  	  						return;
  	  					}
  	  				}
  	  				else if( Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE )
  	  				{
  	  					// Touching a mission 15 unit rescues it: sound, effects, experience 10,
  	  					// score 30, credits 20, kill multiplier +1, and the unit is removed.
  	  					if( AiUnit.m_MissionID == 15 )
  	  					{
  							Globals.gSoundManager.playSound( 30 );
  							Globals.gEffects.AddEffectList( 10, null, AiUnit.m_x, AiUnit.m_y );
  	  						Globals.gWave.m_TerranSaved++;

  	  						Globals.gTextBuffer[0] = 0;
  	  						Font.Append( Globals.gTextBuffer, "\\a7Rescued \\a0" );
  	  						Font.Append( Globals.gTextBuffer, '\30' );
  	  						Font.Append( Globals.gTextBuffer, "\\a7" );
  	  						Font.Append( Globals.gTextBuffer, Globals.gWave.m_TerranSaved );
  	  						Font.Append( Globals.gTextBuffer, "/" );
  	  						Font.Append( Globals.gTextBuffer, Globals.gWave.m_TerranSavedTotal );
  	  						
  	  						p.AddExp( 10 );
  	  						p.m_KillMult++;
  	  						Globals.gWave.AddScore( p, 30 );
  	  						p.AddCredit( 20 );

  	  						Globals.gEffects.AddText( 20, Globals.gTextBuffer , u, 100 );
  	  						Globals.gEffects.AddEffectList( 12, null, AiUnit.m_x, AiUnit.m_y );
  	  						
  	    					Globals.gUnits.Remove( AiUnit );
  	    					// Rescuing the last required target starts the warp-out victory with a
  	    					// 240-frame timer and the victory music.
  	    					if( Globals.gWave.m_TerranSaved >= Globals.gWave.m_TerranSavedTotal )
  	    					{
  	    						Globals.gWave.WarpOut();
  	    						Globals.gWave.m_VictoryTimer = 240;
  	  							Globals.gMusic.Fade(90);
  	  							Globals.gMusic.PlayTrack(4); 
                                            
  	    					}
  	    					return;
  	  					}
  	  					else
  	  					{
									// Any other rescue-mode contact pushes the player back and, if
									// the player is not immune, damages it. An index 414 unit is
									// destroyed by that hit.
									u.m_Velocity.x = u.m_Velocity.x + sx * 1.25f;
									u.m_Velocity.y = u.m_Velocity.y + sy * 1.25f;
	  								if( u.m_ImmuneTimer == 0 )
	  								{
	  									u.ApplyDamage( AiUnit, Globals.gWave.m_Difficulty + 1, 4, 0, 0, 0.0f, 0.0f, 0.0f, 0 );
		  								Globals.gEffects.AddShieldSplash( u, 0, Point.GetAngle( sx, sy ), u.m_x, u.m_y, 512, 896, 32, 32, 16, 0.0f, 16 );		  								
		  								if( AiUnit.m_Index == 414 )
		  								{
		  									Globals.gSoundManager.playSound( 9 );
		  									Globals.gEffects.AddEffectList( 13, null, AiUnit.m_x, AiUnit.m_y );
		  									Globals.gUnits.Remove(AiUnit);
		  									return;
		  								}
	  								}
    						return;
  	  					}
  	  				}
  	  				else if( Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE )
  	  				{

  	  				}
  	  				else
  	  				{        
  	    				// Other modes: enemies push and damage the player unless it is immune, and
  	    				// friendlies only nudge it.
  	    				if( AiUnit.m_Team != u.m_Team )
  	    				{
									u.m_Velocity.x = u.m_Velocity.x + sx * 1.25f;
									u.m_Velocity.y = u.m_Velocity.y + sy * 1.25f;
  	  								if( u.m_ImmuneTimer == 0 )
  	  								{
  	  									u.ApplyDamage( AiUnit, Globals.gWave.m_Difficulty + 1, 4, 0, 0, 0.0f, 0.0f, 0.0f, 0 );
	  	  								Globals.gEffects.AddShieldSplash( u, 0, Point.GetAngle( sx, sy ), u.m_x, u.m_y, 512, 896, 32, 32, 16, 0.0f, 16 );
  	  								}
    							}
              		else
    							{
									u.m_Velocity.x = u.m_Velocity.x + sx * 0.15f;
									u.m_Velocity.y = u.m_Velocity.y + sy * 0.15f;  	    					
    							}
  	  				}
  	  				// Returns after the first overlap that is not a capture, so one collision is
  	  				// handled per call.
  	  				return;
  				}
  			}
    	}
    }
  }
  }
  else if( u.m_Type != Globals.UNIT_PLAYER )
  {
			// AI branch: skips spawning and immune units.
			for (Unit AiUnit : m_Units)
    	{
				if (Count >= TotalCount) return;

				if (AiUnit.m_Active != 0)
				{
					Count++;
				
					if( AiUnit.m_Spawn == 1 ) continue;
					if( AiUnit.m_ImmuneTimer > 0 ) continue;  			
					if( u != AiUnit )
					{
						sx = ux - AiUnit.m_x;
  					sy = uy - AiUnit.m_y;
  					Mag = sx * sx + sy * sy;
  					float MaxDis = ( AiUnit.m_UT.m_Size * Globals.GAMESCALE + Size ) * 0.5f;
  					if( Mag < MaxDis * MaxDis )
  					{
  						// AI collision
  						if( u.m_Type != Globals.UNIT_PLAYER )
  						{
  							// A team 0 unit touching a team 1 unit takes 1 damage. An index 414
  							// unit on the other side is then removed, with its sound played only
  							// within 400 units of a player.
  							if( u.m_Team == 0 && AiUnit.m_Team == 1 && u.m_ImmuneTimer == 0 )
  							{
	  							Globals.gEffects.AddShieldSplash( u, 0, Point.GetAngle( sx, sy ), u.m_x, u.m_y, 512, 896, 32, 32, 16, 0.0f, 16 );
  								u.ApplyDamage( AiUnit, 1, 4, 0, 0, 0.0f, 0.0f, 0.0f, 0 );
		  						if( AiUnit.m_Index == 414 )
		  						{
		  							if( Point.Magnitude( Globals.gPlayer.m_x, Globals.gPlayer.m_y, u.m_x, u.m_y ) < 400.0f )
									{
										Globals.gSoundManager.playSound( 9, 0.5f );
									}
									else if( Globals.gNumPlayers == 2 && Point.Magnitude( Globals.gPlayer2.m_x, Globals.gPlayer2.m_y, u.m_x, u.m_y ) < 400.0f )
									{
										Globals.gSoundManager.playSound( 9 );
									}
		  							
			  						Globals.gEffects.AddEffectList( 13, null, AiUnit.m_x, AiUnit.m_y );
			    					Globals.gUnits.Remove( AiUnit );
		  						}
  							}
  							// Asteroids hit by one of the listed unit indices, while moving slower
  							// than 5, are thrown.
  							if( AiUnit.m_Asteroid == 1 && u.m_Asteroid == 0 )
  							{
  								int Throw = 0;
  								
  								switch( u.m_Index )
  								{
  									default:
  										break;
  									case 617:
  	  								case 600:
  	  								case 602:
  	  								case 618:
  	    							case 607:
  	    							case 608:
  	    							case 621:
  	    							case 622:
  	    							case 626:
  	    							case 628:
  	    							case 630: Throw = 1; break;
  								}
  								
  								if( Throw == 1 && AiUnit.m_MaxSpeed < 5.0f && Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE )
  								{
	  								// In starbase defense, only asteroids within 300 units of the
	  								// origin are thrown, aimed at the origin at speed 3.
	  								if( AiUnit.m_x * AiUnit.m_x + AiUnit.m_y * AiUnit.m_y < 300.0f * 300.0f )
		  							{
	  									float dx = -AiUnit.m_x;
	  									float dy = -AiUnit.m_y;	  									
	  									float Mult = 1.0f / FloatMath.sqrt( dx * dx + dy * dy );
	  									dx *= Mult;
	  									dy *= Mult;
	  									
	  	  								AiUnit.m_DestFacing = Point.GetAngle( dx, dy );
	  	  	  							AiUnit.m_Facing = AiUnit.m_DestFacing;
	  	  	  							AiUnit.m_DestMoveFacing = AiUnit.m_DestFacing;
	  	  	  							AiUnit.m_Slope.x = dx;
	  	  	  							AiUnit.m_Slope.y = dy;
	  	  	  							AiUnit.m_SpawnX = AiUnit.m_x + dx * 10000.0f;
	  	  	  							AiUnit.m_SpawnY = AiUnit.m_y + dy * 10000.0f;
	  	  	  							AiUnit.m_Velocity.x = dx * 3.0f;
	  	  	  							AiUnit.m_Velocity.y = dy * 3.0f;
	  	  	  							AiUnit.m_MaxSpeed = 3.0f;	  									
		  							}						
  								}
  								else if( Throw == 1 && AiUnit.m_MaxSpeed < 5.0f && u.m_Target != null )
  								{
  									// Elsewhere the asteroid is fired at u's target at velocity
  									// 10, and its spawn point is set 10000 units further on that
  									// line.
  									float dx = u.m_Target.m_x - AiUnit.m_x;
  									float dy = u.m_Target.m_y - AiUnit.m_y;
  									float Mult = 1.0f / FloatMath.sqrt( dx * dx + dy * dy );
  									dx *= Mult;
  									dy *= Mult;

  	  								AiUnit.m_DestFacing = Point.GetAngle( dx, dy );
  	  	  							AiUnit.m_Facing = AiUnit.m_DestFacing;
  	  	  							AiUnit.m_DestMoveFacing = AiUnit.m_DestFacing;
  	  	  							AiUnit.m_Slope.x = dx;
  	  	  							AiUnit.m_Slope.y = dy;
  	  	  							AiUnit.m_SpawnX = AiUnit.m_x + dx * 10000.0f;
  	  	  							AiUnit.m_SpawnY = AiUnit.m_y + dy * 10000.0f;
  	  	  							AiUnit.m_Velocity.x = dx * 10.0f;
  	  	  							AiUnit.m_Velocity.y = dy * 10.0f;
  	  	  							// Raising max speed to 6 lifts the asteroid past the under-5
  	  	  							// test, so it cannot be thrown again until that value drops.
  	  	  							AiUnit.m_MaxSpeed = 6.0f;
  								}
  							}


  							// Separation is normalised to length 1.5 before the push amounts are
  							// applied.
  							Mag = 1.5f / FloatMath.sqrt( Mag );
  	  						sx *= Mag;
  	  						sy *= Mag;

  	  						if( u.m_UT.m_Race != 7 )
  	  						{
  	  							if( AiUnit.m_UT.m_Race == 7 )
  	  							{
  	  								sx *= 1.0f;
  	  								sy *= 1.0f;
  	  							}
  	  							u.m_Velocity.x = u.m_Velocity.x + sx * u.m_PushAmount;
  	  							u.m_Velocity.y = u.m_Velocity.y + sy * u.m_PushAmount;
  	  						}
  							if( AiUnit.m_UT.m_Race != 7 )
  							{
  								if( u.m_UT.m_Race == 7 )
  	  							{
  	  								sx *= 1.0f;
  	  								sy *= 1.0f;
  	  							}
  								// u is pushed by its own push amount and the other unit the
  								// opposite way by half of its own; units of race 7 are never
  								// pushed.
  								AiUnit.m_Velocity.x = AiUnit.m_Velocity.x - sx * 0.5f * AiUnit.m_PushAmount;
  								AiUnit.m_Velocity.y = AiUnit.m_Velocity.y - sy * 0.5f * AiUnit.m_PushAmount;
  							}
  							// Only the first overlapping unit is resolved per call.
  							return;
        		}
      		}
    		}
  		}
		}
	}
}
}
