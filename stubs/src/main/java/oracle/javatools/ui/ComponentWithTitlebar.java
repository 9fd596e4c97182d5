// Stand-in for the host IDE's UI toolkit: a component shown under a title bar.
package oracle.javatools.ui;

public class ComponentWithTitlebar <T extends javax.swing.JComponent> extends javax.swing.JPanel
{
}
