// Stand-in for the host IDE's code editor: the caret.
package oracle.javatools.editor;

public class BasicCaret extends javax.swing.text.DefaultCaret
{
}
