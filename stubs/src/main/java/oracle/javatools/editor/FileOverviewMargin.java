// Stand-in for the host IDE's code editor: the margin of marks over a whole file.
package oracle.javatools.editor;

public class FileOverviewMargin extends javax.swing.JComponent
{
}
