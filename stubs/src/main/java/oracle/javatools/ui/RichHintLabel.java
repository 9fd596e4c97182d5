// Stand-in for the host IDE's UI toolkit: a hint label.
package oracle.javatools.ui;

public class RichHintLabel extends javax.swing.JLabel
{
}
