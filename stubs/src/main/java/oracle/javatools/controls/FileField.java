// Stand-in for the host IDE's controls library: a text field with a browse button for a file.
package oracle.javatools.controls;

public class FileField extends javax.swing.JPanel
{
}
