/*
 * Keeps a fixed pool of Globals.MAX_SHOTS Shot objects that are reused rather than allocated, plus
 * m_Count of how many are active. The Add methods claim the first inactive slot, fill it as a
 * bolt, homing shot, beam laser or point laser, and raise m_Count. Update, Render, the target
 * search and the reference-clearing methods all walk the pool. Each walk stops once it has seen
 * m_Count active slots, so m_Count must match the number of slots whose m_Active is nonzero, or
 * later active shots are skipped. Aim spreads come from Globals.gRandomSynced, and directions come
 * from the global angle slope tables.
 */
package armada.arcade;

import android.util.FloatMath;

class Shots
{
	// Shot pool
	Shot []m_Shots;
	/**
	 * Number of active shots; each successful Add raises it by one, and every pool walk uses it as
	 * its stop count.
	 */
	int m_Count;
	
	
	Shots()
	{
		m_Shots = new Shot[Globals.MAX_SHOTS];
		
		for (int i=0;i<Globals.MAX_SHOTS;i++)
		{
			m_Shots[i] = new Shot();
			// A shot's m_ID equals its slot index, which is the same index Remove(int) takes.
			m_Shots[i].m_ID = i;
		}
		
		m_Count = 0;
	}
	
	
	void Reset()
	{
		// TotalCount is taken once before the walk, so the walk stops after as many active shots
		// as were counted at the start, whatever Remove does to m_Count meanwhile.
		int Count=0;
		int TotalCount = m_Count;
		
		for (Shot shot : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (shot.m_Active != 0)
			{
				Count++;
				shot.Remove();
			}
		}
	}
	
	
	// Find the nearest enemy shot in range
	Shot FindNearestTarget(Unit Source,float Range)
	{
		float Mag,sx,sy;
		// Distances are compared squared, so no square root is needed. Starting from Range squared
		// means only shots strictly inside Range can win: with Range 10 the limit is 100, and a
		// shot offset by (6,8) also gives 100, which is not smaller, so it is not picked.
		float NearestMag = Range * Range;
		Shot NearestShot = null;
		
		int Count=0;
		int TotalCount = m_Count;
		
		for (Shot shot : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (shot.m_Active != 0)
			{
				Count++;
				
				// Only look at non-ally shots
				if (shot.m_Team == Source.m_Team) continue;
				
				// Only bolts and homing shots can be picked; lasers and any other type match no
				// case and are passed over.
				switch (shot.m_Type)
				{
					case Shot.SHOT_BOLT:
					case Shot.SHOT_HOMING:
						// Figure the slope
						sx = Source.m_x - shot.m_x;
						sy = Source.m_y - shot.m_y;
						Mag = sx * sx + sy * sy;
						
						if (Mag < NearestMag)
						{
							NearestMag = Mag;
							NearestShot = shot;
						}
						
						break;
				}
			}
		}
		
		// Null when no enemy bolt or homing shot lies inside Range.
		return (NearestShot);
	}
	
	
	// Remove the shot at the index
	void Remove(int Index)
	{
		// Index is a slot in m_Shots, the same number as the shot's m_ID.
		m_Shots[Index].Remove();
	}
	
	
	// Create a new basic shot
	void Add(int Type,int Team,float x,float y,float sx,float sy,float Speed,int Duration)
	{
		// When m_Count has reached the pool size the request is dropped and nothing is created.
		if (m_Count >= Globals.MAX_SHOTS) return;

		// Takes the first inactive slot in array order, and the break after filling it ensures
		// only one slot is claimed.
		for (Shot shot : m_Shots)
		{
			if (shot.m_Active == 1) continue;
			
			// Initialize the shot
			shot.Init();
			
			// Make it active
			shot.m_Team = Team;
			shot.m_Active = 1;
			
			// Store the rest of the info
			shot.m_Type = Type;
			shot.m_x = x;
			shot.m_y = y;
			shot.m_Slope.x = sx;
			shot.m_Slope.y = sy;
			shot.m_Slope.SetNormalize();
			shot.m_Facing = shot.m_Slope.GetAngle();
			shot.m_Speed = Speed;
			shot.m_Duration = Duration;
			
			m_Count++;
			break;
		}
	}

	
	
