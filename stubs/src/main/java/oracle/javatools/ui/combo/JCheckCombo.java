// Stand-in for the host IDE's UI toolkit: a combo box of check boxes.
package oracle.javatools.ui.combo;

public class JCheckCombo extends javax.swing.JComboBox
{
}
