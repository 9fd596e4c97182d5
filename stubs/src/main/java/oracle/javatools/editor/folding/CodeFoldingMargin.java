// Stand-in for the host IDE's code editor: the folding margin.
package oracle.javatools.editor.folding;

public class CodeFoldingMargin extends javax.swing.JComponent
{
}