	// Create a new basic shot
	void AddDumbFireBolt(int WeaponSystemType,int WeaponSystemLevel,int MainWeapon,Unit Source, float x, float y, float sx, float sy, float Speed, int Duration,int AnimType,int AnimX,int AnimY,int TexWidth,int TexHeight,int DestAnimFrame,float Spin)
	{
		if (m_Count >= Globals.MAX_SHOTS) return;
		// Uses the same full-pool check and first-free-slot search as Add.
		for (Shot shot : m_Shots)
		{
			if (shot.m_Active == 1) continue;
			
			// Initialize the shot
			shot.Init();
			
			// Make it active
			shot.m_Team = Source.m_Team;
			
			shot.m_AnimType = AnimType;
			shot.m_AnimX = AnimX;
			shot.m_AnimY = AnimY;
			shot.m_TexWidth = TexWidth;
			shot.m_TexHeight = TexHeight;
			shot.m_DestAnimFrame = DestAnimFrame;
			shot.m_CurrentAnimFrame = 0;
			
			shot.m_MainWeapon = MainWeapon;
			
			// Make it active
			shot.m_Active = 1;
			
			// Store the rest of the info
			shot.m_Type = Shot.SHOT_BOLT;
			shot.m_x = x;
			shot.m_y = y;
			shot.m_Slope.x = sx;
			shot.m_Slope.y = sy;
			shot.m_Slope.SetNormalize();
			shot.m_Facing = shot.m_Slope.GetAngle();
			
			shot.m_Spin = Spin;
			
			// Only non-player units not on team 0 get a random aim spread, and it narrows with
			// unit level and wave difficulty.
			if (Source.m_Type != Globals.UNIT_PLAYER && Source.m_Team != 0)
			{
				int LevelSub = Source.m_Level*(Globals.gWave.m_Difficulty+1);
				if (LevelSub > 20) LevelSub = 20;
			
				// LevelSub is level × (difficulty+1), capped at 20, and the facing moves by a
				// whole number in −(35−LevelSub)..+(35−LevelSub). For example, level 2 on
				// difficulty 1 gives LevelSub 4 and nextInt(63)−31, so −31..+31 degrees; at the
				// cap the spread is −15..+15. The facing is then wrapped once and the slope
				// rebuilt from the tables, so travel follows the new facing.
				shot.m_Facing += Globals.gRandomSynced.nextInt(71-LevelSub*2)-(35-LevelSub);
			
				// Fix angle
				if (shot.m_Facing < 0) shot.m_Facing += 360;
				if (shot.m_Facing > 360) shot.m_Facing -= 360;
			
				// Figure new slope
				shot.m_Slope.x = Globals.gAngleSlopeTableX[shot.m_Facing];
				shot.m_Slope.y = Globals.gAngleSlopeTableY[shot.m_Facing];
			}
			
			shot.m_Speed = Speed;
			
			// Move the start of the shot forward to make it emerge from
			// the drawing
			shot.m_x += shot.m_Slope.x * Source.m_FinalScale * 0.5f;
			shot.m_y += shot.m_Slope.y * Source.m_FinalScale * 0.5f;
			
			shot.m_Duration = Duration;
			
			shot.m_WeaponSystemType = WeaponSystemType;
			shot.m_WeaponSystemLevel = WeaponSystemLevel;
			shot.m_Source = Source;
			
			m_Count++;
			
			// The weapon entry is looked up by system type and level, and a muzzle flash is added
			// only when its id is nonzero, aimed along the final slope.
			WeaponSystem wf = Globals.gWeaponSystems[WeaponSystemType][WeaponSystemLevel];
			
			// Add the effect of the gun
			if (wf.m_MuzzleFlash != 0) Globals.gEffects.AddMuzzleEffectList(wf.m_MuzzleFlash,Source,shot.m_Slope.x,shot.m_Slope.y);
			break;
		}
	}

	
	
