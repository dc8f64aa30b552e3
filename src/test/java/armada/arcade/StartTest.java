/*
 * Launches the game on the Robolectric host and waits until the renderer is ready and the timer
 * has passed 3. It then checks for the title screen, the loaded unit and weapon tables, and the
 * welcome sound.
 */
package armada.arcade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.media.SoundPool;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@After
	public void Close()
	{
		Host.Finish();
	}

	@Test
	public void StartsToTheTitleScreenWithTablesLoadedAndWelcomeSound()
	{
		Host.Start();
		assertTrue(Host.Until(() -> Globals.gRendererReady == 1 && Globals.gTimer > 3, 60));
		assertEquals(4, Globals.gRenderScreen);
		assertEquals(0, Globals.gTitleScreenState);
		assertNotNull(Globals.gUnitTable[9]);
		assertNotNull(Globals.gWeaponSystems[0][0]);
		// The pool is a private field, read by reflection so that Robolectric's shadow can report
		// which sounds played.
		SoundPool Pool = ReflectionHelpers.getField(Globals.gSoundManager, "mSoundPool");
		assertTrue(shadowOf(Pool).wasResourcePlayed(R.raw.cwelcome));
	}
}
