// Stand-in for the host IDE framework: PalettePage.
package oracle.ide.palette2;

public class PalettePage
{
}
