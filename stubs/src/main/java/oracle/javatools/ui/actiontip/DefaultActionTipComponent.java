// Stand-in for the host IDE's UI toolkit: the component showing an action tip.
package oracle.javatools.ui.actiontip;

public class DefaultActionTipComponent extends javax.swing.JPanel
{
}
