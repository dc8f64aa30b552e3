/*
 * Simulates one projectile per frame: bolts fly straight, homing shots steer toward a unit, and
 * lasers or point lasers stay tied to a source and a target. Update moves the shot, checks for
 * hits, advances its animation and counts m_Timer up to m_Duration. When the time runs out it
 * applies an end effect and frees the shot. Remove returns the shot to the shared pool by
 * resetting it, clearing references other shots hold to it, and decrementing the pool count.
 */
package armada.arcade;

class Shot {
	final static int SHOT_BOLT = 0 ;
	final static int SHOT_HOMING = 1 ;
	final static int SHOT_LASER = 2 ;
	final static int SHOT_POINTLASER = 3 ;
	 
	float m_x, m_y;
	Point m_Slope = new Point () ;
	int m_Type, m_Facing;
	float m_Speed ;
	int m_Team, m_Duration, m_Timer;

	int m_CurrentAnimFrame;
	int m_DestAnimFrame ;
	int m_AnimX, m_AnimY ;
	int m_AnimType ;
	int m_ID ;
	float m_Spin ;
	int m_TexWidth, m_TexHeight;
	int  m_AddLaserImpact ;

	Unit m_Source, m_Target ;
	int m_WeaponSystemType, m_WeaponSystemLevel, m_MainWeapon ;
	int m_Active;
	/**
	 * The shot a point laser is aimed at. It is destroyed when this laser's duration ends.
	 */
	Shot m_ShotTarget ;
	Shot()
	{

		Init();
	}

	/**
	 * Leaves position, slope and m_AnimType as they are, so whoever fires the shot must set them.
	 */
	void Init()
	{
		m_Active = 0;
		m_Type = 0;
		m_Facing = 0 ;
		m_Speed = 0;
		m_Team = 0;
		m_Duration = 0;
		m_Timer = 0;
		m_DestAnimFrame = 7 ;
		m_CurrentAnimFrame = 0;
		m_AnimX = 0 ;
		m_AnimY = 0;
		m_Spin = 0 ;
		m_TexWidth = 16 ;
		m_TexHeight = 16 ;
		m_ID = 0 ;
		m_WeaponSystemType =0 ;
		m_WeaponSystemLevel  = 0 ;
  		m_MainWeapon = 0 ;
		m_Source = null ;
		m_Target = null ;
		m_ShotTarget = null ;
 
	}

	/**
	 * Call once per active shot. A second call would decrement the pool count again.
	 */
	void Remove()
	{
		Init();
		Globals.gShots.ClearShotTarget(this);
		Globals.gShots.m_Count--;
	}

	void Update() {


		switch (m_Type) {
		case SHOT_BOLT:
			m_x += m_Slope.x * m_Speed * Globals.GAMESCALE ;
			m_y += m_Slope.y * m_Speed * Globals.GAMESCALE ;
			break;
		case SHOT_HOMING:
			// A homing shot that loses its target keeps flying as a bolt, with half of its
			// remaining duration.
			if ((m_Target == null)) {
				m_Type = SHOT_BOLT;
				m_Duration /= 2;
			} else {
				float sx = (m_Target.m_x - m_x);
				float sy = (m_Target.m_y - m_y);
				int DestAngle = Point.GetAngle(sx, sy);
				// Turns the current heading toward the target by at most the 7.0 step given to
				// Point.PointAt, so the path curves instead of snapping.
				m_Slope.SetAngle ( Point.PointAt(m_Slope.GetAngle(), DestAngle,
						7.0f ));
				// Shots that do not spin point their sprite at the target.
				if (m_Spin == 0) {
					m_Facing = DestAngle;
				}
			}
			m_x += m_Slope.x * m_Speed * Globals.GAMESCALE ;
			m_y += m_Slope.y * m_Speed * Globals.GAMESCALE ;
			break;
		case SHOT_LASER:
			if ((m_Source == null) || (m_Target == null)){
				Remove();
				return ;
			}
			m_AddLaserImpact = 1 ;
			break;
		case SHOT_POINTLASER:
			if ((m_Source == null) || ( m_ShotTarget == null)){
				Remove();
				return ;
			}

			break;

		}

		// Hit detection
		if ((( m_Type == SHOT_BOLT ) || (m_Type == SHOT_HOMING) ) &&
				(( ( Globals.gFrameNumber + m_ID ) % 3) == 0) ) {
			int TargetType = Globals.gWeaponSystems[m_WeaponSystemType][m_WeaponSystemLevel].m_Target ;
			Unit target = Globals.gUnits.FindUnit( m_Source, m_x, m_y, 16.0f * Globals.GAMESCALE,
					 ( TargetType == 0 ) ? (m_Team + 1) % 2 : m_Team) ;
			if ( target != null ){
				Globals.gWeaponSystems[m_WeaponSystemType][m_WeaponSystemLevel].DoEffect(m_Source, target, m_x, m_y, m_MainWeapon) ;
				Remove();
				return ;
			}

		}

		// increment frames
		switch (m_AnimType) {
		 case 1:  // OneShot
			// One-shot animations advance every second tick after the first and stop on frame
			// m_DestAnimFrame-1.
			if (( m_CurrentAnimFrame < (m_DestAnimFrame-1) ) && ((m_Timer % 2) == 0) && ( m_Timer != 0 ))
				m_CurrentAnimFrame++;
			break;
		 case 2: // Loop
			// This guard keeps the modulo below from dividing by zero.
			if (m_DestAnimFrame != 0) {
				m_CurrentAnimFrame++;
				m_CurrentAnimFrame %= m_DestAnimFrame;
			}
			break;
		 default: // OneShotHold
			if (( m_CurrentAnimFrame < (m_DestAnimFrame-1) ) && ((m_Timer % 2) == 0) && ( m_Timer != 0 ))
				m_CurrentAnimFrame++;
			break;
		}

		if (m_Timer < m_Duration) {
			m_Timer++;
			if (m_Spin != 0) {
				m_Facing += m_Spin;
				// Facing is kept within 0..360. A value of exactly 360 is left as it is.
				if (m_Facing > 360)
					m_Facing -= 360;
				if (m_Facing < 0)
					m_Facing += 360;
			}
		} else {
			// When the duration ends, a laser applies its weapon effect at the target's position,
			// and a point laser spawns an impact and destroys its targeted shot. Every other type
			// spawns the weapon's impact effect where it stopped.
			switch (m_Type) {
			case SHOT_LASER :
				if (  ( m_Source != null ) && (  m_Target != null ))
					Globals.gWeaponSystems[m_WeaponSystemType][m_WeaponSystemLevel].DoEffect(m_Source, m_Target, m_Target.m_x, m_Target.m_y, m_MainWeapon) ;

				break ;
			case SHOT_POINTLASER :
				if (  ( m_Source != null ) && (  m_ShotTarget != null )){
					Globals.gEffects.AddImpact(0, Globals.gRandom.nextInt(360), m_ShotTarget.m_x, m_ShotTarget.m_y, 512, 128, 32.0f, 32.0f, 8, Globals.gRandom.nextFloat()*.1f, 16, 0.0f, 0);
   					m_ShotTarget.Remove(); 	
				}
				break ;				
			default:
				Globals.gEffects.AddEffectList(Globals.gWeaponSystems[m_WeaponSystemType][m_WeaponSystemLevel].m_ImpactEffect , null, m_x, m_y);
  				break ;
			}
			Remove();
		}
	}

}
