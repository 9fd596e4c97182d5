// Stand-in for the host IDE's UI toolkit: runs action tips and shows their result.
package oracle.javatools.ui.actiontip;

public class ActionTipManager
{
}
