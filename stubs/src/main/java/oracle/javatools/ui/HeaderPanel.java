// Stand-in for the host IDE's UI toolkit: a component under a header.
package oracle.javatools.ui;

public class HeaderPanel extends javax.swing.JPanel
{
}
