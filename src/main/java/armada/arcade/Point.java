/*
 * A mutable 2D float vector with in-place arithmetic, lengths and distances. Its angles are in
 * degrees, clockwise from +y: 0 points along +y and 90 along +x, as ConvertAngle and GetAngleFloat
 * show. Integer headings come from slope tables in Globals, which PointAt and GetAngleDifference
 * then work on, and Intercept writes an aim point into this instance.
 */
package armada.arcade;

class Point {
	float x;
	float y;
	
	Point() {
		x = 0.0f;
		y = 0.0f;
	}
	
	Point(float _x, float _y) {
		x = _x;
		y = _y;
	}
	
	void Set(float _x, float _y) {
		x = _x;
		y = _y;
	}

	void SetDiv(Point a) {
		x /= a.x;
		y /= a.y;
	}
	
	void SetDiv(float a) {
		x /= a;
		y /= a;
	}

	void SetMult(Point a) {
		x *= a.x;
		y *= a.y;
	}

	void SetMult(float a) {
		x *= a;
		y *= a;
	}
	
	void SetSub(Point a) {
		x -= a.x;
		y -= a.y;
	}

	void SetSub(float a) {
		x -= a;
		y -= a;
	}
	
	void SetAdd(Point a) {
		x += a.x;
		y += a.y;		
	}

	void SetAdd(float a) {
		x += a;
		y += a;		
	}
	
	void SetNormalize() {
		if (this.x == 0.0f && this.y == 0.0f) {
			// A zero vector has no direction, so it becomes the unit vector along +y, which is
			// angle 0.
			this.y = 1.0f;
		} else {
			float Mult = 1.0f / android.util.FloatMath.sqrt((this.x * this.x) + (this.y * this.y));
			this.x *= Mult;
			this.y *= Mult;
		}	
	}
	
	float Magnitude() {
		return android.util.FloatMath.sqrt(this.x * this.x + this.y * this.y);
	}
	
	float Magnitude(Point a) {
		float nx = this.x - a.x;
		float ny = this.y - a.y;
		
		return android.util.FloatMath.sqrt(nx*nx + ny*ny);
	}

	static float Magnitude(float x1, float y1, float x2, float y2) {		
		float nx = x1 - x2;
		float ny = y1 - y2;
		
		return android.util.FloatMath.sqrt(nx*nx + ny*ny);
	}
	
	static float Magnitude(float x, float y) {		
		return android.util.FloatMath.sqrt(x*x + y*y);
	}
	
	/**
	 * Squared length with no square root, for comparing distances; (3,4) gives 25.
	 */
	float Mag() {
		return this.x * this.x + this.y * this.y;
	}

	float Mag(Point a) {
		float nx = this.x - a.x;
		float ny = this.y - a.y;
		
		return nx*nx + ny*ny;
	}
	
	void ConvertAngle(float a) {
		// Degrees to radians; x takes the sine and y the cosine, so 0 gives (0,1) and 90 gives
		// (1,0).
		float rot = a * 0.01745329238f;
		x = android.util.FloatMath.sin(rot);
		y = android.util.FloatMath.cos(rot);
	}
	
	void SetAngle(float a) {
		// The fraction is dropped, so a must be a non-negative index inside the Globals slope
		// tables.
		int Index = (int)a;
		
		this.x = Globals.gAngleSlopeTableX[Index];
		this.y = Globals.gAngleSlopeTableY[Index];
	}
	
	float GetAngleFloat()	{
		float angle = 0.0f;
		
		if ((this.x == 0.0f) && (this.y == 0.0f))
		{
			// Scalar of zero length...
			angle = 0.0f; 
		}
		else if ((this.x == 0.0f) && (this.y > 0.0f)) {
			angle = 0.0f;
		}
		else if ((this.x == 0.0f) && (this.y < 0.0f)) {
			angle = 180.0f;
		}
		else if ((this.x < 0.0f) && (this.y == 0.0f)) {
			angle = 270.0f;
		}
		else if ((this.x > 0.0f) && (this.y == 0.0f)) {
			angle = 90.0f;
		} else {
			float a = (this.x) * (1.0f / android.util.FloatMath.sqrt((this.x * this.x) + (this.y * this.y)));

			// This should never happen, but it can, when dividing one large
			// number by another produces a number ever so slightly larger
			// than one.
			
			if (a < -1.0f) {
				a = -1.0f;
			}

			if (a > 1.0f) {
				a = 1.0f;
			}

			// acos of x over the length is the angle from +x; the branches turn it into a
			// clockwise heading from +y, e.g. (1,1) gives 90-45=45, (-1,1) gives 450-135=315,
			// (1,-1) gives 45+90=135.
			angle = (float)Math.acos(a) * 57.29577951f;

			if ((this.x > 0.0f) && (this.y > 0.0f)) {
				angle = 90.0f - angle;
			} else if ((this.x < 0.0f) && (this.y > 0.0f)) {
				angle = 450.0f - angle;
			} else if (this.y < 0.0f) {
				angle += 90.0f;
			}
		}
		return angle;
	}

