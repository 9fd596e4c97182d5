// Stand-in for the host IDE's UI toolkit: a header line.
package oracle.javatools.ui;

public class Header extends javax.swing.JLabel
{
}
