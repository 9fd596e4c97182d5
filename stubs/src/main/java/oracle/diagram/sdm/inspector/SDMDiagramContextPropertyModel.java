// Stand-in for the property model of a diagram of an outside diagram framework that is not served.
package oracle.diagram.sdm.inspector;

public class SDMDiagramContextPropertyModel
{
}
