/*
 * Holds a reference to a Planet, null after construction.
 */
package armada.arcade;

class PlanetInterface
{
Planet 	m_Planet;

PlanetInterface()
{
	m_Planet 		  = null;
}	
}
