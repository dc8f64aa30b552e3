/*
 * Keeps a fixed pool of Effect objects (sprites, floating text and explosions) and reuses them
 * instead of allocating one per spawn. Each Add method takes the first inactive slot, calls Init,
 * fills it in and raises m_Count. Every scan stops once it has seen m_Count active slots, so
 * m_Count must match the number of active slots or later effects are skipped. Templates in
 * m_EffectList spawn several effects at once, one per active node. Update advances the explosion
 * throttle and each active effect once per call. Render draws effects relative to the camera and
 * shows unit text and player-interface effects only to their target player.
 */
package armada.arcade;

class Effects {
	/**
	 * Preallocated pool of Globals.MAX_EFFECTS slots; a slot is in use while its m_Active is
	 * nonzero.
	 */
	Effect m_Effects[];

	/**
	 * Effect templates indexed as [list index][part]; list index 0 is treated as "no list" by
	 * every AddEffectList variant.
	 */
	EffectNode m_EffectList[][];

	/**
	 * Number of active slots in m_Effects, and the bound every scan uses to stop early.
	 */
	int m_Count;
	/**
	 * Countdown in Update calls that limits how many full death explosions can start close
	 * together.
	 */
	int m_ExplosionTimer;
	/**
	 * Full death explosions started since the throttle window opened; Update clears it only once
	 * the timer is at 0.
	 */
	int m_ExplosionCount;

	Effects()
	{
		m_Effects = new Effect[ Globals.MAX_EFFECTS ];
		m_EffectList = new EffectNode[ Globals.MAX_EFFECTLIST ][ Globals.MAX_EFFECTLISTPARTS ];

		int i, c;
		for ( i = 0; i < Globals.MAX_EFFECTS; i++ )
		{
			m_Effects[ i ] = new Effect();
			// m_ID records the slot index, so FindID(i) can only ever return m_Effects[i].
			m_Effects[ i ].m_ID = i;
		}

		for ( i = 0; i < Globals.MAX_EFFECTLIST; i++ )
		{
			for ( c = 0; c < Globals.MAX_EFFECTLISTPARTS; c++ )
			{
				m_EffectList[ i ][ c ] = new EffectNode();
			}
		}

		m_Count = 0;
		m_ExplosionTimer = 0;
		m_ExplosionCount = 0;
	}

	/**
	 * Marks every template node inactive, which leaves every list empty until nodes are activated
	 * again.
	 */
	void InitEffectList()
	{
		for ( int i = 0; i < Globals.MAX_EFFECTLIST; i++ )
		{
			for ( int c = 0; c < Globals.MAX_EFFECTLISTPARTS; c++ )
			{
				m_EffectList[ i ][ c ].m_Active = 0;
			}
		}
	}

	/**
	 * Spawns one effect per active node of list Index, in part order, all on the same point with a
	 * random facing of 0..359 and the unit as target. Nothing spawns after the first inactive
	 * node, and parts that find the pool full are skipped.
	 */
	void AddEffectList( int Index, Unit unit, float x, float y )
	{
		int i;

		if ( Index == 0 ) return;

		EffectNode ef;
		Effect effect;

		for ( i = 0; i < Globals.MAX_EFFECTLISTPARTS; i++ )
		{
			ef = m_EffectList[ Index ][ i ];

			// The list ends at the first inactive node
			if ( ef.m_Active == 0 ) return;
	
			// The drawn size is the texture size times the node's scale, e.g. a 32-wide node at
			// scale 2 is drawn 64 wide.
			effect = Add( 0,
			 Globals.gRandomSynced.nextInt( 360 ),
			 x,
			 y,
			 ef.m_TexWidth * ef.m_Scale,
			 ef.m_TexHeight * ef.m_Scale,
			 ef.m_TexX,
			 ef.m_TexY,
			 ef.m_TexWidth,
			 ef.m_TexHeight,
			 ef.m_AnimFrames,
			 ef.m_ScaleRate,
			 ef.m_Duration,
			 ef.m_Spin,
			 ef.m_Fade );

			if ( effect != null )
			{
				effect.m_UnitTarget = unit;
				effect.m_AnimType = ef.m_AnimType;
			}
		}
	}

