/*
 * Summary of one saved game, shown on the slot picker.
 */
package armada.arcade;

class SaveSlot {
	int m_Active ;
	int  m_Race, m_Ship, m_Level, m_Influence, m_HardCore;
	SaveSlot (){
		m_Active = 0 ;
	}		
}
