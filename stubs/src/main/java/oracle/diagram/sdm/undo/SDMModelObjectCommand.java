// Stand-in for SDMModelObjectCommand of an outside library that is not served.
package oracle.diagram.sdm.undo;

public class SDMModelObjectCommand
{
}
