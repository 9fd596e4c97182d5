// Stand-in for SDMDiagramContextPropertyModel of an outside library that is not served.
package oracle.diagram.sdm.inspector;

public class SDMDiagramContextPropertyModel
{
}
