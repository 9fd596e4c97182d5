// Stand-in for the host IDE's code editor: the editor pane.
package oracle.javatools.editor;

public class BasicEditorPane extends javax.swing.JEditorPane
{
}
