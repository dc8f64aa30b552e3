package armada.arcade;

/**
 * Image buttons. (x, y) is the bottom-left corner, y up. tx, ty, tw, th are texels of the texture.
 * A button is clicked (returns 1) when a still touch was pressed and released inside it, and is
 * drawn again additively in DownColor while a still touch is held on it, as Globals.RenderButton
 * does. Labels and sounds are the caller's.
 */
class Button
{
	/**
	 * The icon always comes from texture 0, like its disabled twin RenderStatic(0, ...): callers
	 * pass 0 or 0xFFFFFFFF as the first argument, which is not read.
	 */
	static int Render2(int Unused, int x, int y, int w, int h, int tx, int ty, int tw, int th, int Color, int DownColor)
	{
		return RenderCheck(0, x, y, w, h, x, y, w, h, tx, ty, tw, th, Color, DownColor);
	}

	// Drawn only, with no touch test.
	static void RenderStatic(int Texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, int Color)
	{
		Globals.gGraphics.DrawSpriteBuffered(0, 3, Texture, Globals.ALPHA_KEY, 0, x, y, w, h, tx, ty, tw, th, Color);
	}

	// Touched in (hx, hy, hw, hh), drawn at (x, y, w, h).
	static int RenderCheck(int Texture, int hx, int hy, int hw, int hh, int x, int y, int w, int h, int tx, int ty, int tw, int th, int Color, int DownColor)
	{
		RenderStatic(Texture, x, y, w, h, tx, ty, tw, th, Color);
		if (Globals.gMTouch.FindCurrentDownStill(hx, hy, hw, hh) != 0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, Texture, Globals.ALPHA_ADD, 0, x, y, w, h, tx, ty, tw, th, DownColor);
		if (Globals.gMTouch.FindCurrentReleasedStill(hx, hy, hw, hh) != null)
			return 1;
		return 0;
	}

	// For the buttons of an open Confirm, which the plain touch queries ignore.
	static int RenderConfirm(int Texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, int Color, int DownColor)
	{
		RenderStatic(Texture, x, y, w, h, tx, ty, tw, th, Color);
		if (Globals.gMTouch.FindCurrentConfirmDown(x, y, w, h) != 0)
			Globals.gGraphics.DrawSpriteBuffered(0, 3, Texture, Globals.ALPHA_ADD, 0, x, y, w, h, tx, ty, tw, th, DownColor);
		if (Globals.gMTouch.FindCurrentConfirmReleased(x, y, w, h) != null)
			return 1;
		return 0;
	}
}
