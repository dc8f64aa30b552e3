/*
 * Holds one mission payout: credits, experience, influence, up to four composite types with
 * amounts, and an item.
 */
package armada.arcade;

class Reward {
	int m_Active ;
	int m_Credits, m_Exp, m_Influence, m_MissionCount  ;
	int  [] m_Comp = new int [4]  ;  // Composites
	int [] m_CompAmt = new int [4]  ;
	Item m_Item = new Item () ;	
	
	Reward(){
		Reset() ;
	}
	
	void Reset(){
		m_Active = 0 ;
		m_Credits = 0 ;
		m_Exp = 0 ;
		m_Influence = 0 ;
		m_MissionCount = 0 ;
		for (int i = 0 ; i < 4 ; i++ ){
			// A composite type of -1 marks an empty slot.
			m_Comp [i] = -1 ;
			m_CompAmt[i] = 0 ;
		}
		m_Item.m_Active  = 0 ;
		
	}	
	
}
