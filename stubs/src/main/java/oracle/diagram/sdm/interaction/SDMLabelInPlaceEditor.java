// Stand-in for SDMLabelInPlaceEditor of an outside library that is not served.
package oracle.diagram.sdm.interaction;

public class SDMLabelInPlaceEditor
{
}
