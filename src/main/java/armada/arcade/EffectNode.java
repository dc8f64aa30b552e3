/*
 * Plain data holding texture, timing, scale, fade, spin and animation settings.
 */
package armada.arcade;

class EffectNode
{
	int m_Active = 0;
	
	int m_TexX;
	int m_TexY;
	int m_TexWidth;
	int m_TexHeight;
	
	int m_Duration;
	int m_AnimFrames;
	
	float m_Scale;
	float m_ScaleRate;
	
	int m_Fade;
	float m_Spin;
	
	int m_AnimType;
}
