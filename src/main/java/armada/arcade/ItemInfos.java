package armada.arcade;

/**
 * Effect texts indexed by effect id, filled by Globals.ReadItemGen. An id no row uses stays null.
 */
class ItemInfos
{
	static final int MAX_ITEMINFOS = 128;
	ItemInfo[] m_ItemInfos;
	
	ItemInfos()
	{
		m_ItemInfos = new ItemInfo[MAX_ITEMINFOS];
	}
}