	void AddBolt(int Type,int WeaponSystemType,int WeaponSystemLevel,int MainWeapon,Unit Source,Unit Target,int MuzzleFlash,float sx,float sy,float Speed,int Duration,int AnimType,int AnimX,int AnimY,int TexWidth,int TexHeight,int DestAnimFrame,float Spin)
	{
		if (m_Count >= Globals.MAX_SHOTS) return;

		for (Shot shot : m_Shots)
		{
			if (shot.m_Active == 1) continue;
			
			// Get the values from the source
			float x = Source.m_x;
			// The shot always starts at the source's position; sx and sy only give the first
			// direction before the per-type adjustment.
			float y = Source.m_y;
			
			// Initialize the shot
			shot.Init();
			
			// Make it active
			shot.m_Team = Source.m_Team;
			
			shot.m_AnimType = AnimType;
			shot.m_AnimX = AnimX;
			shot.m_AnimY = AnimY;
			shot.m_TexWidth = TexWidth;
			shot.m_TexHeight = TexHeight;
			shot.m_DestAnimFrame = DestAnimFrame;
			shot.m_CurrentAnimFrame = 0;
			
			shot.m_MainWeapon = MainWeapon;
			
			// Make it active
			shot.m_Active = 1;
			
			// Store the rest of the info
			shot.m_Type = Type;
			shot.m_x = x;
			shot.m_y = y;
			
			shot.m_Slope.x = sx;
			shot.m_Slope.y = sy;
			shot.m_Slope.SetNormalize();
			shot.m_Facing = shot.m_Slope.GetAngle();
			
			shot.m_Spin = Spin;
			
			// Bolts from the player spread ±10 degrees. Other sources use LevelSub = level×2,
			// capped at 30, and move by nextInt(61−LevelSub) − (60−LevelSub)/2. Level 3 gives
			// LevelSub 6 and nextInt(55)−27, so −27..+27; at the cap the spread is −15..+15.
			switch (Type)
			{
				case Shot.SHOT_BOLT:
					
					// Get level sub
					int LevelSub = Source.m_Level*2;
					if (LevelSub > 30) LevelSub = 30;
					
					if (Source.m_Type == Globals.UNIT_PLAYER)
					{
						shot.m_Facing += Globals.gRandomSynced.nextInt(21)-10;
					}
					else
					{
						shot.m_Facing += Globals.gRandomSynced.nextInt(61-LevelSub)-(60-LevelSub)/2;
					}
					break;

				case Shot.SHOT_HOMING:
					
					// If the ship doesn't actually move, just set it randomly
					if (Source.m_UT.m_MaxSpeed == 0)
					{
						// A homing shot from a source whose MaxSpeed is 0 gets a random
						// whole-degree facing in 0..359 and ignores sx and sy. Otherwise it starts
						// from the source's own facing ±20 degrees and keeps Target to steer
						// toward.
						shot.m_Facing = Globals.gRandomSynced.nextInt(360);
					}
					else
					{
						// Start from the source's facing
						shot.m_Facing = Source.m_Facing;
						
						shot.m_Facing += Globals.gRandomSynced.nextInt(41)-20;
					}
					
					// Get the target
					shot.m_Target = Target;
					break;
			}
			
			// Fix angle
			if (shot.m_Facing < 0) shot.m_Facing += 360;
			// After a single wrap in each direction, every type, including types outside the
			// switch, takes its slope from the angle tables at the final facing; for those other
			// types the facing is the angle of the normalized sx, sy.
			if (shot.m_Facing > 360) shot.m_Facing -= 360;

			// Figure new slope
			shot.m_Slope.x = Globals.gAngleSlopeTableX[shot.m_Facing];
			shot.m_Slope.y = Globals.gAngleSlopeTableY[shot.m_Facing];
			
			// Speed is halved, so 8 becomes 4, and the start is then moved 16 × GAMESCALE along
			// the slope.
			shot.m_Speed = 0.5f * Speed;
			
			// Get make it emerge from the gun
			shot.m_x += shot.m_Slope.x * 16 * Globals.GAMESCALE;
			shot.m_y += shot.m_Slope.y * 16 * Globals.GAMESCALE;
			
			shot.m_Duration = Duration;
			
			shot.m_WeaponSystemType = WeaponSystemType;
			shot.m_WeaponSystemLevel = WeaponSystemLevel;
			shot.m_Source = Source;
			
			m_Count++;
			
			WeaponSystem wf = Globals.gWeaponSystems[WeaponSystemType][WeaponSystemLevel];
			
			// Add the effect of the gun
			if (wf.m_MuzzleFlash != 0) Globals.gEffects.AddMuzzleEffectList(wf.m_MuzzleFlash,Source,shot.m_Slope.x,shot.m_Slope.y);
			break;
		}
	}
	

	
	void AddLaser(int WeaponSystemType,int WeaponSystemLevel,int MainWeapon,Unit Source,Unit Target,int Duration,int AnimType,int AnimX,int AnimY,int TexWidth,int TexHeight,int DestAnimFrame)
	{
		if (m_Count >= Globals.MAX_SHOTS) return;

		for (Shot shot : m_Shots)
		{
			if (shot.m_Active == 1) continue;
			
			// Get values from the source
			float x = Source.m_x;
			float y = Source.m_y;
			
			// Initialize the shot
			shot.Init();
			
			// Make it active
			shot.m_Team = Source.m_Team;
			
			shot.m_AnimType = AnimType;
			shot.m_AnimX = AnimX;
			shot.m_AnimY = AnimY;
			shot.m_TexWidth = TexWidth;
			shot.m_TexHeight = TexHeight;
			shot.m_DestAnimFrame = DestAnimFrame;
			
			shot.m_MainWeapon = MainWeapon;
			
			// Make it active
			shot.m_Active = 1;
			
			// Store the rest of the info
			shot.m_Type = Shot.SHOT_LASER;
			shot.m_Target = Target;
			shot.m_Source = Source;
			// A laser has no motion of its own. Render draws it between the current positions of
			// m_Source and m_Target, so it needs no position and only lasts for Duration.
			shot.m_Speed = 0;
			shot.m_Duration = Duration;
			
			shot.m_WeaponSystemType = WeaponSystemType;
			shot.m_WeaponSystemLevel = WeaponSystemLevel;
			shot.m_Source = Source;
			
			m_Count++;
			break;
		}
	}
	
	
	void AddPointLaser(int WeaponSystemType,int WeaponSystemLevel,int MainWeapon,Unit Source,Shot Target,int Duration,int AnimType,int AnimX,int AnimY,int TexWidth,int TexHeight,int DestAnimFrame)
	{
		if (m_Count >= Globals.MAX_SHOTS) return;

		for (Shot shot : m_Shots)
		{
			if (shot.m_Active == 1) continue;
			
			// Get values from the source
			float x = Source.m_x;
			float y = Source.m_y;
			
			// Initialize the shot
			shot.Init();
			
			// Make it active
			shot.m_Team = Source.m_Team;
			
			shot.m_AnimType = AnimType;
			shot.m_AnimX = AnimX;
			shot.m_AnimY = AnimY;
			shot.m_TexWidth = TexWidth;
			shot.m_TexHeight = TexHeight;
			shot.m_DestAnimFrame = DestAnimFrame;
			
			shot.m_MainWeapon = MainWeapon;
			
			// Make it active
			shot.m_Active = 1;
			
			// Store the rest of the info
			shot.m_Type = Shot.SHOT_POINTLASER;
			// A point laser aims at a shot through m_ShotTarget and leaves the unit target null.
			// Only ClearShotTarget releases its target.
			shot.m_Target = null;
			shot.m_Source = Source;
			shot.m_ShotTarget = Target;
			shot.m_Speed = 0;
			shot.m_Duration = Duration;
			
			shot.m_WeaponSystemType = WeaponSystemType;
			shot.m_WeaponSystemLevel = WeaponSystemLevel;
			shot.m_Source = Source;
			
			m_Count++;
			break;
		}
	}		


