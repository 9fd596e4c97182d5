// Stand-in for the host IDE's controls library: a text field offering completions.
package oracle.javatools.controls.completionfield;

public class CompletionTextField extends javax.swing.JTextField
{
}
