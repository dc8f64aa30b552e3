package armada.arcade;

/**
 * A queue of text lines shown one at a time in the Notifications banner.
 */
class Chat
{
	static final int MAX_LINES = 16;

	char[][] m_Lines = new char[MAX_LINES][256];
	int m_Head;
	int m_Count;

	Chat()
	{
		m_Head = 0;
		m_Count = 0;
	}
}
