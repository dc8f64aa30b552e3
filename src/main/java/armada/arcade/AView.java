package armada.arcade;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

// The game's surface: the renderer draws into it and every touch on it goes to the
// multi-touch tracker and the gesture detector (double tap, long press, scroll, fling).
class AView extends GLSurfaceView
{
	private MultiTouch m_MultiTouch = new MultiTouch();
	private GestureDetector m_GestureDetector;

	public AView(Context context)
	{
		super(context);
		m_GestureDetector = new GestureDetector(context, new MyGestureListener());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_GestureDetector.onTouchEvent(event);
		m_MultiTouch.ProcessMultiTouch(event);
		return true;
	}
}
