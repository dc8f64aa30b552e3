package armada.arcade;

/**
 * The credit price of an item: a shop's buy price, or the sell price the shop screen shows.
 */
class ItemCost
{
	int m_Credits;
	
	ItemCost()
	{
		m_Credits = 0;
	}
}