	public int GetAngle()
	{
	    if (this.x == 0.0f && this.y == 0.0f)
	        return 0; 

		// Scaling to length 180 and adding 180 maps each component into 0..360 for the table
		// indices; (0,5) reads entry [180][360].
		float Mult = 180.0f / android.util.FloatMath.sqrt((this.x * this.x) + (this.y * this.y));
        return Globals.gSlopeAngleTable[(int)(this.x * Mult) + 180][(int)(this.y * Mult) + 180];
	}
	public static int GetAngleDifference(int Angle1, int Angle2)
	{
	    // Takes the shorter way round, so 350 and 10 give 20, not 340.
	    if (Angle1 > Angle2) {
            int a = Angle1 - Angle2;
            return (a <= 180) ? a : 360 - a;
	    } else {
            int a = Angle2 - Angle1;
            return (a <= 180) ? a : 360 - a;
	    }
	}
	/**
	 * Turns Angle1 toward Angle2 by at most TurnRate the shorter way, snapping onto Angle2 when
	 * within reach; 350 toward 10 at rate 5 takes the else path (340 > 180) and yields 355.
	 */
	public static int PointAt(int Angle1, int Angle2, float TurnRate)
	{
		int facing = Angle1;
		int angle = Angle2 - Angle1;
	    if (angle >= 0)
	    {
	        if (angle <= 180)
	        {
	            if (angle <= TurnRate)
	                facing = Angle2;
	            else
	            {
	                facing += TurnRate;
	                if (facing > 360)
	                    facing -= 360;
	            }
	        }
	        else
	        {
	            if (Angle1 + 360 - Angle2 <= TurnRate)
	                facing = Angle2;
	            else
	            {
	                facing -= TurnRate;
	                if (facing < 0)
	                    facing += 360;
	            }
	        }
	    }
	    else
	    {
	    		angle = Angle1 - Angle2;
	        if (angle <= 180)
	        {
	            if (angle <= TurnRate)
	                facing = Angle2;
	            else
	            {
	                facing = (int)(facing - TurnRate);
	                if (facing < 0)
	                    facing += 360;
	            }
	        }
	        else
	        {
	            if (Angle2 + 360 - Angle1 <= TurnRate)
	                facing = Angle2;
	            else
	            {
	                facing = (int)(facing + TurnRate);
	                if (facing > 360)
	                    facing -= 360;
	            }
	        }
	    }
	    return facing;
	}
	
	public static int GetAngle(float x, float y)
	{
	    if (x == 0.0f && y == 0.0f)
	        return 0; 

		float Mult = 180.0f / android.util.FloatMath.sqrt((x * x) + (y * y));
        return Globals.gSlopeAngleTable[(int)(x * Mult) + 180][(int)(y * Mult) + 180];
	}
	/**
	 * Finds where a target moving by (MoveX, MoveY) per time unit meets a shot of bullet_speed; on
	 * success it stores that point here and returns 1, otherwise it sets (0,1) and returns 0.
	 */
	int Intercept(float ShooterX, float ShooterY, float bullet_speed, float TargetX, float TargetY, float MoveX, float MoveY) 
	{
	    // The terms come from |s + m t|^2 = (v t)^2; shooter (0,0), still target (10,0) and speed
	    // 5 give a=25, b=0, c=-100, t=2, aim (10,0).
	    float a = (bullet_speed * bullet_speed) - (MoveX * MoveX + MoveY * MoveY);
	    float sx = TargetX - ShooterX;
	    float sy = TargetY - ShooterY;    
	    float b = -2.0f * ((MoveX * sx) + (MoveY * sy));
	    float c = -((sx * sx) + (sy * sy));

	    if (b*b - 4.0f*a*c < 0.0f) {
	    	x = 0.0f;
	    	y = 1.0f;
	        return 0;
	    }

	    // Larger root of a*t^2 + b*t + c = 0
	    float quad = (android.util.FloatMath.sqrt(b*b - 4.0f*a*c) - b) / (2.0f*a);

	    // A negative time puts the meeting in the past, so no aim is given.
	    if (quad < 0.0f) {
	    	x = 0.0f;
	    	y = 1.0f;
	        return 0;
	    }

	    x = (quad * MoveX) + TargetX;
	    y = (quad * MoveY) + TargetY;

	    return 1;
	}
}
