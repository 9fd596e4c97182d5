// Stand-in for the host IDE framework: DisplayOptionsPanel.
package oracle.ide.ceditor.options;

public class DisplayOptionsPanel
{
}
