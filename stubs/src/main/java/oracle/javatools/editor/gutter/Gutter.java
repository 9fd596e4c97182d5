// Stand-in for the host IDE's code editor: the gutter beside the lines.
package oracle.javatools.editor.gutter;

public class Gutter extends javax.swing.JComponent
{
}
