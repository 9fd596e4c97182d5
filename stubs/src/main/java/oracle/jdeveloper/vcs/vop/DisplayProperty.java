// Stand-in for the host IDE: DisplayProperty.
package oracle.jdeveloper.vcs.vop;

public class DisplayProperty
{
}
