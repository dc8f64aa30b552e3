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
	 * Returns 1 only if credits and every listed component's total amount are covered; a
	 * component of -1 is skipped.
	 */
	int CheckReqs() {
		if (m_Credits <= Globals.gPlayer.m_Credits) {
			for (int j=0;j<MAX_UPGRADECOMPS;j++) {					
				if (m_Comp[j] != -1) {
					// A component listed more than once needs the sum of its amounts
					int Amount = 0;
					for (int k=0;k<MAX_UPGRADECOMPS;k++) {
						if (m_Comp[k] == m_Comp[j]) Amount += m_CompAmt[k];
					}
					if (Globals.gPlayer.m_Comps[m_Comp[j]] < Amount) {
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
