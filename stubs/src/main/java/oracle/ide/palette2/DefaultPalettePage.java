// Stand-in for the host IDE framework: DefaultPalettePage.
package oracle.ide.palette2;

public class DefaultPalettePage
{
}
