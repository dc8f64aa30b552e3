/*
 * Turns Android touch events into the shared Globals.gMTouch list. A finger going down is added, a
 * finger lifting is released, and moves update pointers already being tracked. Every y is flipped
 * against Globals.gRealFullScreenHeight, so a touch 100 pixels below the top of an 800-pixel
 * screen becomes 700.
 */
package armada.arcade;

import android.view.MotionEvent;

class MultiTouch
{

	// Screen Y is flipped so that 0 is at the bottom
	void ProcessMultiTouch(MotionEvent event)
	{
		int x, y;
		int TouchCount = event.getPointerCount();
		int action = event.getAction();
 		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				x = (int)event.getX();
				y = (int)(Globals.gRealFullScreenHeight - event.getY());
				// ACTION_DOWN is the first finger, so pointer index 0 is the one that changed.
				Globals.gMTouch.Add(event.getPointerId(0), x, y);
			}
			break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			{
				x = (int)event.getX();
				y = (int)(Globals.gRealFullScreenHeight - event.getY());
				Globals.gMTouch.Released(event.getPointerId(0), x, y);
			}
			break;
			
			case MotionEvent.ACTION_MOVE:
			{
				for(int x2 = 0; x2 < TouchCount; x2++)
				{
					// Pointers gMTouch does not know are skipped, so a move never creates a touch.
					Touch t = Globals.gMTouch.Find(event.getPointerId(x2));
					if(t != null)
					{
						x = (int)event.getX(x2);
						y = (int)(Globals.gRealFullScreenHeight - event.getY(x2));
						t.m_CurrentX = x;
						t.m_CurrentY = y;
						t.m_State = Globals.TOUCHSTATE_DOWN;
					}
				}
			}
			break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The changed pointer's index is packed into the action's upper bits: action
				// 0x0105 is a second finger down, and (0x0105 & 0xff00) >> 8 gives index 1.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				// An index outside the event's pointers is dropped before getPointerId or getX is
				// asked for it.
				if(pointerIndex < 0 || pointerIndex > TouchCount-1)
					break;
				
		        int pointerId = event.getPointerId(pointerIndex);
				x = (int)event.getX(pointerIndex);
				y = (int)(Globals.gRealFullScreenHeight - event.getY(pointerIndex));

				Globals.gMTouch.Add(pointerId, x, y);
			}
			break;
			
			case MotionEvent.ACTION_POINTER_UP:
			{
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if(pointerIndex < 0 || pointerIndex > TouchCount-1)
					break;
				
		        int pointerId = event.getPointerId(pointerIndex);
				x = (int)event.getX(pointerIndex);
				y = (int)(Globals.gRealFullScreenHeight - event.getY(pointerIndex));

				Globals.gMTouch.Released(pointerId, x, y);
			}
			break;
		}
	}

	
}
