// Stand-in for the host IDE framework: PalettePagesListener.
package oracle.ide.palette2;

public class PalettePagesListener
{
}