	/**
	 * Drops every reference from active shots to the unit, whether as source or as target. Render
	 * then skips any beam whose source or target has become null.
	 */
	void ClearTarget(Unit unit)
	{
		int Count=0;
		int TotalCount = m_Count;

		for (Shot s : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (s.m_Active != 0)
			{
				Count++;
				if (s.m_Source == unit) s.m_Source = null;
				if (s.m_Target == unit) s.m_Target = null;
			}
		}
	}
	
	
	/**
	 * Unlike ClearTarget, this keeps shots whose source is the unit and releases only their
	 * target.
	 */
	void ClearTargetOnly(Unit unit)
	{
		int Count=0;
		int TotalCount = m_Count;

		for (Shot s : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (s.m_Active != 0)
			{
				Count++;
				if (s.m_Target == unit) s.m_Target = null;
			}
		}
	}
	
	
	/**
	 * Used for point lasers: clears the shot target of every active shot aimed at the given shot.
	 */
	void ClearShotTarget(Shot ShotTarget)
	{
		int Count=0;
		int TotalCount = m_Count;

		for (Shot s : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (s.m_Active != 0)
			{
				Count++;
				if (s.m_ShotTarget == ShotTarget) s.m_ShotTarget = null;
			}
		}
	}
	
	
	/**
	 * Each active shot updates itself once per call.
	 */
	void Update()
	{
		int Count=0;
		int TotalCount = m_Count;

		for (Shot s : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (s.m_Active != 0)
			{
				Count++;
				s.Update();
			}
		}
	}
	
	
	void Render()
	{
		int Count=0;
		int TotalCount = m_Count;

		// The camera position is subtracted from world coordinates to get screen positions.
		float px = Globals.gCameraX;
		float py = Globals.gCameraY;
		
		for (Shot s : m_Shots)
		{
			if (Count >= TotalCount) break;
			if (s.m_Active != 0)
			{
				Count++;
				float x,y;
				int Angle;
				WeaponSystem wf;
				
				switch (s.m_Type)
				{
					case Shot.SHOT_POINTLASER:
						if (s.m_Source != null && s.m_ShotTarget != null)
						{
							// Get source
							float ax = s.m_Source.m_x;
							float ay = s.m_Source.m_y;
							float bx = s.m_ShotTarget.m_x;
							float by = s.m_ShotTarget.m_y;
							
							// Get distance
							float Dis = Point.Magnitude(ax,ay,bx,by);
							
							// Get angle
							Angle = Point.GetAngle(bx-ax,by-ay);
							
							// Draw
							x = (ax+bx)*0.5f - px;
							y = (ay+by)*0.5f - py;
							// The texture source x is AnimX + frame × TexWidth, so animation
							// frames sit side by side in one row.
							Globals.gGraphics.DrawSpriteBuffered(0,0,2,Globals.ALPHA_ADD,Angle,x,y,s.m_TexWidth*Globals.GAMESCALE,Dis,s.m_AnimX+s.m_CurrentAnimFrame*s.m_TexWidth,s.m_AnimY,s.m_TexWidth,s.m_TexHeight,-1);
						}
						break;
						
					case Shot.SHOT_LASER:
						if (s.m_Source != null && s.m_Target != null)
						{
							// Get source
							float ax = s.m_Source.m_x;
							float ay = s.m_Source.m_y;
							float bx = s.m_Target.m_x;
							float by = s.m_Target.m_y;

							// The beam end is pulled back from the target's centre by 0.35 × the
							// target's FinalScale along the unit direction, then swung sideways so
							// the beam wobbles.
							float sx = bx-ax;
							float sy = by-ay;
		
							Angle = Point.GetAngle(sx,sy);
							// The perpendicular direction used for the sideways swing.
							int Angle2 = (Angle+90)%360;
							float Mul = 1.0f / FloatMath.sqrt(sx*sx+sy*sy);
							sx *= Mul;
							sy *= Mul;
							float w = s.m_Target.m_FinalScale * 0.35f;
							bx = bx - sx * w;
							by = by - sy * w;
		
							// Wobble timer
							int TimerTot = 32;
							int DoTimer = s.m_Source.m_Timer%TimerTot;
							int Toggle = (s.m_Source.m_Timer/TimerTot)%2;
		
							// Smaller to bigger ?
							float Var;
							float Total = s.m_Source.m_FinalScale * 2.0f;
							if (Toggle == 0)
							{
								Var = (float)DoTimer/(float)TimerTot;
								Var *= Total;
							}
							else
							{
								Var = 1.0f - ((float)DoTimer/(float)TimerTot);
								Var *= Total;
							}
							
							// Figure slope (offset)
							Var -= Total * 0.5f;
							bx += Globals.gAngleSlopeTableX[Angle2] * Var;
							by += Globals.gAngleSlopeTableY[Angle2] * Var;
		
							// Add the impact
							wf = Globals.gWeaponSystems[s.m_WeaponSystemType][s.m_WeaponSystemLevel];
							// The impact effect spawns at the wobbled end point only once per
							// laser, because the flag is cleared right after.
							if (wf.m_ImpactEffect != 0 && s.m_AddLaserImpact == 1)
							{
								s.m_AddLaserImpact = 0;
								Globals.gEffects.AddEffectList(wf.m_ImpactEffect,1.0f,null,bx,by);
							}

							// Get correct angle
							sx = bx-ax;
							sy = by-ay;
		
							// Make sure for the angle
							if (sx == 0 && sy == 0)
							{
								// If the adjusted end lands exactly on the source, the target's
								// centre is used instead, so the angle comes from a nonzero
								// vector.
								bx = s.m_Target.m_x;
								by = s.m_Target.m_y;
								sx = bx-ax;
								sy = by-ay;
							}

							// Get angle
							Angle = Point.GetAngle(sx,sy);

							// Get distance
							float Dis = Point.Magnitude(ax,ay,bx,by);
							
							// Draw
							x = (ax+bx)*0.5f - px;
							y = (ay+by)*0.5f - py;
							Globals.gGraphics.DrawSpriteBuffered(0,0,2,Globals.ALPHA_ADD,Angle,x,y,s.m_TexWidth*Globals.GAMESCALE,Dis,s.m_AnimX+s.m_CurrentAnimFrame*s.m_TexWidth,s.m_AnimY,s.m_TexWidth,s.m_TexHeight,-1);
						}
						break;

					// Bolts, homing shots and other types are drawn at their own position, rotated
					// by their facing and sized by texture size × GAMESCALE.
					default:
						// Just draw it
						x = s.m_x - px;
						y = s.m_y - py;

						Globals.gGraphics.DrawSpriteBuffered(0,0,2,Globals.ALPHA_ADD,s.m_Facing,x,y,s.m_TexWidth*Globals.GAMESCALE,s.m_TexHeight*Globals.GAMESCALE,s.m_AnimX+s.m_CurrentAnimFrame*s.m_TexWidth,s.m_AnimY,s.m_TexWidth,s.m_TexHeight,-1);
						break;
				}
			}
		}
	}
}
