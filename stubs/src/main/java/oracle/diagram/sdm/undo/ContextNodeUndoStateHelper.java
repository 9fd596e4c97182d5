// Stand-in for an undo state helper of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

public class ContextNodeUndoStateHelper
{
}
