// Stand-in for the host IDE's code editor: the document an editor pane shows.
package oracle.javatools.editor;

public class BasicDocument extends javax.swing.text.PlainDocument
{
}
