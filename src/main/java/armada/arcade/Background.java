package armada.arcade;

/**
 * The far background of the play area. No background image is packaged (the cloud tile and the
 * play-area circle are drawn before this by AThread), so this draws nothing and changes no state.
 */
class Background
{
	Background()
	{
	}

	void Render()
	{
	}
}
