package armada.arcade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game on the Robolectric host and plays its opening as a player does,
 * printing each step. Run by the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	static void Print(String Step)
	{
		System.out.println(String.format("%-22s screen %2d  title state %d  wave %d  score %d  ship at (%.0f, %.0f)", Step,
			Globals.gRenderScreen, Globals.gTitleScreenState, Globals.gWave.m_CurrentWave, Globals.gPlayer.m_Score,
			Globals.gPlayer.m_x, Globals.gPlayer.m_y));
	}

	static void Step(String Name, float x, float y)
	{
		Host.Tap(x, y);
		Host.Frames(10);
		Print(Name);
	}

	@Test
	public void Play()
	{
		Host.Start();
		Host.Frames(5);
		Print("started");
		float cx = Globals.gFullScreenWidth/2;
		float cy = (Globals.gFullScreenHeight-Globals.AD_OFFSET)/2+38;
		float Scale = Math.min(1.0f, (Globals.gRealFullScreenHeight-Globals.AD_OFFSET)/512.0f);
		float G = Globals.GAMESCALE;
		Step("tap Play", cx, cy-160*Scale);
		Step("tap Sector 1", cx, cy+84);
		Step("tap One Player", cx, cy+38);
		Step("tap the story", cx, cy);
		Step("tap OK on the rules", Globals.gFullScreenWidth-33*G, Globals.gFullScreenHeight-Globals.AD_OFFSET-32*G);
		Host.Frames(60);
		Print("in the first area");
		Host.Down(cx, cy);
		for (int i = 1; i <= 30; i++)
		{
			Host.Move(cx+i*2, cy+i);
			Host.Frame();
		}
		Print("steered up and right");
		Host.Up(cx+60, cy+30);
		Host.Frames(150);
		Print("flew on");
		Host.Finish();
		Print("closed");
	}
}
