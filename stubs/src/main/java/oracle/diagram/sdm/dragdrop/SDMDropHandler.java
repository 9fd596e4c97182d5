// Stand-in for SDMDropHandler of an outside library that is not served.
package oracle.diagram.sdm.dragdrop;

public class SDMDropHandler
{
}
