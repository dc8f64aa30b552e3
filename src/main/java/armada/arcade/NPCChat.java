/*
 * Holds one line of chat text with an influence value.
 */
package armada.arcade;

class NPCChat
{
	char[] m_Text;
	int m_Influence;
}
