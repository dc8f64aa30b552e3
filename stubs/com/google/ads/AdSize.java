// Stand-in for the ad SDK's AdSize (outside code that can't be had here): only the banner size the game asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int m_Width;
	private final int m_Height;

	private AdSize(int Width, int Height) {
		m_Width = Width;
		m_Height = Height;
	}
}
