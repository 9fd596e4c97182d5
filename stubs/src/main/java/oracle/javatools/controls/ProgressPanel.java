// Stand-in for the host IDE's controls library: a panel showing progress.
package oracle.javatools.controls;

public class ProgressPanel extends javax.swing.JPanel
{
}
