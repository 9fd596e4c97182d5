// Stand-in for the host IDE's UI toolkit: a text field.
package oracle.javatools.ui;

public class ExtendedTextField extends javax.swing.JTextField
{
}
