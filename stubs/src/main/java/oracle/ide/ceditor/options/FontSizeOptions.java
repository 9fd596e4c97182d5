// Stand-in for the host IDE framework: FontSizeOptions.
package oracle.ide.ceditor.options;

public class FontSizeOptions
{
}
