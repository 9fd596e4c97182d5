// Stand-in for the host IDE's controls library: a button drawn as a link.
package oracle.javatools.controls;

public class HyperlinkButton extends javax.swing.JButton
{
}
