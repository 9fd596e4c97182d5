// Stand-in for InPlaceEditContext of an outside library that is not served.
package oracle.diagram.framework.interaction;

public class InPlaceEditContext
{
}
