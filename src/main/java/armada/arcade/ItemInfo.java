package armada.arcade;

/**
 * The text of one item effect: m_Info comes before the value and m_Info2 after it.
 */
class ItemInfo
{
	char[] m_Info;
	char[] m_Info2;
	
	ItemInfo()
	{
		m_Info = new char[256];
		m_Info2 = new char[256];
	}
}
