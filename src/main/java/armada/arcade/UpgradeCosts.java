/*
 * Builds 18 random upgrade costs from the synced generator, each needing 500..999 credits and five
 * component entries.
 */
package armada.arcade;

class UpgradeCosts {
	UpgradeCost m_UpgradeCosts[];
	
	UpgradeCosts() {
		m_UpgradeCosts = new UpgradeCost[18];
		for (int i=0;i<18;i++) {
			m_UpgradeCosts[i] = new UpgradeCost();
			m_UpgradeCosts[i].m_Credits = Globals.gRandomSynced.nextInt(500)+500;
			for (int j=0;j<UpgradeCost.MAX_UPGRADECOMPS;j++) {
				// Component indices 0..23 can repeat within one cost, and CheckReqs sums repeated
				// entries. Amounts range from 5 to 14.
				m_UpgradeCosts[i].m_Comp[j] = Globals.gRandomSynced.nextInt(24);
				m_UpgradeCosts[i].m_CompAmt[j] = Globals.gRandomSynced.nextInt(10)+5;
			}
		}
	}
}
