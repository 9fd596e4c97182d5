// Stand-in for the host IDE's UI toolkit: a bar of small controls above a view.
package oracle.javatools.ui;

public class ControlBar extends javax.swing.JPanel
{
}
