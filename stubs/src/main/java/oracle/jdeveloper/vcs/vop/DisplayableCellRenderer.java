// Stand-in for the host IDE: DisplayableCellRenderer.
package oracle.jdeveloper.vcs.vop;

public class DisplayableCellRenderer
{
}
