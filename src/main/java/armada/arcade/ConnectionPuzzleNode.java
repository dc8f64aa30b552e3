/*
 * Holds one cell's link value, target count and current count.
 */
package armada.arcade;

class ConnectionPuzzleNode
{
	int m_Tile;
	int m_Connections;
	int m_CurrentConnections;
}
