// Stand-in for the host IDE's UI toolkit: a panel that paints no background.
package oracle.javatools.ui;

public class TransparentPanel extends javax.swing.JPanel
{
}
