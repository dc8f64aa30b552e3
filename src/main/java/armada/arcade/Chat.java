package armada.arcade;

/**
 * Handles a queue of text to be displayed. Built first of the game objects in Globals, so the
 * constructor touches nothing else.
 */
class Chat
{
	Chat()
	{
	}
}
