/*
 * Turns Android gesture callbacks into writes on shared Globals state: drags and flings pan the
 * interface, a long press is queued as a released touch, and a double tap sets a flag. Drags move
 * gInterfaceScreenX and the current screen's gInterfaceScreenY directly and copy them into the
 * destination fields, while flings shift only the destination fields. Panning is skipped while
 * gConfirm is active or a pinch is under way. Every pan is clamped to 0..gScrollXLimit across and
 * -UpScrollLimit..0 down.
 */
package armada.arcade;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MyGestureListener extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Minimum travel in pixels between a fling's down and up points, along one axis, for that axis
	 * to pan.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum fling speed, in pixels per second as GestureDetector reports it, for an axis to pan.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPEY_THRESHOLD_VELOCITY = 100;

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		float y = e.getY();
		
		// Convert to top left = 0,0 graphics coord scheme
		y = Globals.gRealFullScreenHeight - y;
		
		// Interface touched
		Globals.gMTouch.m_DoubleTap = 1;
		
		// Returning true marks the event as handled; the flag is set on each event of the double
		// tap, down, move and up alike.
		return true;
	}	
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
			
		
	return true;
	}	
	
	
	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// Ignored while gConfirm is active, so a long press does not reach the interface beneath
		// it.
		if(Globals.gConfirm.m_Active != 1)
		{
			Globals.gMTouch.m_LongPress.m_CurrentX 	= (int)e.getX();
			// Y is stored as full screen height minus touch Y; e.g. height 800 and a touch at 200
			// gives 600.
			Globals.gMTouch.m_LongPress.m_CurrentY 	= (int)(Globals.gFullScreenHeight - e.getY());
			// Down and current are the same point, so the queued touch reads as a release with no
			// drag.
			Globals.gMTouch.m_LongPress.m_DownX 		= Globals.gMTouch.m_LongPress.m_CurrentX;
			Globals.gMTouch.m_LongPress.m_DownY 		= Globals.gMTouch.m_LongPress.m_CurrentY;
			
			Globals.gMTouch.AddReleased(Globals.gMTouch.m_LongPress);
		}
	}	

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY)
	{
		// Marks the touch as moved before the checks below, so a drag counts as movement even when
		// panning is blocked.
		Globals.gMTouch.SetMoved();
		
		if(Globals.gRenderDirection == 1)
		{
			// With gRenderDirection 1 the vertical axis is inverted, so the same finger motion
			// pans the other way.
			distanceY *= -1.0f;	
		}		
		
		if(Globals.gConfirm.m_Active != 1 && Globals.gMTouch.CheckPinch() != 1)
		{		
			Globals.gInterfaceScreenX += distanceX;
			if(Globals.gInterfaceScreenX < 0.0f)
			{
				Globals.gInterfaceScreenX = 0.0f;
			}
			if(Globals.gInterfaceScreenX > Globals.gScrollXLimit)
			{
				Globals.gInterfaceScreenX = Globals.gScrollXLimit;
			}
			// Keeps the destination equal to the dragged position, so a later fling adds to where
			// the drag left off.
			Globals.gDestInterfaceScreenX = Globals.gInterfaceScreenX;
			
			
			
			// Vertical room is the screen's content height minus the screen height, floored at 0;
			// e.g. 1500 and 800 allow Y from -700 to 0, and content shorter than the screen locks
			// Y at 0.
			int UpScrollLimit = Globals.gScrollYLimit[Globals.gCurrentInterfaceScreen];
			UpScrollLimit -= Globals.gFullScreenHeight;
			if(UpScrollLimit < 0)
			{
				UpScrollLimit = 0;
			}
			Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] -= distanceY;
			if(Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] < -UpScrollLimit)
			{
				Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] = -UpScrollLimit;
			}
	
			if(Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] > 0)
			{
				Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen] = 0;
			}				
			Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] = Globals.gInterfaceScreenY[Globals.gCurrentInterfaceScreen];
		}
		
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{

		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY)
	{
		
		Globals.gMTouch.SetMoved();
		
		if(Globals.gConfirm.m_Active != 1 && Globals.gMTouch.CheckPinch() != 1)
		{
			// Speeds are made positive here; direction comes from comparing the down and up points
			// instead.
			if(velocityX < 0.0f)
			{
				velocityX *= -1.0f;
			}
			if(velocityY < 0.0f)
			{
				velocityY *= -1.0f;
			}				
			
			// Finger moved left by over 120 px: destination X grows by a fifth of the speed, e.g.
			// 1000 px/s shifts it 200 px, then is clamped.
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Right to left
				Globals.gDestInterfaceScreenX += velocityX / 5.0f;
				if(Globals.gDestInterfaceScreenX < 0.0f)
				{
					Globals.gDestInterfaceScreenX = 0.0f;
				}
				if(Globals.gDestInterfaceScreenX > Globals.gScrollXLimit)
				{
					Globals.gDestInterfaceScreenX = Globals.gScrollXLimit;
				}
			}
			else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Left to right
				Globals.gDestInterfaceScreenX -= velocityX / 5.0f;
				if(Globals.gDestInterfaceScreenX < 0.0f)
				{
					Globals.gDestInterfaceScreenX = 0.0f;
				}
				if(Globals.gDestInterfaceScreenX > Globals.gScrollXLimit)
				{
					Globals.gDestInterfaceScreenX = Globals.gScrollXLimit;
				}
			}
			
			// After this flip the vertical shift reverses sign under gRenderDirection 1, while the
			// Math.abs checks still pass.
			if(Globals.gRenderDirection == 1)
			{
				velocityY *= -1.0f;	
			}			
			
			// Finger moved up: destination Y drops by a fifth of the speed, toward -UpScrollLimit.
			if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Bottom to top
				Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen]-= velocityY / 5.0f;
				// Same clamp range as onScroll, recomputed for the current screen.
				int UpScrollLimit = Globals.gScrollYLimit[Globals.gCurrentInterfaceScreen];
				UpScrollLimit -= Globals.gFullScreenHeight;
				if(UpScrollLimit < 0)
				{
					UpScrollLimit = 0;
				}
				if(Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] < -UpScrollLimit)
				{
					Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] = -UpScrollLimit;
				}
				
				if(Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] > 0)
				{
					Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] = 0;
				}
			}
			else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Top to bottom
				Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen]+= velocityY / 5.0f;
				int UpScrollLimit = Globals.gScrollYLimit[Globals.gCurrentInterfaceScreen];
				UpScrollLimit -= Globals.gFullScreenHeight;
				if(UpScrollLimit < 0)
				{
					UpScrollLimit = 0;
				}
				if(Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] < -UpScrollLimit)
				{
					Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] = -UpScrollLimit;
				}
				if(Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] > 0)
				{
					Globals.gDestInterfaceScreenY[Globals.gCurrentInterfaceScreen] = 0;
				}
			}
		}
		// Reports the fling as handled even when neither axis qualified.
		return true;
	}	
}
