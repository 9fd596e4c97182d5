// Stand-in for ContextNodeUndoStateHelper of an outside library that is not served.
package oracle.diagram.sdm.undo;

public class ContextNodeUndoStateHelper
{
}
