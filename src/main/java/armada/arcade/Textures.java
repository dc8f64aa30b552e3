/*
 * Holds up to 100 texture slots with parallel width, height and m_ooSize arrays, where an ID of -1
 * marks an empty slot.
 */
package armada.arcade;

class Textures {
	int[] m_Textures;
	int[] m_Width;
	int[] m_Height;
	float[] m_ooSize;
	
	Textures() {
		m_Textures = new int[100];
		m_Width = new int[100];
		m_Height = new int[100];
		m_ooSize = new float[100];

		for (int i=0;i<100;i++) {
			m_Textures[i] = -1;
		}
	}
}
