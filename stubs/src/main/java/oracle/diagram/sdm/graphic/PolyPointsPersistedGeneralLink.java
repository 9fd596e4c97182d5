// Stand-in for PolyPointsPersistedGeneralLink of an outside library that is not served.
package oracle.diagram.sdm.graphic;

public class PolyPointsPersistedGeneralLink
{
}
