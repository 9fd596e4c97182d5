// Stand-in for SDMDiagram of an outside library that is not served.
package oracle.diagram.sdm.editor;

public class SDMDiagram
{
}
