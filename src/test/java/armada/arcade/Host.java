package armada.arcade;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import armada.arcade.host.GLStandIn;

/**
 * The Android host's part for the game under Robolectric: starts ArmadaArcade as a new process would,
 * plays the GL thread's part (the real OpenGLRenderer on the GL stand-in) while the game's own AThread runs,
 * and sends touches through the AView. Coordinates are the game's: x from the left, y up from the bottom.
 */
public class Host
{
	static ActivityController<ArmadaArcade> m_Controller;
	static ArmadaArcade m_Activity;
	static AView m_View;
	static GLSurfaceView.Renderer m_Renderer;
	static GL10 m_GL;

	/** Launches the activity as on a cold start (a new process: nothing loaded yet) and draws its first frame. */
	static ArmadaArcade Start()
	{
		// What a new process starts with that Init and the loads don't set again
		Globals.gLoaded = 0;
		Globals.gRenderScreen = 4;
		Globals.gTitleScreenState = 0;
		Globals.gUniverse.m_Count[0] = 0;
		return Launch();
	}

	/** Launches the activity in the running process (Globals keep what they hold). */
	static ArmadaArcade Launch()
	{
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		m_Controller = Robolectric.buildActivity(ArmadaArcade.class).setup();
		m_Activity = m_Controller.get();
		m_View = FindView(m_Activity.getWindow().getDecorView());
		m_Renderer = ReflectionHelpers.getField(m_View, "mRenderer");
		m_GL = GLStandIn.Create();
		SurfaceCreated();
		Frame();
		return m_Activity;
	}

	/** What a device does when the surface comes (back): textures load, then the size is given. */
	static void SurfaceCreated()
	{
		m_Renderer.onSurfaceCreated(m_GL, null);
		m_Renderer.onSurfaceChanged(m_GL, m_View.getWidth(), m_View.getHeight());
	}

	private static AView FindView(View v)
	{
		if (v instanceof AView)
			return (AView)v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				AView found = FindView(((ViewGroup)v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** One frame: what the game thread posted to the UI thread runs, then the renderer draws. */
	static void Frame()
	{
		shadowOf(Looper.getMainLooper()).idle();
		m_Renderer.onDrawFrame(m_GL);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void Frames(int Count)
	{
		for (int i = 0; i < Count; i++)
			Frame();
	}

	/** Draws frames until the condition holds; false if it never did within MaxFrames. */
	static boolean Until(BooleanSupplier Condition, int MaxFrames)
	{
		for (int i = 0; i < MaxFrames; i++)
		{
			if (Condition.getAsBoolean())
				return true;
			Frame();
		}
		return Condition.getAsBoolean();
	}

	static void Touch(int Action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, Action, x, Globals.gRealFullScreenHeight - y, 0);
		m_View.dispatchTouchEvent(e);
		e.recycle();
	}

	static void Down(float x, float y)
	{
		Touch(MotionEvent.ACTION_DOWN, x, y);
	}

	static void Move(float x, float y)
	{
		Touch(MotionEvent.ACTION_MOVE, x, y);
	}

	static void Up(float x, float y)
	{
		Touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger down and up at one spot, with frames between as a player's tap has. */
	static void Tap(float x, float y)
	{
		Down(x, y);
		Frames(2);
		Up(x, y);
		Frames(3);
	}

	/** From the title into Sector 1 as a player taps through: Play, Sector 1, the player count, the story, OK on the rules. */
	static void EnterSector1(int Players)
	{
		float cx = Globals.gFullScreenWidth/2;
		float cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38;
		float Scale = Math.min(1.0f, (Globals.gRealFullScreenHeight-Globals.AD_OFFSET)/512.0f);
		float G = Globals.GAMESCALE;
		Frames(5);
		float[] Steps = { cx, cy-160*Scale, cx, cy+84, cx, Players == 1 ? cy+38 : cy-38, cx, cy,
			Globals.gFullScreenWidth-33*G, Globals.gFullScreenHeight-Globals.AD_OFFSET-32*G };
		for (int i = 0; i < Steps.length; i += 2)
		{
			Tap(Steps[i], Steps[i+1]);
			Frames(10);
		}
	}

	/** Runs a change while the game thread waits for the renderer. On the game screen its world update still runs: GameTest.Hold stops that. */
	static void Idle(Runnable Change)
	{
		long End = System.currentTimeMillis() + 3000;
		while (Globals.gGraphics.m_Ready != 1 && System.currentTimeMillis() < End)
			Thread.yield();
		Change.run();
	}

	/** Closes the app as the system does (pause, stop, destroy); the game thread ends and the game is saved. */
	static void Finish()
	{
		if (m_Controller == null)
			return;
		m_Controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		m_Controller = null;
	}
}
