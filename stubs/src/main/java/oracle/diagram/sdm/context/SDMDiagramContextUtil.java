// Stand-in for SDMDiagramContextUtil of an outside library that is not served.
package oracle.diagram.sdm.context;

public class SDMDiagramContextUtil
{
}
