// Stand-in for SDMEngineCommand of an outside library that is not served.
package oracle.diagram.sdm.undo;

public class SDMEngineCommand
{
}
