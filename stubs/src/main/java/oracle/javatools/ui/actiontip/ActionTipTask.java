// Stand-in for the host IDE's UI toolkit: the work behind an action tip.
package oracle.javatools.ui.actiontip;

public interface ActionTipTask
{
}
