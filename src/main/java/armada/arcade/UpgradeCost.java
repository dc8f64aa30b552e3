package armada.arcade;

class UpgradeCost {
	static final int MAX_UPGRADECOMPS = 5;
	int m_Credits;
	int m_Comp[];
	int m_CompAmt[];
	
	UpgradeCost() {
		m_Comp = new int[MAX_UPGRADECOMPS];
		m_CompAmt = new int[MAX_UPGRADECOMPS];
	}

	/**
	 * Returns 1 only if credits and every listed component amount are covered; a component of -1
	 * is skipped.
	 */
	int CheckReqs() {
		if (m_Credits <= Globals.gPlayer.m_Credits) {
			for (int j=0;j<MAX_UPGRADECOMPS;j++) {					
				if (m_Comp[j] != -1) {
					if (Globals.gPlayer.m_Comps[m_Comp[j]] < m_CompAmt[j]) {
						return 0;
					}
				}
			}
		}	
		else {
			return 0;
		}
		return 1;
	}
	
	/**
	 * Deducts without checking, so balances can go below zero unless CheckReqs returned 1.
	 */
	void SpendReqs() {
		Globals.gPlayer.m_Credits -= m_Credits;
		
		for (int j=0;j<MAX_UPGRADECOMPS;j++) {					
			if (m_Comp[j] != -1) {
				Globals.gPlayer.m_Comps[m_Comp[j]] -= m_CompAmt[j];
			}
		}
	}

}