	/**
	 * Same as the other overload, but Scale multiplies both the drawn size and the growth rate.
	 * For example, TexWidth 32, node scale 2 and Scale 1.5 give a width of 96.
	 */
	void AddEffectList( int Index, float Scale, Unit unit, float x, float y )
	{
		int i;

		if ( Index == 0 ) return;

		EffectNode ef;
		Effect effect;

		for ( i = 0; i < Globals.MAX_EFFECTLISTPARTS; i++ )
		{
			ef = m_EffectList[ Index ][ i ];

			if ( ef.m_Active == 0 ) return;
	
			effect = Add( 0,
			 Globals.gRandomSynced.nextInt( 360 ),
			 x,
			 y,
			 ef.m_TexWidth * ef.m_Scale * Scale,
			 ef.m_TexHeight * ef.m_Scale * Scale,
			 ef.m_TexX,
			 ef.m_TexY,
			 ef.m_TexWidth,
			 ef.m_TexHeight,
			 ef.m_AnimFrames,
			 ef.m_ScaleRate * Scale,
			 ef.m_Duration,
			 ef.m_Spin,
			 ef.m_Fade );

			if ( effect != null )
			{
				effect.m_UnitTarget = unit;
				effect.m_AnimType = ef.m_AnimType;
			}
		}
	}

