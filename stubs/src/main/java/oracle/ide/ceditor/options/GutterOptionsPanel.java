// Stand-in for the host IDE framework: GutterOptionsPanel.
package oracle.ide.ceditor.options;

public class GutterOptionsPanel
{
}
