// Stand-in for CreateSDMNodePaletteItemHandler of an outside library that is not served.
package oracle.diagram.sdm.palette.simple;

public class CreateSDMNodePaletteItemHandler
{
}
