/*
 * Holds one table of 200 integers, all zero when constructed.
 */
package armada.arcade;

class PlayerTable {
    int[] m_Exp = new int[200];
}
