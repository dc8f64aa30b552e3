package armada.arcade;

class ShopInterface {
	Unit m_UnitShop ;
	int m_CurrentOver;
	int m_Selected, m_LastSelected ;
	
	/**
	 * Starts with no shop unit and m_CurrentOver at -1. m_LastSelected starts equal to m_Selected.
	 */
	ShopInterface(){
		m_UnitShop = null ;
		m_CurrentOver =  -1 ;
		m_Selected = 0 ;
		m_LastSelected = m_Selected ;
  	}
}
