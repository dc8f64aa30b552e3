/*
 * Holds a screen rectangle together with its orthographic projection bounds.
 */
package armada.arcade;

class Viewport {
	int m_x;
	int m_y;
	int m_Width;
	int m_Height;
	int m_OrthoX1, m_OrthoX2;
	int m_OrthoY1, m_OrthoY2;
}
