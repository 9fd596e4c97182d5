// Stand-in for the host IDE framework: FontManager.
package oracle.ide.ceditor.options;

public class FontManager
{
}