	/**
	 * Deactivates every active effect through its own Remove and reopens the explosion throttle.
	 */
	void Reset()
	{
		int Count = 0;
		int TotalCount = m_Count;

		for ( Effect effect : m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				effect.Remove();
			}
		}
		m_ExplosionTimer = 0;
		m_ExplosionCount = 0;
	}

	/**
	 * Spawns a muzzle flash on Source for each active node of list Index, using the node's
	 * texture, scale and timing, all aimed along (sx, sy).
	 */
	void AddMuzzleEffectList( int Index, Unit Source, float sx, float sy )
	{
		int i;

		if ( Index == 0 ) return;

		EffectNode ef;
	
		for ( i = 0; i < Globals.MAX_EFFECTLISTPARTS; i++ )
		{
			ef = m_EffectList[ Index ][ i ];

			if ( ef.m_Active == 0 ) return;
	
			AddMuzzleFlash( 0,
			 Source,
			 sx,
			 sy,
			 ef.m_TexX,
			 ef.m_TexY,
			 ef.m_TexWidth,
			 ef.m_TexHeight,
			 ef.m_AnimFrames,
			 ef.m_Scale,
			 ef.m_ScaleRate,
			 ef.m_Duration,
			 ef.m_Spin,
			 ef.m_Fade );
	
		}
	}

	/**
	 * Adds screen-space text that Render draws at m_x, m_y with no camera offset. Does nothing if
	 * the pool is full or, for a nonzero UID, if any active effect already has that UID.
	 */
	void AddInterfaceText( int UID, char[] s, float x, float y, int Duration )
	{
		Effect effect;
		int c;

		if ( m_Count >= Globals.MAX_EFFECTS ) return;
	
		if ( UID != 0 )
		{
			effect = FindUID( UID );
			if ( effect != null ) return;
		}
	
		for ( Effect tempEffect: m_Effects )
		{
			effect = tempEffect;
	
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_UID = UID;
			effect.m_Type = Effect.EFFECT_INTERFACETEXT;
			effect.m_x = x;
			effect.m_y = y;
			effect.m_Duration = Duration;
	
			// Copies at most 256 chars and stops after the first zero, which is copied as the
			// terminator; s must hold a zero within its length or have at least 256 entries.
			for ( c = 0 ; c < 256; c++ )
			{
				effect.m_Text[ c ] = s[ c ];
				if ( s[ c ] == 0 ) break;
			}
			m_Count++;
			return;
		}
	
	}

	/**
	 * Adds text of type EFFECT_TEXT at a fixed point. A nonzero UID already in use anywhere blocks
	 * the add, and no unit target is set, so Render only draws it for a player equal to null.
	 */
	void AddText( int UID, char[] s, float x, float y, int Duration )
	{
		Effect effect;
		int c;

		if ( m_Count >= Globals.MAX_EFFECTS ) return;
	
		if ( UID != 0 )
		{
			effect = FindUID( UID );
			if ( effect != null ) return;
		}
	
		for ( Effect tempEffect: m_Effects )
		{
			effect = tempEffect;
	
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_UID = UID;
			effect.m_Type = Effect.EFFECT_TEXT;
			effect.m_x = x;
			effect.m_y = y;
			effect.m_Duration = Duration;
	
			for ( c = 0 ; c < 256; c++ )
			{
				effect.m_Text[ c ] = s[ c ];
				if ( s[ c ] == 0 ) break;
			}
			m_Count++;
			return;
		}
	
	}

	/**
	 * With a nonzero UID, an active text on the same unit is re-initialised in place and m_Count
	 * is unchanged. The full-pool check comes first, so a full pool also blocks this reuse.
	 */
	void AddText( int UID, char[] s, Unit unit, int Duration )
	{
		Effect effect;
		int i;

		if ( m_Count >= Globals.MAX_EFFECTS ) return;
	
		// Reuse an existing text effect with the same UID on this unit
		if ( UID != 0 )
		{
			effect = FindUID( UID, unit );
			if ( effect != null )
			{
				effect.Init();

				effect.m_Active = 1;
				effect.m_UID = UID;
				effect.m_Type = Effect.EFFECT_TEXT;
				effect.m_Duration = Duration;
				effect.m_UnitTarget = unit;
	
				for ( i = 0; i < 256; i++ )
				{
					effect.m_Text[ i ] = s[ i ];
					if ( s[ i ] == 0 )
					{
						// Writes the terminator explicitly, so the stored text always ends at the
						// first zero of s.
						effect.m_Text[ i ] = 0;
						break;
					}
				}
				return;
			}
		}
	
		for ( Effect tempEffect: m_Effects )
		{
			effect = tempEffect;
	
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_UID = UID;
			effect.m_Type = Effect.EFFECT_TEXT;
			effect.m_Duration = Duration;
			effect.m_UnitTarget = unit;
	
			for ( i = 0 ; i < 256; i++ )
			{
				effect.m_Text[ i ] = s[ i ];
				if ( s[ i ] == 0 )
				{
					effect.m_Text[ i ] = 0;
					break;
				}
			}
	
			m_Count++;
			return;
		}
	
	}

	/**
	 * String form of the unit-text add: the text buffer is emptied and the string is appended
	 * through Font.Append, with the same UID reuse rule.
	 */
	void AddText( int UID, String text, Unit unit, int Duration )
	{
		Effect effect;

		if ( m_Count >= Globals.MAX_EFFECTS ) return;
	
		if ( UID != 0 )
		{
			effect = FindUID( UID, unit );
			if ( effect != null )
			{
				effect.Init();

				effect.m_Active = 1;
				effect.m_UID = UID;
				effect.m_Type = Effect.EFFECT_TEXT;
				effect.m_Duration = Duration;
				effect.m_UnitTarget = unit;
	
				effect.m_Text[ 0 ] = 0;
				Font.Append( effect.m_Text, text );
	
				return;
			}
		}
	
		for ( Effect tempEffect: m_Effects )
		{
			effect = tempEffect;
	
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_UID = UID;
			effect.m_Type = Effect.EFFECT_TEXT;
			effect.m_Duration = Duration;
			effect.m_UnitTarget = unit;
	
			effect.m_Text[ 0 ] = 0;
			Font.Append( effect.m_Text, text );
	
			m_Count++;
			return;
		}
	
	}

	/**
	 * Linear scan over active slots only; returns null when the slot with this ID is inactive or
	 * lies past the last counted active slot.
	 */
	Effect FindID( int ID )
	{
		int Count = 0;
		int TotalCount = m_Count;

		for ( Effect effect: m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				if ( effect.m_ID == ID ) return effect;
			}
		}
		return null;
	}

	/**
	 * Matches both UID and target unit, so the same UID can be live once per unit.
	 */
	Effect FindUID( int UID, Unit unit )
	{
		int Count = 0;
		int TotalCount = m_Count;

		for ( Effect effect: m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				if ( ( effect.m_UID == UID ) && ( effect.m_UnitTarget == unit ) ) return effect;
			}
		}
		return null;
	}

	/**
	 * Matches UID alone, whatever the target, and returns the first active match in slot order.
	 */
	Effect FindUID( int UID )
	{
		int Count = 0;
		int TotalCount = m_Count;

		for ( Effect effect: m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				if ( effect.m_UID == UID ) return effect;
			}
		}
		return null;
	}

	/**
	 * Tex width and height double as the drawn size here. angle indexes the slope tables directly,
	 * so it must be a valid index for them (AddEffectList passes 0..359). Returns null when the
	 * pool is full.
	 */
	Effect Add( int Type, int angle, float x, float y, int tx, int ty, float tw, float th, int DestAnim, float ScaleRate, int Duration, float Spin, int Fade )
	{
		if ( m_Count >= Globals.MAX_EFFECTS ) return null;
	
		for ( Effect effect: m_Effects )
		{
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_Type = Type;
			effect.m_x = x;
			effect.m_y = y;

			effect.m_Facing = angle;

			effect.m_Slope.x = Globals.gAngleSlopeTableX[ effect.m_Facing ];
			effect.m_Slope.y = Globals.gAngleSlopeTableY[ effect.m_Facing ];

			effect.m_AnimX = tx;
			effect.m_AnimY = ty;
			effect.m_TexWidth = tw;
			effect.m_TexHeight = th;
			effect.m_Width = tw;
			effect.m_Height = th;
			effect.m_DestAnimFrame = DestAnim;
			effect.m_ScaleRate = ScaleRate;
			effect.m_Duration = Duration;
			effect.m_Fade = Fade;
			effect.m_Spin = Spin;

			m_Count++;
			return effect;
		}
		return null;
	}

	/**
	 * Same as Add with the texture size used as the drawn size, but the created effect is not
	 * returned.
	 */
	void AddImpact( int Type, int angle, float x, float y, int tx, int ty, float tw, float th, int DestAnim, float ScaleRate, int Duration, float Spin, int Fade )
	{
		Add( Type, angle, x, y, tx, ty, tw, th, DestAnim, ScaleRate, Duration, Spin, Fade );
	}

	/**
	 * Like the other Add, but w and h set the drawn size apart from the texture rectangle.
	 */
	Effect Add( int Type, int angle, float x, float y, float w, float h, int tx, int ty, float tw, float th, int DestAnim, float ScaleRate, int Duration, float Spin, int Fade )
	{
		if ( m_Count >= Globals.MAX_EFFECTS ) return null;
	
		for ( Effect effect: m_Effects )
		{
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_Type = Type;
			effect.m_x = x;
			effect.m_y = y;

			effect.m_Facing = angle;

			effect.m_Slope.x = Globals.gAngleSlopeTableX[ effect.m_Facing ];
			effect.m_Slope.y = Globals.gAngleSlopeTableY[ effect.m_Facing ];

			effect.m_AnimX = tx;
			effect.m_AnimY = ty;
			effect.m_TexWidth = tw;
			effect.m_TexHeight = th;

			effect.m_Width = w;
			effect.m_Height = h;

			effect.m_DestAnimFrame = DestAnim;
			effect.m_ScaleRate = ScaleRate;
			effect.m_Duration = Duration;
			effect.m_Fade = Fade;
			effect.m_Spin = Spin;

			m_Count++;
			return effect;
		}
		return null;
	}

	/**
	 * Duration is doubled before use. A full pool returns before either splash is made.
	 */
	void AddShieldSplash( Unit unit, int Type, int angle, float x, float y, int tx, int ty, float tw, float th, int DestAnim, float ScaleRate, int Duration )
	{
		// The splash sits on the unit's shield, so it needs a unit
		if ( ( unit == null ) || ( unit.m_Spawn == 1 ) ) return;
	
		Duration *= 2;
	
		if ( m_Count >= Globals.MAX_EFFECTS ) return;
	
		for ( Effect effect: m_Effects )
		{
			if ( effect.m_Active == 1 ) continue;
	
			int xadd = 0;
			int yadd = 0;
	
			// Pick one of two splash rows at random
			yadd = Globals.gRandom.nextInt( 2 );
			// yadd is 0 or 32. Race 6 adds 64 more, so the row is ty, ty+32, ty+64 or ty+96.
			yadd *= 32;
	
			effect.Init();

			if ( unit.m_UT.m_Race == 6 )
			{
				effect.m_Scale = 2.0f;
				yadd += 64;
			} else
				effect.m_Scale = 1.25f;
	
			effect.m_Active = 1;
			effect.m_Type = Type;
			effect.m_x = x;
			effect.m_y = y;

			effect.m_Facing = angle;

			effect.m_Slope.x = Globals.gAngleSlopeTableX[ effect.m_Facing ];
			effect.m_Slope.y = Globals.gAngleSlopeTableY[ effect.m_Facing ];
	
			effect.m_AnimX = tx + xadd;
			effect.m_AnimY = ty + yadd;
			effect.m_TexWidth = tw;
			effect.m_TexHeight = th;

			effect.m_Width = tw;
			effect.m_Height = th;

			effect.m_DestAnimFrame = DestAnim;
			effect.m_ScaleRate = ScaleRate;
			effect.m_Duration = Duration;
			effect.m_UnitTarget = unit;
	
			// Places the splash half the unit size behind the facing direction; with size 40 and
			// facing slope (1, 0), the offset is (-20, 0).
			effect.m_Offset.x = -effect.m_Slope.x * unit.m_UT.m_Size * 0.5f;
			effect.m_Offset.y = -effect.m_Slope.y * unit.m_UT.m_Size * 0.5f;

			m_Count++;
	
			break;
		}
	
		// Units also get a second splash facing the opposite way
		if ( ( unit.m_Type == Globals.UNIT_PLAYER ) && ( m_Count < Globals.MAX_EFFECTS ) )
		{
			// The pool is scanned again from the start for a second free slot.
			for ( Effect effect: m_Effects )
			{
				if ( effect.m_Active == 1 ) continue;
	
				effect.m_Scale = 1.6f;
	
				effect.m_Active = 1;
				effect.m_Type = Type;
				effect.m_x = x;
				effect.m_y = y;

				// Points the second splash the opposite way: angle 270 gives 90, and the % keeps
				// the index within 0..359 for angles 0..359.
				effect.m_Facing = ( angle + 180 ) % 360;

				effect.m_Slope.x = Globals.gAngleSlopeTableX[ effect.m_Facing ];
				effect.m_Slope.y = Globals.gAngleSlopeTableY[ effect.m_Facing ];
	
				effect.m_AnimX = 192;
				effect.m_AnimY = 32;
				effect.m_TexWidth = 96;
				effect.m_TexHeight = 96;
	
				effect.m_Width = 48;
				effect.m_Height = 48;

				effect.m_DestAnimFrame = 1;
				effect.m_ScaleRate = ScaleRate;
				effect.m_Duration = Duration;
				effect.m_UnitTarget = unit;
	
				effect.m_Offset.x = 0.0f;
				effect.m_Offset.y = 0.0f;
	
				effect.m_Fade = 1;
	
				m_Count++;
				break;
			}
		}
	}

	/**
	 * Normalises (sx, sy), derives the facing from it and keeps the flash attached to Source;
	 * Source must not be null because its scale is read.
	 */
	Effect AddMuzzleFlash( int Type, Unit Source, float sx, float sy, int tx, int ty, float tw, float th, int AnimFrames, float Scale, float ScaleRate, int Duration, float Spin, int Fade )
	{
		if ( m_Count >= Globals.MAX_EFFECTS ) return null;
	
		for ( Effect effect: m_Effects )
		{
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_Type = Type;

			effect.m_Slope.x = sx;
			effect.m_Slope.y = sy;
			effect.m_Slope.SetNormalize();
			effect.m_Facing = effect.m_Slope.GetAngle();
	
			effect.m_AnimX = tx;
			effect.m_AnimY = ty;
			effect.m_TexWidth = tw;
			effect.m_TexHeight = th;
			effect.m_DestAnimFrame = AnimFrames;
			effect.m_ScaleRate = ScaleRate;
			effect.m_Duration = Duration;
	
			effect.m_UnitTarget = Source;
	
			effect.m_Scale = Scale;
	
			// Pushes the flash forward half of Source's final scale along the direction, e.g.
			// scale 40 puts it 20 ahead.
			effect.m_Offset.x = effect.m_Slope.x * Source.m_FinalScale * 0.50f;
			effect.m_Offset.y = effect.m_Slope.y * Source.m_FinalScale * 0.50f;
	
			effect.m_Width = effect.m_TexWidth;
			effect.m_Height = effect.m_TexHeight;
	
			m_Count++;
			return effect;
		}
		return null;
	}

	/**
	 * Only Type 1 sets a sprite; any other type keeps the values Init gave it and sizes itself
	 * from those.
	 */
	Effect AddMuzzleFlash( int Type, Unit Source, float sx, float sy )
	{
		if ( m_Count >= Globals.MAX_EFFECTS ) return null;
	
		for ( Effect effect: m_Effects )
		{
			if ( effect.m_Active == 1 ) continue;
	
			effect.Init();

			effect.m_Active = 1;
			effect.m_Type = Type;

			effect.m_Slope.x = sx;
			effect.m_Slope.y = sy;
			effect.m_Slope.SetNormalize();
			effect.m_Facing = effect.m_Slope.GetAngle();
	
			switch ( Type )
			{
			case 1:
				effect.m_AnimX = 0;
				effect.m_AnimY = 0;
				effect.m_TexWidth = 16;
				effect.m_TexHeight = 16;
				effect.m_DestAnimFrame = 2;
				effect.m_ScaleRate = 0;
				effect.m_Duration = 3;
	
				effect.m_UnitTarget = Source;
	
				effect.m_Scale = 1.5f;
	
				effect.m_Offset.x = effect.m_Slope.x * 16.0f;
				effect.m_Offset.y = effect.m_Slope.y * 16.0f;
				break;
			}
	
			effect.m_Width = effect.m_TexWidth;
			effect.m_Height = effect.m_TexHeight;
	
			m_Count++;
			return effect;
		}
		return null;
	}

	/**
	 * Picks one of two texture column sets by race, with 0 used when unit is null. Every effect is
	 * created through Globals.gEffects and gRandom rather than this instance and the synced
	 * generator.
	 */
	void AddDeathExplosion( Unit unit, float x, float y, int Size )
	{
		int f = 0;
	
		if ( unit != null )
			f = unit.m_UT.m_Race;
		
		if ( f != 6 )
		{
			// Only the non-race-6 set doubles Size, e.g. 20 becomes 40 and the first flash is 120
			// wide.
			Size *= 2;

			// The flash always spawns, even when the throttle below blocks the rest. nextInt(1)
			// always returns 0, so its duration is exactly 10.
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size*3,
			 Size*3,
			 0,
			 672,
			 128,
			 128,
			 0,
			 0.10f,
			 10 + Globals.gRandom.nextInt( 1 ),
			 0,
			 1 );

			// Limit how many full explosions start while the timer runs
			if ( ( m_ExplosionTimer != 0 ) && ( m_ExplosionCount >= 2 ) ) return;

			// Opens a 32-update window on the first explosion. A second explosion in that window
			// still runs, and a third is cut to the flash only. The count resets on the first
			// Update after the timer reaches 0.
			m_ExplosionCount++;

			if ( m_ExplosionTimer == 0 ) m_ExplosionTimer = 32;
				
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size,
			 Size,
			 128,
			 672,
			 128,
			 128,
			 0,
			 0.10f,
			 20 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			// Jittered puffs land within 13 units of the centre on each axis, grow at a random
			// rate below 0.1 and last 24..35 updates.
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 256,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 256,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 256,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			// A larger, slow-growing layer that outlasts the others at 75..86 updates.
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size * 1.25f,
			 Size * 1.25f,
			 384,
			 672,
			 128,
			 128,
			 0,
			 0.010f,
			 75 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );
		} else
		{
			// Same layering as the other branch but taken from columns further along the same row,
			// with Size not doubled.
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size*3,
			 Size*3,
			 512,
			 672,
			 128,
			 128,
			 0,
			 0.10f,
			 10 + Globals.gRandom.nextInt( 1 ),
			 0,
			 1 );

			if ( ( m_ExplosionTimer != 0 ) && ( m_ExplosionCount >= 2 ) ) return;

			m_ExplosionCount++;

			if ( m_ExplosionTimer == 0 ) m_ExplosionTimer = 32;
				
			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size,
			 Size,
			 640,
			 672,
			 128,
			 128,
			 0,
			 0.10f,
			 20 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 768,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 768,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 Globals.gRandom.nextFloat() * 26 + x - 13,
			 Globals.gRandom.nextFloat() * 26 + y - 13,
			 Size,
			 Size,
			 768,
			 672,
			 128,
			 128,
			 0,
			 Globals.gRandom.nextFloat() * 0.10f,
			 24 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );

			Globals.gEffects.Add( 			0,
			 Globals.gRandom.nextInt( 360 ),
			 x,
			 y,
			 Size * 1.25f,
			 Size * 1.25f,
			 896,
			 672,
			 128,
			 128,
			 0,
			 0.010f,
			 75 + Globals.gRandom.nextInt( 12 ),
			 0,
			 1 );
		}
	}

	/**
	 * Index is used unchecked and must be within 0..MAX_EFFECTS-1.
	 */
	void Remove( int Index )
	{
		m_Effects[ Index ].Remove();
	}

	/**
	 * Removes every counted active effect targeting unit, so nothing keeps drawing or following
	 * that unit.
	 */
	void ClearTarget( Unit unit )
	{
		int Count = 0;
		// Snapshot the count first, as Remove lowers m_Count during the scan.
		int TotalCount = m_Count;

		for ( Effect effect: m_Effects  )
		{
			if ( Count >= TotalCount) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				if ( effect.m_UnitTarget == unit )
				{
					effect.Remove();
				}
			}
		}
	}

	/**
	 * Counts the explosion throttle down first, then runs each active effect's own Update.
	 */
	void Update()
	{
		if ( m_ExplosionTimer > 0 )
			m_ExplosionTimer--;
		else
			m_ExplosionCount = 0;
	
		int Count = 0;
		int TotalCount = m_Count;

		for ( Effect effect : m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;
				effect.Update();
			}
		}
	}

	/**
	 * World sprites are drawn camera-relative. Interface text and player-interface effects use
	 * their stored coordinates directly.
	 */
	void Render( Player p )
	{
		int Count = 0;
		int Frame = Globals.gFrameNumber % 2;

		int TotalCount = m_Count;
	
		float px, py;
		px = Globals.gCameraX;
		py = Globals.gCameraY;

		float x, y;
	
		int LineCount;
		int LongestLineWidth = 0;

		for ( Effect effect :  m_Effects )
		{
			if ( Count >= TotalCount ) break;
			if ( effect.m_Active != 0 )
			{
				Count++;

				x = effect.m_x - px;
				y = effect.m_y - py;

				if ( effect.m_Type == Effect.EFFECT_INTERFACETEXT )
				{
					{
						Font.Append( effect.m_Text );
						Font.DisplayTextImmediate( 1.0f, 1,
						effect.m_x,
						effect.m_y,
						effect.m_ColorR,
						effect.m_ColorG,
						effect.m_ColorB,
						effect.m_ColorA,
						0 );
					}
				} else
				if ( effect.m_Type == Effect.EFFECT_TEXT )
				{
					// Unit text is drawn only for the player it targets. With a unit, it is placed
					// at the unit's position plus half its size, minus 36.
					if ( p == effect.m_UnitTarget )
					{
						if ( effect.m_UnitTarget != null )
						{
							x = effect.m_UnitTarget.m_x - px;
							y = effect.m_UnitTarget.m_y - py + ( ( effect.m_UnitTarget.m_UT.m_Size / 2 ) ) - 36.0f;
						}
	
						Font.Append( effect.m_Text );
						// Wraps at width 220 and then moves the block down 16 per line, e.g. 3
						// lines gives +48.
						Font.WrapText( 1.0f, 220 );
						LineCount = Font.GetLineWidths( 1.0f );
	
						y += (float)( LineCount * 16 );
	
						LongestLineWidth = 0;
						for ( int i = 0; i < LineCount; i++ )
							if ( Font.m_LineWidth[ i ] > LongestLineWidth )
								LongestLineWidth = Font.m_LineWidth[ i ];
	
						// Chat portrait to the left of the text
						if ( ( effect.m_UnitTarget != null ) && ( effect.m_UnitTarget.m_NPCChatIndex != -1 ) )
							Globals.gGraphics.DrawSpriteBuffered(
								0,
								0,
								0,
								Globals.ALPHA_KEY,
								0,
								x - 24.0f - ( LongestLineWidth / 2 ),
								y - ( LineCount * 8 ),
								32.0f,
								32.0f,
								256 + ( effect.m_UnitTarget.m_NPCChatIndex * 32 ),
								512 + 32,
								32.0f,
								32.0f,
								255, 255, 255,
								effect.m_ColorA );
	
						// With the z-map flag set the text is drawn at a quarter of its alpha.
						// Both branches convert to screen space by adding half the screen and the
						// interface size.
						if ( Globals.gZMapFlag == 1 )
						Font.DisplayTextImmediate( 1.0f, 1,
						 (int)( x ) + Globals.gHalfScreenWidth,
						 ( (int)( y ) + Globals.gHalfScreenHeight ) + Globals.gInterfaceSize,
						 effect.m_ColorR,
						 effect.m_ColorG,
						 effect.m_ColorB,
						 effect.m_ColorA / 4,
						 0 );
						else
						Font.DisplayTextImmediate( 1.0f, 1,
						 (int)( x ) + Globals.gHalfScreenWidth,
						 ( (int)( y ) + Globals.gHalfScreenHeight ) + Globals.gInterfaceSize,
						 effect.m_ColorR,
						 effect.m_ColorG,
						 effect.m_ColorB,
						 effect.m_ColorA,
						 0 );
					}
				} else
				if ( effect.m_Type == Effect.EFFECT_PLAYERINTERFACE )
				{
					if ( p == effect.m_UnitTarget )
					{
						// Shifts the sprite down by the full screen height from its stored
						// position, with no camera offset.
						float yoffset = Globals.gFullScreenHeight;
	
						Globals.gGraphics.DrawSpriteBuffered(
							0,
							3,
							effect.m_Texture,
							Globals.ALPHA_ADD,
							effect.m_Facing,
							effect.m_x,
							effect.m_y + yoffset,
							effect.m_Width * effect.m_Scale,
							effect.m_Height * effect.m_Scale,
							effect.m_AnimX + ( effect.m_CurrentAnimFrame * effect.m_TexWidth ),
							effect.m_AnimY,
							effect.m_TexWidth,
							effect.m_TexHeight,
							effect.m_ColorR,
							effect.m_ColorG,
							effect.m_ColorB,
							effect.m_ColorA );
					}
				} else
				{
					// Frames sit side by side in the texture row: AnimX 128, frame 2 and width 128
					// sample from x = 384.
					Globals.gGraphics.DrawSpriteBuffered(
						0,
						0,
						effect.m_Texture,
						Globals.ALPHA_ADD,
						effect.m_Facing,
						x,
						y,
						effect.m_Width * effect.m_Scale * Globals.GAMESCALE,
						effect.m_Height * effect.m_Scale * Globals.GAMESCALE,
						effect.m_AnimX + ( effect.m_CurrentAnimFrame * effect.m_TexWidth ),
						effect.m_AnimY,
						effect.m_TexWidth,
						effect.m_TexHeight,
						effect.m_ColorR,
						effect.m_ColorG,
						effect.m_ColorB,
						effect.m_ColorA );
				}
			}
		}
	}
}
