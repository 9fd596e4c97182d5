// Stand-in for the host IDE framework: FontSizeOptionsPanel.
package oracle.ide.ceditor.options;

public class FontSizeOptionsPanel
{
}
