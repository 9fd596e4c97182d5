// Stand-in for the model drop handler of an outside diagram framework that is not served.
package oracle.diagram.sdm.dragdrop;

public class SDMDropHandler
{
}
