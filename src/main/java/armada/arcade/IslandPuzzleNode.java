/*
 * A data holder for one grid node: its position, tile values, connection counts, marker flags and
 * four neighbour slots.
 */
package armada.arcade;

class IslandPuzzleNode
{
    int m_CurrentConnections;
    int m_Connections;
    int m_RenderTile;
    int m_IslandComplete;
    int m_Tile;

    int m_x, m_y;

    int m_Counted;
    int m_StreamVisited;

    IslandPuzzleNode[] m_Sides;

    IslandPuzzleNode()
    {
        m_Sides = new IslandPuzzleNode[4];
    }

}
