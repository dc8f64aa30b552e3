/*
 * Records the state of one touch pointer. The constructor clears only m_Active and m_Pinch, and
 * Java defaults every other field to zero.
 */
package armada.arcade;

class Touch {
	int m_ID;
	int m_Active;
	int m_State;
	int m_Timer;
	int m_Processed;
	int m_Moved;
	int m_CurrentX;
	int m_CurrentY;
	int m_FirstDownX;
	int m_FirstDownY;
	int m_LastCurrentX;
	int m_LastCurrentY;
	int m_DownX;
	int m_DownY;
	int m_Pinch;
	int m_DoubleTap;
	
	Touch() {
		m_Active = 0;
		m_Pinch = 0;
	}
}
